package bralatix.shequ.feature.profile.presentation

/**
 * Private, so this class is visible only within this file.
 */
private data class NewbieGuideHero(
    val title: String,
    val subtitle: String
)
