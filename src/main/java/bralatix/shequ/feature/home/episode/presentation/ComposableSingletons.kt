/*
 * Builds a fixed, fully loaded episode-selection state and renders EpisodeSelectionScreen with it,
 * with every callback left empty, so the screen can be drawn without a view model or repository.
 */
package bralatix.shequ.feature.home.episode.presentation

import androidx.compose.runtime.Composable
import bralatix.shequ.feature.home.episode.domain.model.EpisodeGridItem
import bralatix.shequ.feature.home.episode.domain.model.EpisodeRange
import bralatix.shequ.feature.home.episode.domain.model.EpisodeSelectionContent

/**
 * The two ranges span episodes 1 to 80, matching "共80集", while the grid gets only 30 items
 * (indices 1 to 30); the episodes tab, the first range and episode 1 start selected, so the screen
 * opens on the grid.
 */
internal val episodeSelectionScreenSample: @Composable () -> Unit = { // 分集详情示例数据
    val ranges = listOf(
        EpisodeRange("1-50", 1, 50),
        EpisodeRange("51-80", 51, 80),
    )
    val episodes = (1..30).map { EpisodeGridItem(index = it) }
    EpisodeSelectionScreen(
        uiState = EpisodeSelectionUiState(
            isLoading = false,
            content = EpisodeSelectionContent(
                dramaId = 1L,
                title = "荆棘与旧月光",
                totalEpisodesText = "共80集",
                joinPlaylistText = "加入片单",
                introTabText = "简介",
                episodeTabText = "选集",
                summary = "这是完整简介内容。",
                currentEpisode = 1,
                ranges = ranges,
                episodes = episodes
            ),
            selectedTab = EpisodeSelectionTab.EPISODES,
            selectedRangeIndex = 0,
            selectedEpisode = 1,
        ),
        onSelectTab = {},
        onSelectRange = {},
        onSelectEpisode = {},
        onClose = {},
        onJoinPlaylist = {},
    )
}
