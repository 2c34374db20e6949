/*
 * Display texts for the code entry screen, including the sent-to suffix.
 */
package bralatix.shequ.feature.auth.otp.domain.model

data class OtpVerificationContent(
    val title: String,
    val sentToSuffix: String,
    val notReceivedText: String,
    val resendText: String,
)
