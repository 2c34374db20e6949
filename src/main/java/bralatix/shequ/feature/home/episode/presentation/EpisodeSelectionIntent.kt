/*
 * Defines the panel's two tabs and a sealed set of intents, so a handler can cover every case with
 * an exhaustive `when`. Also builds fixed sample content for previews: 80 episodes split into
 * ranges 1-50 and 51-80, where episodes 1 and 2 have full progress and are marked completed.
 */
package bralatix.shequ.feature.home.episode.presentation

import bralatix.shequ.feature.home.episode.domain.model.EpisodeGridItem
import bralatix.shequ.feature.home.episode.domain.model.EpisodeRange
import bralatix.shequ.feature.home.episode.domain.model.EpisodeSelectionContent

enum class EpisodeSelectionTab { INTRO, EPISODES }

/** 选集面板上的用户操作。 */
sealed interface EpisodeSelectionIntent {
    data class SelectTab(val tab: EpisodeSelectionTab) : EpisodeSelectionIntent
    data class SelectRange(val index: Int) : EpisodeSelectionIntent
    data class SelectEpisode(val episode: Int) : EpisodeSelectionIntent
    data object JoinPlaylist : EpisodeSelectionIntent
}

/** 预览用的 80 集示例内容。 */
internal fun PreviewEpisodeSelectionContent(): EpisodeSelectionContent = EpisodeSelectionContent(
    dramaId = 1L,
    title = "荆棘与旧月光",
    totalEpisodesText = "共80集",
    joinPlaylistText = "加入片单",
    introTabText = "简介",
    episodeTabText = "选集",
    summary = "这是完整简介内容。",
    ranges = listOf(EpisodeRange("1-50", 1, 50), EpisodeRange("51-80", 51, 80)),
    episodes = (1..80).map { EpisodeGridItem(index = it, progressFraction = if (it < 3) 1f else 0f, isCompleted = it < 3) },
)
