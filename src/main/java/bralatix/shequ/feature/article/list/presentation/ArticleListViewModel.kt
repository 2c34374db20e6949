/*
 * Keeps the article list screen state in a StateFlow and starts loading the first page as soon as
 * the view model is created. Each load sets a busy flag, calls repository.fetchContent and, when
 * the AppResult comes back, clears the flag and stores either the content or the error message.
 * refresh and loadMore return early while a flag is set, so a call made during a load is ignored.
 * loadMore adds the next page to the articles already held, while a first-page load replaces the
 * whole content.
 */
package bralatix.shequ.feature.article.list.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.article.list.data.ArticleListRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ArticleListViewModel @Inject constructor(
    private val repository: ArticleListRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ArticleListUiState())
    val uiState: StateFlow<ArticleListUiState> = _uiState.asStateFlow()

    /**
     * Runs before any refresh or loadMore call; content starts null and isLoading starts true.
     */
    init {
        loadFirstPage(forceRefresh = false)
    }

    fun refresh() {
        // Skips a refresh while a first-page or next-page load is running, so two results can't
        // race to overwrite content.
        if (_uiState.value.isRefreshing || _uiState.value.isLoading || _uiState.value.isLoadingMore) return
        loadFirstPage(forceRefresh = true)
    }

    fun loadMore() {
        val current = _uiState.value
        // Paging needs a loaded first page, because the next page number comes from currentPage.
        val content = current.content ?: return
        if (current.isLoading || current.isLoadingMore || current.isRefreshing || !content.hasMore) return

        viewModelScope.launch {
            // Clears any earlier error so it is not shown while the next page loads.
            _uiState.update { it.copy(isLoadingMore = true, errorMessage = "") }
            val nextPage = content.currentPage + 1
            when (val result = repository.fetchContent(page = nextPage, limit = PAGE_SIZE)) {
                is AppResult.Success -> {
                    // The new page is appended to the content captured when loadMore began, for
                    // example 10 held plus 10 fetched gives 20.
                    val merged = content.articles + result.data.articles
                    // With totalCount 25: 20 merged gives true; the next page brings 5, so 25
                    // merged gives false. An empty page also ends paging, even if the total is not
                    // reached.
                    val hasMore = merged.size < result.data.totalCount && result.data.articles.isNotEmpty()
                    _uiState.update {
                        it.copy(
                            isLoadingMore = false,
                            content = content.copy(
                                articles = merged,
                                currentPage = result.data.currentPage,
                                totalCount = result.data.totalCount,
                                hasMore = hasMore
                            ),
                            errorMessage = ""
                        )
                    }
                }

                is AppResult.Error -> {
                    // Loaded articles and currentPage are kept, so the next loadMore asks for the
                    // same page again.
                    _uiState.update { it.copy(isLoadingMore = false, errorMessage = result.message) }
                }
            }
        }
    }

    private fun loadFirstPage(forceRefresh: Boolean) {
        viewModelScope.launch {
            _uiState.update {
                if (forceRefresh) {
                    it.copy(isRefreshing = true, errorMessage = "")
                } else {
                    // isLoading is set only when nothing has been loaded, so existing content
                    // would not be replaced by the full loading state.
                    it.copy(isLoading = it.content == null, errorMessage = "")
                }
            }

            when (val result = repository.fetchContent(page = 1, limit = PAGE_SIZE, forceRefresh = forceRefresh)) {
                is AppResult.Success -> {
                    // Replaces the content whole, which drops any pages added by loadMore.
                    _uiState.update {
                        it.copy(
                            content = result.data,
                            isLoading = false,
                            isRefreshing = false,
                            errorMessage = ""
                        )
                    }
                }

                is AppResult.Error -> {
                    // Keeps whatever content was already there and only reports the error.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            errorMessage = result.message
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Used as the limit for both first-page and next-page requests.
         */
        private const val PAGE_SIZE = 10
    }
}
