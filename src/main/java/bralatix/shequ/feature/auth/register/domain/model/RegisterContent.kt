/*
 * Holds the register screen's copy: title, two code-button labels and agreement prefix.
 */
package bralatix.shequ.feature.auth.register.domain.model

data class RegisterContent(
    val title: String,
    val otpButtonText: String,
    val otpAgainText: String,
    val termsPrefix: String,
)
