/*
 * Carries display data for one drama overlay: only dramaId is required, and every other field
 * defaults to null so it can be built from partial data.
 */
package bralatix.shequ.core.pangle

data class PangleDramaOverlayInfo(
    val dramaId: Long,
    val title: String? = null,
    val currentEpisode: Int? = null,
    val totalEpisodes: Int? = null,
    val topic: String? = null,
    val summary: String? = null,
    val scriptName: String? = null,
    val scriptAuthor: String? = null,
    val coverImage: String? = null,
    val favoriteCount: Int? = null,
    val status: Int? = null,
    val isPotential: Boolean? = null,
    val actionTime: Long? = null,
    val isFavor: Boolean? = null,
    val icpNumber: String? = null
)
