package bralatix.shequ.feature.profile.presentation

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

/**
 * Label defaults to the type's own label unless passed explicitly.
 */
internal data class ProfileCommunityBadge(
    val type: ProfileCommunityBadgeType = ProfileCommunityBadgeType.Normal,
    val label: String = type.label,
    val imageUrl: String = "",
)

/**
 * The style of a community badge: its default label, the pill colours and an optional icon.
 */
internal enum class ProfileCommunityBadgeType(
    val label: String,
    val containerColor: Color,
    val textColor: Color,
    @DrawableRes val iconRes: Int?,
) {
    Normal("普通会员", Color.Transparent, Color.White, null),
}
