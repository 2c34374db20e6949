package bralatix.shequ.feature.auth.phone.presentation

import bralatix.shequ.feature.auth.phone.domain.model.PhoneLoginContent

/**
 * The *Event flags are one-shot signals to the route; the screen reads them under the names below.
 */
data class PhoneLoginUiState(
    val isLoading: Boolean = false,
    val content: PhoneLoginContent? = null,
    val isAgreementChecked: Boolean = false,
    val isOneTapLoginEnabled: Boolean = false,
    val loginNavigationEvent: Boolean = false,
    val guestNavigationEvent: Boolean = false,
    val isAliyunOneTapLoading: Boolean = false,
    val toastMessage: String? = null,
    val fallbackToOtherPhoneEvent: Boolean = false,
) {
    val isOneTapLoginInProgress: Boolean get() = isAliyunOneTapLoading
    val shouldFallbackToOtherPhone: Boolean get() = fallbackToOtherPhoneEvent
    val isLoginCompleted: Boolean get() = loginNavigationEvent
}
