package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalDensity
import bralatix.shequ.core.pangle.PangleDramaOverlayInfo
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.component.KeepScreenOnEffect
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.pangle.presentation.rememberPangleDramaOverlayController

// Main recommendation screen: shows the fallback screen while no content is present,
// otherwise lays out the drama content with its per-drama saved playback state.
@Composable
fun HomeRecommendationScreen(
    uiState: HomeRecommendationUiState,
    onQueryChange: (String) -> Unit = {},
    onTabSelected: (HappyCommunityTabItem) -> Unit = {},
    onSearchClick: () -> Unit = {},
    onRetry: () -> Unit = {},
    onRefresh: () -> Unit = {},
    onOpenSearch: () -> Unit = {},
    onFeedback: () -> Unit = {},
    onOverlayClick: (PangleDramaOverlayInfo) -> Unit = {},
    onProgressChange: (Float) -> Unit = {},
    onOverlayListChange: (List<PangleDramaOverlayInfo>) -> Unit = {},
    onEpisodeSelected: (Int) -> Unit = {},
    onEpisodeChanged: (Int) -> Unit = {},
) {
    val content = uiState.content
    if (content == null) {
        HomeRecommendationFallbackScreen(
            isLoading = uiState.isLoading,
            onTabSelected = onTabSelected,
            onRetry = onRetry,
        )
        // Returning here drops every state remembered below, so they restart once content comes
        // back.
        return
    }

    val overlayController = rememberPangleDramaOverlayController()
    val density = LocalDensity.current
    // Holds pixel bounds, starts null, and is not saved across recreation.
    val overlayAnchorPx = remember { mutableStateOf<Rect?>(null) }
    // These saveable states are keyed by drama id and title, so a different drama starts fresh
    // while rotation keeps the current one.
    val selectedEpisodeIndex = rememberSaveable(content.dramaId, content.title) {
        mutableIntStateOf(parseEpisodeIndex(content.episodeLabel))
    }
    val pangleEpisodeProgress = rememberSaveable(content.dramaId, content.title) {
        mutableFloatStateOf(0f)
    }
    val pangleLastEpisodeIndex = rememberSaveable(content.dramaId, content.title) {
        mutableIntStateOf(parseEpisodeIndex(content.episodeLabel))
    }
    val pangleLastOverlayPage = rememberSaveable(content.dramaId, content.title) {
        mutableIntStateOf(0)
    }
    // Plain remember, unlike its neighbours, so this count restarts at zero after recreation.
    val pangleActiveOverlayCount = remember {
        mutableStateOf(0)
    }
    // Keyed by title and episode label rather than drama id, so the overlay hides again whenever
    // the episode label changes.
    val pangleOverlayVisible = rememberSaveable(content.title, content.episodeLabel) {
        mutableStateOf(false)
    }

    // The screen stays awake only while the "推荐" tab is selected.
    KeepScreenOnEffect(keepAwake = content.selectedTab == "推荐")
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background),
    ) {
        // Passes the BoxWithConstraints scope on as the last argument.
        homeRecommendationScreenLambda34(density, content, onSearchClick, onQueryChange, pangleActiveOverlayCount, selectedEpisodeIndex, onOverlayClick, pangleLastEpisodeIndex, pangleEpisodeProgress, onProgressChange, pangleLastOverlayPage, onFeedback, onOverlayListChange, overlayController, onRetry, onTabSelected, onOpenSearch, pangleOverlayVisible, onEpisodeSelected, onEpisodeChanged, overlayAnchorPx, this)
    }
}
