/*
 * Phone login screen texts; maskedPhone is for display, and rawPhoneNumber keeps the unmasked
 * digits and is empty by default.
 */
package bralatix.shequ.feature.auth.phone.domain.model

data class PhoneLoginContent(
    val greetingText: String,
    val welcomeText: String,
    val carrierText: String,
    val maskedPhone: String,
    val oneTapLoginText: String,
    val otherPhoneLoginText: String,
    val termsPrefix: String,
    val termsHighlight: String,
    val rawPhoneNumber: String = "",
)
