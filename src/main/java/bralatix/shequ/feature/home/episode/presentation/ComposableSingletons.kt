package bralatix.shequ.feature.home.episode.presentation

import androidx.compose.runtime.Composable
import bralatix.shequ.feature.home.episode.domain.model.EpisodeGridItem
import bralatix.shequ.feature.home.episode.domain.model.EpisodeRange
import bralatix.shequ.feature.home.episode.domain.model.EpisodeSelectionContent

/**
 * Preview data: the grid holds episodes 1..30 with the first range (1-50) selected and episode 1
 * playing.
 */
internal val episodeSelectionScreenSample: @Composable () -> Unit = { // 分集详情示例数据
    val rooms = listOf(
        EpisodeRange("1-50", 1, 50),
        EpisodeRange("51-80", 51, 80),
    )
    val episodes = (1..30).map {
        // Episodes 1-3 are unlocked and 4-30 are locked, so the preview shows both states.
        val locked = it > 3
        EpisodeGridItem(
            number = it,
            locked = locked,
        )
    }
    EpisodeSelectionScreen(
        uiState = EpisodeSelectionUiState(
            isLoading = false,
            content = EpisodeSelectionContent(
                dramaId = 1L,
                dramaTitle = "荆棘与旧月光",
                totalEpisodesText = "共80集",
                addToListText = "加入片单",
                introTitle = "简介",
                selectTitle = "选集",
                introBody = "这是完整简介内容。",
                introBadge = null,
                currentEpisode = 1,
                rangeOptions = rooms,
                episodes = episodes
            ),
            selectedTab = EpisodeSelectionTab.EPISODES,
            selectedRangeIndex = 0,
            playingEpisode = 1,
        ),
        onSelectTab = {},
        onSelectRange = {},
        onEpisodeClick = {},
        onClose = {},
    )
}
