/*
 * Holds the article detail screen state and loads it once, when the ViewModel is created. The init
 * block reads the selected article id, fetches it through the repository in viewModelScope, then
 * clears loading and stores either the content or the error message. Observers read uiState.
 */
package bralatix.shequ.feature.article.detail.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.feature.article.detail.data.ArticleDetailRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ArticleDetailViewModel @Inject constructor(
    private val repository: ArticleDetailRepository,
) : ViewModel() {

    /**
     * Only this class writes the state; uiState exposes it read-only.
     */
    private val _uiState = MutableStateFlow(ArticleDetailUiState())
    val uiState: StateFlow<ArticleDetailUiState> = _uiState.asStateFlow()

    init {
        // With no selected article the id falls back to 1, so a fetch always runs.
        val id = SelectedContentStore.selectedArticle.value?.articleId ?: 1
        viewModelScope.launch {
            when (val r = repository.fetchContent(id)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoading = false, content = r.data)
                }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false, errorMessage = r.message) }
            }
        }
    }
}
