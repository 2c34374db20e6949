package bralatix.shequ.feature.home.episode.domain.model

/**
 * 选集面板内容：剧信息、按钮与 Tab 文案、当前集（从 1 开始）、每 50 集一段的区间和分集格子。
 */
data class EpisodeSelectionContent(
    val dramaId: Long,
    val title: String,
    val totalEpisodesText: String,
    val joinPlaylistText: String,
    val introTabText: String,
    val episodeTabText: String,
    val summary: String,
    val coverImage: String? = null,
    val currentEpisode: Int = 1,
    val ranges: List<EpisodeRange>,
    val episodes: List<EpisodeGridItem>,
)

/** 分集区间，[start]..[end] 均含。 */
data class EpisodeRange(
    val label: String,
    val start: Int,
    val end: Int,
)

/** 一集的格子：观看进度 0..1，看完为 [isCompleted]。 */
data class EpisodeGridItem(
    val index: Int,
    val selected: Boolean = false,
    val progressFraction: Float = 0f,
    val isCompleted: Boolean = false,
)
