/*
 * Holds what the article list screen shows: loading, refreshing and load-more flags, the loaded
 * content (null until the first success), and an error message.
 */
package bralatix.shequ.feature.article.list.presentation

import bralatix.shequ.feature.article.list.domain.model.ArticleListContent

data class ArticleListUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val content: ArticleListContent? = null,
    val errorMessage: String = ""
)
