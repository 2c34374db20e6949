/*
 * Loads the ranking page once, when the view model is created, and publishes the result as a
 * read-only StateFlow. The state begins as loading with no content. A success stores the content;
 * an error only clears the loading flag.
 */
package bralatix.shequ.feature.theater.ranking.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.theater.ranking.data.TheaterRankingRepository
import bralatix.shequ.feature.theater.ranking.domain.model.TheaterRankingContent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class TheaterRankingUiState(
    val isLoading: Boolean = true,
    val content: TheaterRankingContent? = null,
)

@HiltViewModel
class TheaterRankingViewModel @Inject constructor(
    private val repository: TheaterRankingRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(TheaterRankingUiState())
    val uiState: StateFlow<TheaterRankingUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Nothing retries after an error, so the state stays at isLoading false with null
            // content until the view model is recreated.
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, content = result.data) }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
