/*
 * Holds the article detail screen state, which starts as loading with neither content nor error; a
 * fully loaded sample with an HTML body and ad label backs previews.
 */
package bralatix.shequ.feature.article.detail.presentation

import bralatix.shequ.feature.article.detail.domain.model.ArticleDetailContent

data class ArticleDetailUiState(
    val isLoading: Boolean = true,
    val content: ArticleDetailContent? = null,
    val errorMessage: String? = null,
)

/** 预览用的已加载状态。 */
internal val ArticleDetailPreviewSnapshot = ArticleDetailUiState(
    isLoading = false,
    content = ArticleDetailContent(
        screenTitle = "资讯详情",
        title = "资讯标题资讯标题资讯标题",
        dateText = "2025年01月22日 17:00",
        body = "<p>文本文字文本文字文本文字。</p>",
        footerAdLabel = "广告位",
    ),
)
