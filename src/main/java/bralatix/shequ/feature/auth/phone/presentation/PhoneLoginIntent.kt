/*
 * Data-free actions that the phone login screen sends to its view model, one per button or
 * refresh.
 */
package bralatix.shequ.feature.auth.phone.presentation

sealed interface PhoneLoginIntent {
    data object RefreshLocalIdentity : PhoneLoginIntent
    data object ToggleAgreement : PhoneLoginIntent
    data object OneTapLogin : PhoneLoginIntent
    data object UseOtherPhone : PhoneLoginIntent
    data object GuestLogin : PhoneLoginIntent
}
