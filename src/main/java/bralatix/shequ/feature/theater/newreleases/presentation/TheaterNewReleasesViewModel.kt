/*
 * Loads the new-releases page once, when the view model is created, and exposes the outcome as a
 * read-only StateFlow. The state starts as loading with no content. A success fills in the
 * content; an error only clears loading.
 */
package bralatix.shequ.feature.theater.newreleases.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.theater.newreleases.data.TheaterNewReleasesRepository
import bralatix.shequ.feature.theater.newreleases.domain.model.TheaterNewReleasesContent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class TheaterNewReleasesUiState(
    val isLoading: Boolean = true,
    val content: TheaterNewReleasesContent? = null,
)

@HiltViewModel
class TheaterNewReleasesViewModel @Inject constructor(
    private val repository: TheaterNewReleasesRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(TheaterNewReleasesUiState())
    val uiState: StateFlow<TheaterNewReleasesUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Nothing here retries. After an error the state stays at isLoading false with null
            // content for the life of the view model, so the UI must handle that case itself.
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, content = result.data) }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
