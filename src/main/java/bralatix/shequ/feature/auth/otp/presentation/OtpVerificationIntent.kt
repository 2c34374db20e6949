/*
 * Actions the OTP screen sends to its view model; DigitChanged gives the changed input box by
 * index.
 */
package bralatix.shequ.feature.auth.otp.presentation

sealed interface OtpVerificationIntent {
    data class DigitChanged(val index: Int, val value: String) : OtpVerificationIntent
    data object Resend : OtpVerificationIntent
    data object Submit : OtpVerificationIntent
    data object NavigateBack : OtpVerificationIntent
    data object CountdownTick : OtpVerificationIntent
}
