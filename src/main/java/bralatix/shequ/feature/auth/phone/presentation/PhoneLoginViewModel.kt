/*
 * Drives a phone login screen through one state flow that the UI observes and changes through
 * onIntent and the one-tap callbacks. Content is fetched when the model is created and on refresh,
 * and one-tap availability depends on the agreement checkbox. Navigation and toast signals are
 * flags in the state that stay set until the matching consume method clears them. Two job handles
 * drop repeat taps while a login or guest coroutine is still running.
 */
package bralatix.shequ.feature.auth.phone.presentation

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.aliyun.AliyunOneTapLoginManager
import bralatix.shequ.core.auth.data.AuthRemoteRepository
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.auth.phone.data.PhoneLoginRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PhoneLoginViewModel @Inject constructor(
    private val repository: PhoneLoginRepository,
    private val authSessionStore: AuthSessionStore,
    private val authRemoteRepository: AuthRemoteRepository,
    private val aliyunOneTapLoginManager: AliyunOneTapLoginManager,
) : ViewModel() {

    /**
     * Every change goes through update with copy, so concurrent writers replace the state
     * atomically instead of overwriting each other's fields.
     */
    private val _uiState = MutableStateFlow(PhoneLoginUiState())
    val uiState: StateFlow<PhoneLoginUiState> = _uiState.asStateFlow()

    private var guestLoginJob: Job? = null
    /**
     * Both the OneTapLogin intent and onAliyunOneTapSucceeded store their coroutine here, so a
     * running job of either kind makes the other return early.
     */
    private var loginJob: Job? = null

    init {
        loadContent()
    }

    fun onIntent(intent: PhoneLoginIntent) {
        when (intent) {
            PhoneLoginIntent.RefreshLocalIdentity,
            -> loadContent()

            PhoneLoginIntent.ToggleAgreement ->
                _uiState.update {
                    // One-tap is enabled only when the box ends up checked and either a stored
                    // number exists or the manager reports itself available; unchecking always
                    // disables it.
                    val nextChecked = !it.isAgreementChecked
                    it.copy(
                        isAgreementChecked = nextChecked,
                        isOneTapLoginEnabled = nextChecked && (it.content?.rawPhoneNumber?.isNotBlank() == true || aliyunOneTapLoginManager.isAvailable()),
                    )
                }

            PhoneLoginIntent.OneTapLogin -> {
                val currentState = _uiState.value
                val mobile = currentState.content?.rawPhoneNumber.orEmpty()
                // A blank number blocks this path even when the manager is available, so with no
                // stored number one-tap only proceeds through the callback methods.
                if (!currentState.isOneTapLoginEnabled || mobile.isBlank()) {
                    return
                }
                if (loginJob?.isActive == true) {
                    return
                }

                loginJob = viewModelScope.launch {
                    // The phone is saved before the navigation flag is raised, so observers see
                    // the flag only after the save call returns.
                    authSessionStore.saveLoginPhone(mobile)
                    _uiState.update {
                        it.copy(
                            loginNavigationEvent = true,
                        )
                    }
                }
            }

            // Selecting another phone changes no state in this model.
            PhoneLoginIntent.UseOtherPhone -> Unit

            PhoneLoginIntent.GuestLogin -> {
                if (!_uiState.value.isAgreementChecked) {
                    return
                }
                if (guestLoginJob?.isActive == true) {
                    return
                }
                guestLoginJob = viewModelScope.launch {
                    // The session and binding are both cleared before the guest navigation flag is
                    // set.
                    authSessionStore.clearSession()
                    authSessionStore.clearBinding()
                    _uiState.update {
                        it.copy(
                            guestNavigationEvent = true,
                        )
                    }
                }
            }
        }
    }

    fun onAliyunOneTapStarted() {
        _uiState.update {
            it.copy(
                isAliyunOneTapLoading = true,
                toastMessage = null,
            )
        }
    }

    fun onAliyunOneTapCancelled() {
        _uiState.update {
            it.copy(
                isAliyunOneTapLoading = false,
            )
        }
    }

    /**
     * A blank message is replaced by the fixed failure text, so the toast is never empty.
     */
    fun onAliyunOneTapFailed(message: String) {
        _uiState.update {
            it.copy(
                isAliyunOneTapLoading = false,
                toastMessage = message.ifBlank { "一键登录失败" },
            )
        }
    }

    fun onAliyunOneTapSucceeded(accessCode: String) {
        val currentState = _uiState.value
        val mobile = currentState.content?.rawPhoneNumber.orEmpty()
        // Only the first eight characters and the length of the access code go to the log.
        val logAccessCodePrefix = accessCode.take(8)
        Log.d(
            "AliyunOneTap",
            "loginWithAliyunAccessCode invoke: mobile=${mobile.ifBlank { "<blank>" }} accessCodeLen=${accessCode.length} accessCodePrefix=$logAccessCodePrefix",
        )
        // The log line is written even when a login is already running; a second success callback
        // is then ignored.
        if (loginJob?.isActive == true) return

        loginJob = viewModelScope.launch {
            val loginResult = authRemoteRepository.loginWithAliyunAccessCode(
                mobile,
                accessCode,
            )
            when (loginResult) {
                is AppResult.Success -> {
                    val loginData = loginResult.data
                    val userInfo = loginData.userInfo
                    // The number returned by the server wins; if it is blank, the local number is
                    // used, which may itself be blank.
                    val resolvedMobile = userInfo.mobile.ifBlank { mobile }
                    authSessionStore.saveLoginSession(
                        resolvedMobile,
                        userInfo.token,
                        userInfo.refreshToken,
                        userInfo.nickname,
                        userInfo.avatar,
                    )
                    _uiState.update {
                        it.copy(
                            isAliyunOneTapLoading = false,
                            loginNavigationEvent = true,
                            toastMessage = "登录成功",
                        )
                    }
                }

                is AppResult.Error -> {
                    // On failure, fall back to logging in with another phone number.
                    _uiState.update {
                        // An error both shows the server message and raises the fallback flag, so
                        // the UI can switch to the other-phone flow.
                        it.copy(
                            isAliyunOneTapLoading = false,
                            toastMessage = loginResult.message,
                            fallbackToOtherPhoneEvent = true,
                        )
                    }
                }
            }
        }
    }

    /**
     * Clearing the flag after it is handled stops a re-collecting observer from acting on it
     * again.
     */
    fun consumeFallbackToOtherPhone() {
        _uiState.update { it.copy(fallbackToOtherPhoneEvent = false) }
    }

    fun consumeToastMessage() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    /**
     * No job is kept here, so overlapping refreshes each write their result in the order they
     * finish.
     */
    private fun loadContent() {
        _uiState.update {
            it.copy(
                isLoading = true,
            )
        }

        viewModelScope.launch {
            when (val result = repository.fetchPhoneLoginContent()) {
                is AppResult.Success -> {
                    _uiState.update {
                        // Uses the same availability rule as ToggleAgreement, keyed on the current
                        // checkbox value.
                        val canOneTapLogin = result.data.rawPhoneNumber.isNotBlank() || aliyunOneTapLoginManager.isAvailable()
                        it.copy(
                            isLoading = false,
                            content = result.data,
                            isOneTapLoginEnabled = it.isAgreementChecked && canOneTapLogin,
                        )
                    }
                }

                is AppResult.Error -> {
                    // On error the previous content and enabled flag stay as they were; only
                    // loading ends.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                        )
                    }
                }
            }
        }
    }

}
