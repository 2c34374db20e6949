package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.pangle.PangleDramaOverlayInfo
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent
import bralatix.shequ.feature.pangle.presentation.PangleDramaOverlayController
import bralatix.shequ.feature.pangle.presentation.PangleHomeDramaHost
import kotlin.math.min

// Lays out the channel tabs, the drama host and the bottom tab bar of the home recommendation
// screen, scaled against a 375 x 812 design page.
@Composable
internal fun BoxWithConstraintsScope.HomeRecommendationLayout(
    density: Density,
    content: HomeRecommendationContent,
    onNewsTab: () -> Unit,
    onTabSelected: (String) -> Unit,
    tabBarHeight: MutableState<Int>,
    episodeIndex: MutableIntState,
    overlayInfo: MutableState<PangleDramaOverlayInfo?>,
    syncedEpisode: MutableIntState,
    progress: MutableFloatState,
    reportedEpisode: MutableIntState,
    onOverlayInfoChange: (PangleDramaOverlayInfo) -> Unit,
    onProgressChange: (Float) -> Unit,
    onDramaReady: () -> Unit,
    onHostEvent: (PangleHomeHostEvent) -> Unit,
    overlayController: PangleDramaOverlayController,
    onRefreshSuccess: () -> Unit,
    onRecommendedTabSelected: (String) -> Unit,
    onBackFromRecommended: () -> Unit,
    profileDisplayMode: MutableState<ProfileDisplayMode>,
    onRecommendedChannelSwipe: (Int) -> Unit,
    onRecommendedContentPageSelected: (Int) -> Unit,
) {
    val pageWidth = maxWidth.value
    val pageHeight = maxHeight.value
    val pageWidthRatio = pageWidth / 375f
    val pageHeightRatio = pageHeight / 812f
    // The smaller axis ratio keeps scaled elements within both dimensions, e.g. 412 x 915 gives
    // 1.099 and 1.127, so 1.099 is used.
    val dimensionRatio = min(pageWidthRatio, pageHeightRatio)
    // Uses the measured tab bar height once onSizeChanged has reported a positive value, and the
    // 83-unit design fallback scaled by pageHeightRatio until then.
    val bottomPadding = if (tabBarHeight.value > 0) density.run { tabBarHeight.value.toDp() } else pxY(83f, pageHeightRatio).dp
    pxY(4f, pageHeightRatio)
    val recommendStartPadding = (-pxY(56f, pageHeightRatio)).dp
    val recommendEndPadding = 0.dp
    val channelSwipeMinRegionBottomPx = with(density) { 48.dp.toPx() }
    val channelSwipeMaxRegionBottomPx = with(density) { (bottomPadding + pxY(132f, pageHeightRatio).dp).toPx() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .horizontalChannelSwipe(
                tabs = content.tabs,
                selectedTab = content.selectedTab,
                leftGestureExclusionPx = channelSwipeMinRegionBottomPx,
                rightGestureExclusionPx = channelSwipeMaxRegionBottomPx,
                minDragRatio = 0.72f,
                onChange = { next ->
                    // 水平滑动只在固定频道序列相邻 Tab 间切换；到首尾时保持当前频道。
                    val currentIndex = content.tabs.indexOf(content.selectedTab)
                    if (currentIndex == -1) return@horizontalChannelSwipe
                    val targetIndex = if (next) {
                        (currentIndex + 1).coerceAtMost(content.tabs.lastIndex)
                    } else {
                        (currentIndex - 1).coerceAtLeast(0)
                    }
                    if (targetIndex != currentIndex) {
                        val targetTab = content.tabs[targetIndex]
                        // The "资讯" tab has its own route instead of a normal tab selection; the
                        // top tabs below follow the same rule.
                        if (targetTab == "资讯") onNewsTab() else onTabSelected(targetTab)
                    }
                },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        fun updateOverlayInfo(info: PangleDramaOverlayInfo) {
            overlayInfo.value = info
            // A null currentEpisode leaves the episode index unchanged; other values are kept at 1
            // or above.
            info.currentEpisode?.let { episodeIndex.intValue = it.coerceAtLeast(1) }
            onOverlayInfoChange(info)
        }

        fun updateEpisode(index: Int) {
            episodeIndex.intValue = index.coerceAtLeast(1)
            syncedEpisode.intValue = episodeIndex.intValue
        }

        fun updateProgress(value: Float) {
            // Any progress update is credited to the current episode, which is what lets
            // reportEpisode trust syncedEpisode.
            syncedEpisode.intValue = episodeIndex.intValue
            // Clamped to 0..1 so the 0.98 threshold compares against a valid fraction.
            progress.floatValue = value.coerceIn(0f, 1f)
            onProgressChange(progress.floatValue)
        }

        fun reportEpisode(index: Int) {
            val episode = index.coerceAtLeast(1)
            // Reports only the episode that is currently showing, only after progress has been
            // synced to it and has reached 98%, and only once per episode.
            if (episode != episodeIndex.intValue) return
            if (syncedEpisode.intValue != episode) return
            if (progress.floatValue < 0.98f) return
            if (reportedEpisode.intValue == episode) return

            val info = overlayInfo.value
            // Once overlay info exists, its dramaId wins even when it is missing; content.dramaId
            // is used only before any overlay info arrives.
            val targetDramaId = if (info != null) info.dramaId else content.dramaId
            if (targetDramaId == null || targetDramaId <= 0) return
            reportedEpisode.intValue = episode
            // Selects the episode after the finished one, e.g. finishing episode 3 stores episode
            // 4.
            SelectedContentStore.selectDrama(
                dramaId = targetDramaId,
                startEpisode = (episode + 1).coerceAtLeast(1),
            )
            onDramaReady()
        }

        PangleHomeDramaHost(
            controller = overlayController,
            onOverlayInfoChanged = ::updateOverlayInfo,
            onEpisodeChanged = ::updateEpisode,
            onProgressChanged = ::updateProgress,
            onReportEpisode = ::reportEpisode,
            onEvent = onHostEvent,
            maxConcurrentEpisodes = 38,
            reportReliable = true,
            recommendPagerContent = if (content.selectedTab == "推荐") {
                {
                    RecommendedTabContent(
                        pageHeightRatio = pageHeightRatio,
                        dimensionRatio = dimensionRatio,
                        items = content,
                        pageWidthRatio = pageWidthRatio,
                        onBackFromRecommended = onBackFromRecommended,
                        profileDisplayMode = profileDisplayMode,
                        recommendStartPadding = recommendStartPadding,
                        onChannelSwipe = onRecommendedChannelSwipe,
                        currentEpisode = episodeIndex,
                        onContentPageSelected = onRecommendedContentPageSelected,
                        recommendEndPadding = recommendEndPadding,
                        onDramaReady = onDramaReady,
                    )
                }
            } else {
                null
            },
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = bottomPadding),
        )

        TopChannelTabs(
            tabs = content.tabs,
            selectedTab = content.selectedTab,
            onTabSelected = { tab -> if (tab == "资讯") onNewsTab() else onTabSelected(tab) },
            pageWidth = pageWidthRatio,
            pageHeight = pageHeightRatio,
            widthRatio = dimensionRatio,
            onRefreshSuccess = onRefreshSuccess,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .zIndex(3f)
                .offset(y = pxY(64f, pageHeightRatio).dp),
        )

        HappyCommunityTabBar(
            items = buildSelectedHomeTabItems(),
            onTabSelected = { onRecommendedTabSelected(it.label) },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .onSizeChanged { tabBarHeight.value = it.height },
        )
    }
}
