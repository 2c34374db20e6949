package bralatix.shequ.feature.profile.presentation

/**
 * Label defaults to the type's own label unless passed explicitly.
 */
internal data class ProfileCommunityBadge(
    val type: ProfileCommunityBadgeType = ProfileCommunityBadgeType.Normal,
    val label: String = type.label,
    val imageUrl: String = "",
)
