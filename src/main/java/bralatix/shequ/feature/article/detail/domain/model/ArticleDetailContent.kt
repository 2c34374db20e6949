package bralatix.shequ.feature.article.detail.domain.model

/**
 * 资讯详情：[body] 为 HTML 正文，[footerAdLabel] 为文末广告位文案。
 */
data class ArticleDetailContent(
    val screenTitle: String,
    val title: String,
    val dateText: String,
    val body: String,
    val footerAdLabel: String? = null,
)
