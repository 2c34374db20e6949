/*
 * Immutable snapshot of the theater home screen: search texts, tabs with the selected id, a hero
 * banner whose id and cover default to null, and the cards.
 */
package bralatix.shequ.feature.theater.home.domain.model

data class TheaterHomeContent(
    val searchPlaceholder: String,
    val searchActionText: String,
    val tabs: List<TheaterCategory>,
    val selectedTabId: String?,
    val heroDramaId: Long? = null,
    val heroTitle: String,
    val heroBadgeText: String,
    val heroCategoryText: String,
    val heroEpisodeText: String,
    val heroCoverImage: String? = null,
    val cards: List<TheaterCard>
)
