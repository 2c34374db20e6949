/*
 * Loads the share sheet content once, when the view model is created, and exposes the outcome as a
 * read-only state flow for the sheet to collect.
 */
package bralatix.shequ.feature.home.share.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.share.data.ShareSheetRepository
import bralatix.shequ.feature.home.share.domain.model.ShareSheetContent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * An error sets isLoading to false and keeps content null, so the UI sees a state that is no
 * longer loading but has no content.
 */
data class ShareSheetUiState(
    val isLoading: Boolean = true,
    val content: ShareSheetContent? = null,
)

@HiltViewModel
class ShareSheetViewModel @Inject constructor(
    private val repository: ShareSheetRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ShareSheetUiState())
    val uiState: StateFlow<ShareSheetUiState> = _uiState.asStateFlow()

    init {
        // The fetch runs in viewModelScope, so it is cancelled if the view model is cleared before
        // the repository answers.
        viewModelScope.launch {
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, content = result.data) }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
