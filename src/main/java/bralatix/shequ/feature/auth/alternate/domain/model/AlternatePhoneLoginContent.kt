/*
 * Plain display texts for the alternate phone login screen, with the terms line split into a
 * prefix and a highlighted part.
 */
package bralatix.shequ.feature.auth.alternate.domain.model

data class AlternatePhoneLoginContent(
    val titleText: String,
    val loginButtonText: String,
    val phoneHint: String,
    val termsPrefix: String,
    val termsHighlight: String,
    val orLabel: String,
    val wechatLabel: String,
    val douyinLabel: String,
    val kuaishouLabel: String,
)
