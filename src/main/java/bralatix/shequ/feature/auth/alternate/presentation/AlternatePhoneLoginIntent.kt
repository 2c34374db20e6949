/*
 * User actions that the alternate phone login screen sends to its view model; only the phone
 * number change carries data.
 */
package bralatix.shequ.feature.auth.alternate.presentation

sealed interface AlternatePhoneLoginIntent {
    data class PhoneNumberChanged(val value: String) : AlternatePhoneLoginIntent
    data object ToggleAgreement : AlternatePhoneLoginIntent
    data object Login : AlternatePhoneLoginIntent
    data object GuestLogin : AlternatePhoneLoginIntent
    data object NavigateBack : AlternatePhoneLoginIntent
}
