/*
 * Which corners of a profile row are rounded; visible only in this file.
 */
package bralatix.shequ.feature.profile.presentation

private enum class ProfileRowCorner {
    None,
    Top,
    Bottom,
    All,
}
