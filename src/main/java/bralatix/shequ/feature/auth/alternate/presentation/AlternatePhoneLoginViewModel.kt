/*
 * Drives the alternate phone login screen as one StateFlow of AlternatePhoneLoginUiState, which
 * changes only through onIntent and the consume methods. On creation it loads the screen content
 * once and clears the loading flag whether or not that load succeeds. Login asks the remote
 * repository to send a code, and GuestLogin wipes the stored session and binding. Both need the
 * agreement checked, and both drop repeat taps while their Job is still active.
 */
package bralatix.shequ.feature.auth.alternate.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.data.AuthRemoteRepository
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.auth.alternate.data.AlternatePhoneLoginRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AlternatePhoneLoginViewModel @Inject constructor(
    private val repository: AlternatePhoneLoginRepository,
    private val authSessionStore: AuthSessionStore,
    private val authRemoteRepository: AuthRemoteRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AlternatePhoneLoginUiState())
    val uiState: StateFlow<AlternatePhoneLoginUiState> = _uiState.asStateFlow()

    private var guestLoginJob: Job? = null
    private var sendOtpJob: Job? = null

    init {
        viewModelScope.launch {
            // On Error, content stays null and only the loading flag is cleared, so the screen
            // leaves its spinner without data.
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            content = result.data,
                        )
                    }
                }

                is AppResult.Error -> {
                    _uiState.update { it.copy(isLoading = false) }
                }
            }
        }
    }

    fun onIntent(intent: AlternatePhoneLoginIntent) {
        when (intent) {
            is AlternatePhoneLoginIntent.PhoneNumberChanged -> {
                // A new number invalidates any previously sent code
                _uiState.update { it.copy(phoneNumber = intent.value, isOtpSent = false) }
            }

            AlternatePhoneLoginIntent.ToggleAgreement -> {
                _uiState.update { it.copy(isAgreementChecked = !it.isAgreementChecked) }
            }

            AlternatePhoneLoginIntent.Login -> {
                val state = _uiState.value
                // Inputs that fail a check are dropped silently with no toast; for example, a
                // number of 10 characters does nothing.
                if (state.phoneNumber.length < 11) return
                if (!state.isAgreementChecked) return
                if (sendOtpJob?.isActive == true) return
                // The number sent is the one read when the intent arrived, not any edit made while
                // the request runs.
                sendOtpJob = viewModelScope.launch {
                    // Clearing the earlier toast first means a repeated identical message still
                    // reaches collectors as a changed state.
                    _uiState.update { it.copy(isSendingOtp = true, toastMessage = null) }
                    when (val result = authRemoteRepository.sendOtp(state.phoneNumber)) {
                        is AppResult.Success -> {
                            _uiState.update {
                                it.copy(
                                    isSendingOtp = false,
                                    isOtpSent = true,
                                    toastMessage = "验证码已发送",
                                )
                            }
                        }

                        is AppResult.Error -> {
                            _uiState.update {
                                it.copy(
                                    isSendingOtp = false,
                                    toastMessage = result.message,
                                )
                            }
                        }
                    }
                }
            }

            AlternatePhoneLoginIntent.GuestLogin -> {
                if (!_uiState.value.isAgreementChecked) return
                if (guestLoginJob?.isActive == true) return
                // Session and binding are cleared before the completion flag is set, so an
                // observer reacting to the flag sees an already emptied store.
                guestLoginJob = viewModelScope.launch {
                    authSessionStore.clearSession()
                    authSessionStore.clearBinding()
                    _uiState.update { it.copy(isGuestLoginCompleted = true) }
                }
            }

            // Produces no state change here.
            AlternatePhoneLoginIntent.NavigateBack -> Unit
        }
    }

    /**
     * StateFlow replays its latest value to new collectors, so the UI must call this after showing
     * a toast or the toast would appear again.
     */
    fun consumeToastMessage() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    /**
     * This follows the same one-shot pattern for the code-sent flag; without it, a returning
     * collector would react to the old send.
     */
    fun consumeOtpSent() {
        _uiState.update { it.copy(isOtpSent = false) }
    }
}
