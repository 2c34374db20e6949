/*
 * Holds one immutable snapshot of the alternate phone login screen; the defaults start in loading
 * mode with an empty number, no content and the agreement unchecked.
 */
package bralatix.shequ.feature.auth.alternate.presentation

import bralatix.shequ.feature.auth.alternate.domain.model.AlternatePhoneLoginContent

data class AlternatePhoneLoginUiState(
    val isLoading: Boolean = true,
    val content: AlternatePhoneLoginContent? = null,
    val phoneNumber: String = "",
    val isAgreementChecked: Boolean = false,
    val isGuestLoginCompleted: Boolean = false,
    val isSendingOtp: Boolean = false,
    val isOtpSent: Boolean = false,
    val toastMessage: String? = null,
)
