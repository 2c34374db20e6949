/*
 * Loads the theater swipe content once, when the view model is created, and exposes the outcome as
 * a read-only state flow. The init block calls the repository's fetchContent in viewModelScope,
 * then folds either the returned data or the error message into the state. Both branches clear the
 * loading flag.
 */
package bralatix.shequ.feature.theater.swipe.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.theater.swipe.data.RemoteTheaterSwipeInteractionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TheaterSwipeInteractionViewModel @Inject constructor(
    private val repository: RemoteTheaterSwipeInteractionRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(TheaterSwipeInteractionUiState())
    val uiState: StateFlow<TheaterSwipeInteractionUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoading = false, content = result.data, errorMessage = null)
                }

                is AppResult.Error -> _uiState.update {
                    // On error only the message and loading flag change, so content keeps whatever
                    // value the state already held.
                    it.copy(isLoading = false, errorMessage = result.message)
                }
            }
        }
    }
}
