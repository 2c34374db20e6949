package bralatix.shequ.feature.search.result.presentation

import bralatix.shequ.feature.search.result.domain.model.SearchResultContent

/** [queryText] 为输入框当前文字；加载失败时 [errorMessage] 非空，已加载的内容保留。 */
data class SearchResultUiState(
    val queryText: String = "",
    val isLoading: Boolean = true,
    val content: SearchResultContent? = null,
    val errorMessage: String? = null,
)
