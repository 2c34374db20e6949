package bralatix.shequ.feature.profile.presentation

/**
 * Internal, so the newbie guide screen can build it.
 */
internal data class NewbieGuideHero(
    val title: String,
    val subtitle: String
)
