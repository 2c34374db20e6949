package bralatix.shequ.feature.home.episode.presentation

import bralatix.shequ.feature.home.episode.domain.model.EpisodeSelectionContent

/**
 * 剧集选择页的 UI 状态：加载中标记、内容，以及 Tab、区间、集数与收藏等轻量状态。
 */
data class EpisodeSelectionUiState(
    val isLoading: Boolean = true,
    val content: EpisodeSelectionContent? = null,
    val selectedTab: EpisodeSelectionTab = EpisodeSelectionTab.EPISODES,
    val selectedRangeIndex: Int = 0,
    val selectedEpisode: Int = 1,
    val isFavorited: Boolean = false,
)
