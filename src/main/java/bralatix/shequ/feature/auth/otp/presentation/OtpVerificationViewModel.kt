/*
 * Drives a phone one-time-code login screen and publishes all of it through a single StateFlow of
 * OtpVerificationUiState. It reads the phone number from saved state and loads screen content from
 * OtpVerificationRepository. UI events arrive through onIntent. Filling every digit triggers
 * Submit, which logs in through AuthRemoteRepository and stores the session in AuthSessionStore. A
 * resend countdown starts from the remaining seconds the repository reports, and a coroutine feeds
 * CountdownTick back into onIntent once per second.
 */
package bralatix.shequ.feature.auth.otp.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.data.AuthRemoteRepository
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.auth.otp.data.OtpVerificationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class OtpVerificationViewModel @Inject constructor(
    private val repository: OtpVerificationRepository,
    private val authSessionStore: AuthSessionStore,
    private val authRemoteRepository: AuthRemoteRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Falls back to an empty string when no "phone" value was saved, and both sendOtp and
     * loginWithCaptcha then receive that value unchanged.
     */
    private val phoneNumber: String = savedStateHandle["phone"] ?: ""

    /**
     * The countdown starts from the auth repository's remaining seconds rather than a constant,
     * and init resumes ticking only when that value is above zero.
     */
    private val _uiState = MutableStateFlow(
        OtpVerificationUiState(resendCountdownSeconds = authRemoteRepository.getRemainingOtpCountdownSeconds()),
    )
    val uiState: StateFlow<OtpVerificationUiState> = _uiState.asStateFlow()

    private var resendCountdownJob: Job? = null

    /**
     * Clears the toast once the UI has shown it, so the same message is not shown again when the
     * state is collected again.
     */
    fun consumeToastMessage() {
        _uiState.update { it.copy(toastMessage = null) }
    }
    /**
     * Holding the job lets Submit ignore new requests while a login call is still active.
     */
    private var submitJob: Job? = null

    init {
        viewModelScope.launch {
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> {
                    // The suffix is built locally and overwrites whatever sentToSuffix the fetched
                    // content carried.
                    val content = result.data.copy(sentToSuffix = buildSentToSuffix(phoneNumber))
                    _uiState.update {
                        it.copy(isLoading = false, content = content)
                    }
                }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false) }
            }

            // This check runs after the fetch finishes, whether it succeeded or failed, so the
            // first tick waits on the content request.
            if (_uiState.value.resendCountdownSeconds > 0) {
                startResendCountdown()
            }
        }
    }

    fun onIntent(intent: OtpVerificationIntent) {
        when (intent) {
            is OtpVerificationIntent.DigitChanged -> {
                // Copying the list keeps the previous state unmodified; an index outside the
                // digits list throws.
                val next = _uiState.value.digits.toMutableList()
                next[intent.index] = intent.value
                _uiState.update { it.copy(digits = next) }
                // Entering the last missing digit calls Submit directly, and Submit re-checks for
                // an active submitJob.
                if (next.all { it.isNotEmpty() } && !_uiState.value.isSubmitting) {
                    onIntent(OtpVerificationIntent.Submit)
                }
            }

            OtpVerificationIntent.Resend -> {
                // Resend does nothing while the countdown is above zero. On success the countdown
                // restarts at 60; on failure only the error message is set and the count stays at
                // 0.
                if (_uiState.value.resendCountdownSeconds == 0) {
                    viewModelScope.launch {
                        when (val result = authRemoteRepository.sendOtp(phoneNumber)) {
                            is AppResult.Success -> {
                                _uiState.update { it.copy(resendCountdownSeconds = 60, toastMessage = "验证码已发送") }
                                startResendCountdown()
                            }
                            is AppResult.Error -> {
                                _uiState.update { it.copy(toastMessage = result.message) }
                            }
                        }
                    }
                }
            }

            OtpVerificationIntent.Submit -> {
                val digits = _uiState.value.digits
                // A second Submit while a login is in flight does nothing.
                if (digits.all { it.isNotEmpty() } && submitJob?.isActive != true) {
                    submitJob = viewModelScope.launch {
                        _uiState.update { it.copy(isSubmitting = true, toastMessage = null) }
                        // Digits are re-read inside the coroutine, so the code sent is whatever
                        // state holds when the job runs; for example, "1","2","3","4" becomes
                        // "1234".
                        val otp = _uiState.value.digits.joinToString("")
                        when (val result = authRemoteRepository.loginWithCaptcha(phoneNumber, otp)) {
                            is AppResult.Success -> {
                                val userInfo = result.data.userInfo
                                // A blank mobile in the response falls back to the number the user
                                // entered.
                                authSessionStore.saveLoginSession(
                                    phoneNumber = if (userInfo.mobile.isBlank()) phoneNumber else userInfo.mobile,
                                    token = userInfo.token,
                                    refreshToken = userInfo.refreshToken,
                                    nickname = userInfo.nickname,
                                    avatar = userInfo.avatar,
                                )
                                _uiState.update {
                                    it.copy(isSubmitting = false, isLoginCompleted = true, toastMessage = "登录成功")
                                }
                            }
                            is AppResult.Error -> {
                                _uiState.update { it.copy(isSubmitting = false, toastMessage = result.message) }
                            }
                        }
                    }
                }
            }

            OtpVerificationIntent.NavigateBack -> Unit
            // coerceAtLeast(0) keeps the count from going negative if a tick arrives after it has
            // reached zero.
            OtpVerificationIntent.CountdownTick -> {
                _uiState.update {
                    it.copy(resendCountdownSeconds = (it.resendCountdownSeconds - 1).coerceAtLeast(0))
                }
            }
        }
    }

    /**
     * Keeps only digit characters, so "+1 555-0100" gives "15550100" and the suffix ends in
     * "0100"; with fewer than four digits, nothing follows the mask.
     */
    private fun buildSentToSuffix(phoneNumber: String): String {
        val digitsOnly = phoneNumber.filter { it.isDigit() }
        return if (digitsOnly.length >= 4) {
            "已发送至尾号 ****${digitsOnly.takeLast(4)}"
        } else {
            "已发送至尾号 ****"
        }
    }

    private fun startResendCountdown() {
        // Cancelling the previous ticker first prevents two loops from decrementing the same
        // counter twice per second.
        resendCountdownJob?.cancel()
        resendCountdownJob = viewModelScope.launch {
            // State is re-read on each pass, so a start of 60 ends after 60 ticks.
            while (_uiState.value.resendCountdownSeconds > 0) {
                delay(1_000)
                onIntent(OtpVerificationIntent.CountdownTick)
            }
        }
    }
}
