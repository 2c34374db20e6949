/*
 * Keeps the register screen's state in one StateFlow. It fetches the copy once when constructed
 * and otherwise only flips the agreement flag on request from the screen.
 */
package bralatix.shequ.feature.auth.register.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.auth.register.data.RegisterRepository
import bralatix.shequ.feature.auth.register.domain.model.RegisterContent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Content is null until a successful fetch, and the agreement starts unticked, so the code actions
 * begin disabled.
 */
data class RegisterUiState(
    val content: RegisterContent? = null,
    val isAgreementChecked: Boolean = false,
)

@HiltViewModel
class RegisterViewModel @Inject constructor(
    private val repository: RegisterRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(RegisterUiState())
    val uiState: StateFlow<RegisterUiState> = _uiState.asStateFlow()

    init {
        // Runs once per ViewModel instance and is cancelled with viewModelScope when the ViewModel
        // is cleared. A result other than Success is dropped, leaving content null.
        viewModelScope.launch {
            val result = repository.fetchContent()
            if (result is AppResult.Success) _uiState.update { it.copy(content = result.data) }
        }
    }

    fun toggleAgreement() {
        // update applies the copy to the latest value, so two quick taps flip false to true and
        // back to false.
        _uiState.update { it.copy(isAgreementChecked = !it.isAgreementChecked) }
    }
}
