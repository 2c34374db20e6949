package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.ui.component.HappyCommunityTabItem

private const val SHOW_CHANNEL_TABS = false

@Composable
fun HomeRecommendationRoute(
    viewModel: HomeRecommendationViewModel,
    onChannelClick: (HappyCommunityTabItem) -> Unit = {},
    onSearchClick: () -> Unit = {},
    onMoreClick: () -> Unit = {},
    onDramaClick: () -> Unit = {},
    onRankingClick: () -> Unit = {},
    onPlayClick: () -> Unit = {},
    onRequireLogin: () -> Unit = {},
) {
    // Collection pauses while the lifecycle is below STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val selectedChannel by SelectedContentStore.selectedHomeChannel.collectAsStateWithLifecycle()

    // A channel picked elsewhere is applied once, then cleared from the shared store.
    LaunchedEffect(selectedChannel) {
        selectedChannel?.let { channel ->
            viewModel.selectTab(channel)
            // Resetting to null lets the same channel be picked again later, because the key
            // changes back from null and the effect reruns. The null run does nothing.
            SelectedContentStore.selectHomeChannel(null)
        }
    }
    // Keyed on the view model, so collection restarts only for a new view model and stops when
    // this route leaves composition.
    LaunchedEffect(viewModel) {
        viewModel.requireLoginEvents.collect { onRequireLogin() }
    }

    HomeRecommendationScreen(
        uiState = uiState,
        onTabSelected = viewModel::selectTab,
        onChannelClick = onChannelClick,
        onSearchClick = onSearchClick,
        onMoreClick = onMoreClick,
        onDramaClick = onDramaClick,
        onRankingClick = onRankingClick,
        onPlayClick = onPlayClick,
        onDramaOverlayChanged = viewModel::updateDramaOverlay,
        onProgressChanged = viewModel::updateProgress,
        onRankingPreheated = viewModel::preheatRanking,
        onDramaLikeClick = viewModel::toggleLike,
        onDramaFavoriteClick = viewModel::toggleFavor,
    )
}
