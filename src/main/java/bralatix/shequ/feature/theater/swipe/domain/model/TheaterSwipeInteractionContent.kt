package bralatix.shequ.feature.theater.swipe.domain.model

/** 即将播放的短剧及起播集数（从 1 开始）。 */
data class TheaterSwipeInteractionContent(
    val dramaId: Long,
    val startEpisode: Int,
)
