/*
 * Lists the two profile fields, WeChat and Nickname, treated as editable.
 */
package bralatix.shequ.feature.profile.presentation

internal enum class EditableField {
    WeChat,
    Nickname,
}
