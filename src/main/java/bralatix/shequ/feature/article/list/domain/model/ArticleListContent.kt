/*
 * Bundles one page of article-list data with its paging state, which defaults to page 1, zero
 * total and no further pages.
 */
package bralatix.shequ.feature.article.list.domain.model

data class ArticleListContent(
    val categories: List<ArticleCategory>,
    val articles: List<ArticleListItem>,
    val adLabel: String,
    val currentPage: Int = 1,
    val totalCount: Int = 0,
    val hasMore: Boolean = false,
)
