/*
 * Fetches the onboarding pages once on creation, then steps through them with onAction until it
 * marks onboarding as finished. The screen reads pageIndex to choose a page and reacts when
 * isFinished changes.
 */
package bralatix.shequ.feature.onboarding.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.onboarding.data.OnboardingRepository
import bralatix.shequ.feature.onboarding.domain.model.OnboardingContent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class OnboardingUiState(
    val isLoading: Boolean = true,
    val content: OnboardingContent? = null,
    val pageIndex: Int = 0,
    val isFinished: Boolean = false,
)

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val repository: OnboardingRepository,
) : ViewModel() {

    /**
     * update applies each change atomically, so overlapping onAction calls cannot lose a page
     * increment.
     */
    private val _uiState = MutableStateFlow(OnboardingUiState())
    val uiState: StateFlow<OnboardingUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            when (val result = repository.fetchOnboardingContent()) {
                is AppResult.Success -> _uiState.update {
                    // An empty page list finishes at once, because there is no page to show.
                    it.copy(isLoading = false, content = result.data, isFinished = result.data.pages.isEmpty())
                }
                // Without content there is nothing to show, so onboarding ends at once.
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false, isFinished = true) }
            }
        }
    }

    /** Moves to the next page; on the last page this finishes onboarding. */
    fun onAction() {
        _uiState.update {
            // With no content, lastIndex is -1, so any action finishes. With three pages,
            // lastIndex is 2: the first two actions move from page 0 to 1 to 2, and the third
            // finishes.
            val lastIndex = it.content?.pages?.lastIndex ?: -1
            if (it.pageIndex < lastIndex) it.copy(pageIndex = it.pageIndex + 1) else it.copy(isFinished = true)
        }
    }
}
