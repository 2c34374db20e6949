/*
 * Compose UI for the home recommendation screen. HomeRecommendationRoute collects the view model's
 * UI state and a channel picked in SelectedContentStore, then hands view model methods to the
 * stateless HomeRecommendationScreen as callbacks. The screen shows a fallback page while content
 * is null. Otherwise it remembers per-drama playback state (episode index, progress, synced
 * episode, reported episode) and passes those holders into HomeRecommendationLayout. The layout
 * places the Pangle drama host, the channel swipe detector, the top tab strip and the bottom tab
 * bar. Host callbacks update that shared state in a fixed order: overlay info, then progress, then
 * drama end. Only after that does an episode end store the next episode and trigger playback.
 */
package bralatix.shequ.feature.home.recommendation.presentation

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.pangle.PangleDramaOverlayInfo
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.component.KeepScreenOnEffect
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent
import bralatix.shequ.feature.pangle.presentation.PangleDramaOverlayController
import bralatix.shequ.feature.pangle.presentation.PangleHomeDramaHost
import bralatix.shequ.feature.pangle.presentation.rememberPangleDramaOverlayController
import kotlin.math.abs
import kotlin.math.min

private const val SHOW_CHANNEL_TABS = false

/**
 * Binds the view model to the stateless screen. State is collected with
 * collectAsStateWithLifecycle, so collection pauses while the lifecycle is below STARTED and
 * resumes with the latest value.
 */
@Composable
fun HomeRecommendationRoute(
    viewModel: HomeRecommendationViewModel,
    onBottomTabSelected: (HappyCommunityTabItem) -> Unit = {},
    onSearchClick: () -> Unit = {},
    onMoreClick: () -> Unit = {},
    onDramaClick: () -> Unit = {},
    onNewsTabClick: () -> Unit = {},
    onPlayClick: () -> Unit = {},
    onRequireLogin: () -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val selectedChannel by SelectedContentStore.selectedHomeChannel.collectAsStateWithLifecycle()

    // A channel picked elsewhere is applied once, then cleared from the shared store.
    LaunchedEffect(selectedChannel) {
        // A null value means no pick is pending. Writing null back re-runs this effect with null,
        // which does nothing, so each pick reaches selectTab exactly once.
        selectedChannel?.let { channel ->
            viewModel.selectTab(channel)
            SelectedContentStore.selectHomeChannel(null)
        }
    }
    // Keyed on the view model instance, so the collector restarts only when a different view model
    // is passed. Each event's payload is ignored and only onRequireLogin is called.
    LaunchedEffect(viewModel) {
        viewModel.requireLoginEvents.collect { onRequireLogin() }
    }

    // Most callbacks pass through unchanged, while state-changing ones go to view model method
    // references. The screen itself therefore holds no business state beyond the playback
    // bookkeeping it remembers.
    HomeRecommendationScreen(
        uiState = uiState,
        onTabSelected = viewModel::selectTab,
        onBottomTabSelected = onBottomTabSelected,
        onSearchClick = onSearchClick,
        onMoreClick = onMoreClick,
        onDramaClick = onDramaClick,
        onNewsTabClick = onNewsTabClick,
        onPlayClick = onPlayClick,
        onDramaOverlayChanged = viewModel::updateDramaOverlay,
        onProgressChanged = viewModel::updateProgress,
        onRankingPreheated = viewModel::preheatRanking,
        onDramaLikeClick = viewModel::toggleLike,
        onDramaFavoriteClick = viewModel::toggleFavor,
    )
}

// Main recommendation screen: shows the fallback screen while no content is present,
// otherwise lays out the drama content with its per-drama saved playback state.
@Composable
fun HomeRecommendationScreen(
    uiState: HomeRecommendationUiState,
    onTabSelected: (String) -> Unit = {},
    onBottomTabSelected: (HappyCommunityTabItem) -> Unit = {},
    onSearchClick: () -> Unit = {},
    onMoreClick: () -> Unit = {},
    onDramaClick: () -> Unit = {},
    onNewsTabClick: () -> Unit = {},
    onPlayClick: () -> Unit = {},
    onDramaOverlayChanged: (PangleDramaOverlayInfo) -> Unit = {},
    onProgressChanged: (Float) -> Unit = {},
    onRankingPreheated: (List<PangleDramaOverlayInfo>) -> Unit = {},
    onDramaLikeClick: (Int) -> Unit = {},
    onDramaFavoriteClick: (Int) -> Unit = {},
) {
    // Copied into a local so the null check smart-casts it for the rest of the function, which a
    // property read through uiState would not allow.
    val content = uiState.content
    if (content == null) {
        // The fallback has one fixed "推荐" tab, no drama host and a spinner only while isLoading is
        // true.
        HomeRecommendationFallbackScreen(
            isLoading = uiState.isLoading,
            onTabSelected = onBottomTabSelected,
            onSearchClick = onSearchClick,
        )
        // Everything below is remembered only once content exists, so moving from the fallback to
        // real content starts all of it from its initial values.
        return
    }

    // The same controller instance is handed to the drama host so both sides refer to one overlay
    // controller across recompositions.
    val overlayController = rememberPangleDramaOverlayController()
    // Used later to turn the measured tab bar height, which arrives in pixels, into dp.
    val density = LocalDensity.current
    // The drama the host reported last; not saved across recreation.
    val overlayInfo = remember { mutableStateOf<PangleDramaOverlayInfo?>(null) }
    // Keyed on dramaId and title, so a different drama resets the index to the number in its
    // episode label, for example "Episode 12" gives 12. The value survives activity recreation.
    val selectedEpisodeIndex = rememberSaveable(content.dramaId, content.title) {
        mutableIntStateOf(parseEpisodeIndex(content.episodeLabel))
    }
    // Playback fraction of the current episode, kept between 0 and 1 by updateProgress. It
    // restarts at 0 whenever the drama key changes.
    val pangleEpisodeProgress = rememberSaveable(content.dramaId, content.title) {
        mutableFloatStateOf(0f)
    }
    // The episode for which progress was last received. reportEpisode accepts an end report only
    // when this equals the current episode index.
    val pangleLastEpisodeIndex = rememberSaveable(content.dramaId, content.title) {
        mutableIntStateOf(parseEpisodeIndex(content.episodeLabel))
    }
    // The episode already reported as finished. Episodes are coerced to at least 1, so the initial
    // 0 never matches and the first finish is always allowed.
    val pangleReportedEpisode = rememberSaveable(content.dramaId, content.title) {
        mutableIntStateOf(0)
    }
    // Plain remember, unlike its neighbours, so the measured tab bar height restarts at zero after
    // recreation.
    val tabBarHeight = remember {
        mutableStateOf(0)
    }
    // Keyed by title and episode label rather than drama id, so the expanded summary collapses
    // again whenever the episode label changes.
    val infoExpanded = rememberSaveable(content.title, content.episodeLabel) {
        mutableStateOf(false)
    }

    KeepScreenOnEffect(keepAwake = content.selectedTab == "推荐")
    // BoxWithConstraints supplies maxWidth and maxHeight, which the layout needs for its ratios.
    // That is why HomeRecommendationLayout is declared on BoxWithConstraintsScope.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background),
    ) {
        // The "资讯" channel has its own entry (onNewsTabClick); finishing an episode stores the
        // next one and plays it (onPlayClick).
        HomeRecommendationLayout(
            density = density,
            content = content,
            onNewsTab = onNewsTabClick,
            onTabSelected = onTabSelected,
            tabBarHeight = tabBarHeight,
            episodeIndex = selectedEpisodeIndex,
            overlayInfo = overlayInfo,
            syncedEpisode = pangleLastEpisodeIndex,
            progress = pangleEpisodeProgress,
            reportedEpisode = pangleReportedEpisode,
            onOverlayInfoChange = onDramaOverlayChanged,
            onProgressChange = onProgressChanged,
            onDramaReady = onPlayClick,
            onOverlayListChange = onRankingPreheated,
            overlayController = overlayController,
            onSearchClick = onSearchClick,
            onBottomTabSelected = onBottomTabSelected,
            infoExpanded = infoExpanded,
            onInfoClick = onMoreClick,
            onLikeClick = onDramaLikeClick,
            onCollectClick = onDramaFavoriteClick,
            onWatchClick = onDramaClick,
        )
    }
}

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
    onOverlayListChange: (List<PangleDramaOverlayInfo>) -> Unit,
    overlayController: PangleDramaOverlayController,
    onSearchClick: () -> Unit,
    onBottomTabSelected: (HappyCommunityTabItem) -> Unit,
    infoExpanded: MutableState<Boolean>,
    onInfoClick: () -> Unit,
    onLikeClick: (Int) -> Unit,
    onCollectClick: (Int) -> Unit,
    onWatchClick: () -> Unit,
) {
    // maxWidth.value is the width in dp as a Float. A 390 x 844 dp window gives a width ratio of
    // 1.04, a height ratio of about 1.0394 and a dimensionRatio of about 1.0394.
    val pageWidth = maxWidth.value
    val pageHeight = maxHeight.value
    val pageWidthRatio = pageWidth / 375f
    val pageHeightRatio = pageHeight / 812f
    val dimensionRatio = min(pageWidthRatio, pageHeightRatio)
    // Until the tab bar has been measured (height 0), 83 design units scaled by the height ratio
    // are used. Once onSizeChanged stores the pixel height, the state change recomposes and the
    // measured height, converted to dp, replaces it.
    val bottomPadding = if (tabBarHeight.value > 0) density.run { tabBarHeight.value.toDp() } else pxY(83f, pageHeightRatio)
    // A swipe must travel 48dp, must not start in the bottom area (tab bar plus info panel), and
    // must start in the upper 72% of the page.
    val channelSwipeMinRegionBottomPx = with(density) { 48.dp.toPx() }
    // Worked case at ratio 1 with an 83dp measured bar on an 812dp page. The blocked band is 83 +
    // 132 = 215dp, so starts below 597dp are ignored. The 0.72 cap already rejects starts below
    // about 584.6dp, so here the fraction is the stricter limit.
    val channelSwipeMaxRegionBottomPx = with(density) { (bottomPadding + pxY(132f, pageHeightRatio)).toPx() }
    // Overlay list of the feed, so a page change can be mapped to its drama.
    val overlayList = remember { mutableStateOf<List<PangleDramaOverlayInfo>>(emptyList()) }

    // The keys restart the gesture coroutine when the tab list or selection changes. The onSwipe
    // lambda from that run then sees the current tabs and selectedTab when computing neighbours.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .horizontalChannelSwipe(
                key1 = content.tabs,
                key2 = content.selectedTab,
                swipeThresholdPx = channelSwipeMinRegionBottomPx,
                blockedBottomAreaPx = channelSwipeMaxRegionBottomPx,
                maxStartYFraction = 0.72f,
                onSwipe = { next ->
                    // 水平滑动只在固定频道序列相邻 Tab 间切换；到首尾时保持当前频道。
                    val currentIndex = content.tabs.indexOf(content.selectedTab)
                    if (currentIndex == -1) return@horizontalChannelSwipe
                    val targetIndex = if (next) {
                        (currentIndex + 1).coerceAtMost(content.tabs.lastIndex)
                    } else {
                        (currentIndex - 1).coerceAtLeast(0)
                    }
                    if (targetIndex != currentIndex) {
                        // Example: with tabs [A, B, C] and B selected, a next swipe picks C. With
                        // C selected, the index is clamped to lastIndex 2, equals the current
                        // index, and nothing is called.
                        val targetTab = content.tabs[targetIndex]
                        if (targetTab == "资讯") onNewsTab() else onTabSelected(targetTab)
                    }
                },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Remembers the reported drama and forwards it to the view model. A non-null
        // currentEpisode also becomes the episode index, floored at 1. A null episode leaves the
        // index as it was.
        fun updateOverlayInfo(info: PangleDramaOverlayInfo) {
            overlayInfo.value = info
            info.currentEpisode?.let { episodeIndex.intValue = it.coerceAtLeast(1) }
            onOverlayInfoChange(info)
        }

        fun updateEpisode(index: Int) {
            episodeIndex.intValue = index.coerceAtLeast(1)
            syncedEpisode.intValue = episodeIndex.intValue
        }

        // Marks the current episode as synced before storing the progress, which is what later
        // lets reportEpisode accept the end of this episode. Out-of-range values are clamped, so
        // 1.2 becomes 1 and -0.1 becomes 0.
        fun updateProgress(value: Float) {
            syncedEpisode.intValue = episodeIndex.intValue
            progress.floatValue = value.coerceIn(0f, 1f)
            onProgressChange(progress.floatValue)
        }

        // Reports an episode end at most once, and only if that episode is current, has received
        // progress and has reached 98%. Example: episode 4 at 0.99, synced to 4, with nothing
        // reported, stores the drama with startEpisode 5. A repeated end report for 4 stops at the
        // reportedEpisode check.
        fun reportEpisode(index: Int) {
            val episode = index.coerceAtLeast(1)
            if (episode != episodeIndex.intValue) return
            if (syncedEpisode.intValue != episode) return
            if (progress.floatValue < 0.98f) return
            if (reportedEpisode.intValue == episode) return

            // The drama id comes from the last overlay info whenever one exists. content.dramaId
            // is used only before any overlay info arrives. Overlay info whose dramaId is null
            // makes the report stop here without falling back.
            val info = overlayInfo.value
            val targetDramaId = if (info != null) info.dramaId else content.dramaId
            if (targetDramaId == null || targetDramaId <= 0) return
            // Recorded before the store write and the playback callback, so a duplicate end
            // callback for the same episode returns early.
            reportedEpisode.intValue = episode
            SelectedContentStore.selectDrama(
                dramaId = targetDramaId,
                startEpisode = (episode + 1).coerceAtLeast(1),
            )
            // In the route this is onPlayClick, invoked after SelectedContentStore already holds
            // the drama and the next episode.
            onDramaReady()
        }

        // A page change shows another drama of the feed; its overlay info comes from the list the
        // host reported last. The drama details are drawn over the feed only on the "推荐" tab.
        PangleHomeDramaHost(
            onDramaClick = ::updateOverlayInfo,
            onPageChanged = { page -> overlayList.value.getOrNull(page)?.let(::updateOverlayInfo) },
            onProgressChanged = ::updateProgress,
            onDramaEnd = ::reportEpisode,
            onOverlayChanged = { list ->
                overlayList.value = list
                if (overlayInfo.value == null) list.firstOrNull()?.let(::updateOverlayInfo)
                onOverlayListChange(list)
            },
            controller = overlayController,
            content = if (content.selectedTab == "推荐") {
                {
                    // Negative offsets lift the panels above the bottom edge of the host. The info
                    // panel sits 92 units up, the side actions 60 units above that, and the watch
                    // bar 12 units up.
                    HomeDramaOverlay(
                        scaleX = pageWidthRatio,
                        scaleY = pageHeightRatio,
                        content = content,
                        scale = dimensionRatio,
                        onInfoClick = onInfoClick,
                        infoExpandedState = infoExpanded,
                        infoBottomOffset = -pxY(92f, pageHeightRatio),
                        onLikeClick = onLikeClick,
                        selectedIndexState = episodeIndex,
                        onCollectClick = onCollectClick,
                        watchBarOffsetY = -pxY(12f, pageHeightRatio),
                        onWatchClick = onWatchClick,
                    )
                }
            } else {
                null
            },
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = bottomPadding),
        )

        // The strip has its own swipe detector and is drawn above the host through zIndex 3.
        // Tapping "资讯" is routed like the swipe, to onNewsTab instead of onTabSelected.
        TopChannelTabs(
            tabs = content.tabs,
            selectedTab = content.selectedTab,
            onTabSelected = { tab -> if (tab == "资讯") onNewsTab() else onTabSelected(tab) },
            scaleX = pageWidthRatio,
            scaleY = pageHeightRatio,
            textScale = dimensionRatio,
            onOpenSearch = onSearchClick,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .zIndex(3f)
                .offset(y = pxY(64f, pageHeightRatio)),
        )

        // The size reported here feeds tabBarHeight, which in turn sets the host's bottom padding
        // and the swipe's blocked bottom band.
        HappyCommunityTabBar(
            items = buildSelectedHomeTabItems(),
            onTabSelected = onBottomTabSelected,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .onSizeChanged { tabBarHeight.value = it.height },
        )
    }
}

/**
 * BoxScope receiver lets each child use align within the host's box. Later children draw over
 * earlier ones: mask, info panel, side actions, watch bar. Like and favour read selectedIndexState
 * at click time, so they pass the episode index current when tapped.
 */
@Composable
private fun BoxScope.HomeDramaOverlay(
    scaleX: Float,
    scaleY: Float,
    content: HomeRecommendationContent,
    scale: Float,
    onInfoClick: () -> Unit,
    infoExpandedState: MutableState<Boolean>,
    infoBottomOffset: Dp,
    onLikeClick: (Int) -> Unit,
    selectedIndexState: MutableIntState,
    onCollectClick: (Int) -> Unit,
    watchBarOffsetY: Dp,
    onWatchClick: () -> Unit,
) {
    RecommendationBottomMask(
        scaleX = scaleX,
        scaleY = scaleY,
        modifier = Modifier.align(Alignment.BottomCenter),
    )
    RecommendationInfoPanel(
        content = content,
        scaleX = scaleX,
        scaleY = scaleY,
        scale = scale,
        expanded = infoExpandedState.value,
        onTitleClick = onInfoClick,
        onActionClick = { infoExpandedState.value = !infoExpandedState.value },
        modifier = Modifier
            .align(Alignment.BottomStart)
            .offset(y = infoBottomOffset)
            .padding(start = pxX(15f, scaleX), end = pxX(78f, scaleX)),
    )
    RecommendationSideActions(
        likeCount = content.likeCount,
        collectCount = content.collectCount,
        liked = content.isLiked,
        favored = content.isFavorited,
        onLike = { onLikeClick(selectedIndexState.intValue) },
        onFavor = { onCollectClick(selectedIndexState.intValue) },
        scaleX = scaleX,
        scaleY = scaleY,
        textScale = scale,
        modifier = Modifier
            .align(Alignment.BottomEnd)
            .offset(y = infoBottomOffset - pxY(60f, scaleY))
            .padding(end = pxX(12f, scaleX)),
    )
    WatchFullBar(
        text = content.watchButtonText,
        scaleX = scaleX,
        scaleY = scaleY,
        textScale = scale,
        progress = content.progressFraction,
        onClick = onWatchClick,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .offset(y = watchBarOffsetY),
    )
}

@Composable
private fun HomeRecommendationFallbackScreen(
    isLoading: Boolean,
    onTabSelected: (HappyCommunityTabItem) -> Unit,
    onSearchClick: () -> Unit,
) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background),
    ) {
        // Scale factors relative to the 375 x 812 design frame
        val scaleX = maxWidth.value / 375f
        val scaleY = maxHeight.value / 812f
        // The smaller factor keeps square items inside both axes; a 750 x 812 frame gives scaleX
        // 2, scaleY 1, scale 1.
        val scale = min(scaleX, scaleY)
        var tabBarHeight by remember { mutableIntStateOf(0) }

        Box(modifier = Modifier.fillMaxSize()) {
            // With a one-item list the current index is 0 and both swipe directions clamp back to
            // 0, so swipes never call onTabSelected here.
            TopChannelTabs(
                tabs = listOf("推荐"),
                selectedTab = "推荐",
                onTabSelected = {},
                scaleX = scaleX,
                scaleY = scaleY,
                textScale = scale,
                onOpenSearch = onSearchClick,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .zIndex(3f)
                    .offset(y = pxY(64f, scaleY)),
            )
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(pxX(28f, scaleX)),
                    color = HappyCommunityColors.primary,
                    strokeWidth = 3.dp,
                )
            }
            HappyCommunityTabBar(
                items = buildSelectedHomeTabItems(),
                onTabSelected = onTabSelected,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .onSizeChanged { tabBarHeight = it.height },
            )
        }
    }
}

// Top channel tab strip: the tab row, the swipe gesture between tabs, and the search icon.
@Composable
fun TopChannelTabs(
    tabs: List<String>,
    selectedTab: String,
    onTabSelected: (String) -> Unit,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    onOpenSearch: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // 48dp converted with the current density, for example 144px at density 3.
    val swipeThresholdPx = with(LocalDensity.current) { 48.dp.toPx() }
    // The row currently renders no tab labels; switching happens through the swipe gesture.
    val visibleTabs = emptyList<String>()
    // Rebuilt whenever tabs, selection or callback changes, so the handler never works from a
    // stale list. It uses the same clamp-to-ends rule as the layout-wide swipe.
    val onHorizontalSwipe = remember(tabs, selectedTab, onTabSelected) {
        { goNext: Boolean ->
            val currentIndex = tabs.indexOf(selectedTab)
            if (currentIndex != -1) {
                val nextIndex = if (goNext) {
                    (currentIndex + 1).coerceAtMost(tabs.lastIndex)
                } else {
                    (currentIndex - 1).coerceAtLeast(0)
                }
                if (nextIndex != currentIndex) {
                    onTabSelected(tabs[nextIndex])
                }
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .horizontalChannelSwipe(
                key1 = tabs,
                key2 = selectedTab,
                swipeThresholdPx = swipeThresholdPx,
                onSwipe = onHorizontalSwipe,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(pxX(16f, scaleX)),
            verticalAlignment = Alignment.Top,
        ) {
            visibleTabs.forEach { tab ->
                val isSelected = tab == selectedTab
                val onClick = remember(onTabSelected, tab) {
                    { onTabSelected(tab) }
                }
                Box(
                    modifier = Modifier
                        .widthIn(min = pxX(33f, scaleX))
                        .height(pxY(24f, scaleY))
                        .noRippleClickable(onClick = onClick),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Both size and line height scale by textScale, which keeps the 20/17
                    // line-height ratio constant across screen sizes.
                    val tabTextStyle = TextStyle(
                        fontSize = 17.sp.scaled(textScale),
                        lineHeight = 20.sp.scaled(textScale),
                        fontWeight = FontWeight.Bold,
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                    )
                    Text(
                        text = tab,
                        color = if (isSelected) Color.White else Color.White.copy(alpha = 0.7f),
                        style = tabTextStyle,
                        modifier = Modifier.align(Alignment.TopCenter),
                    )
                    // Only the selected tab gets the indicator, pushed 5 units below the bottom of
                    // its 24-unit box.
                    if (isSelected) {
                        SelectedTabIndicator(
                            scaleX,
                            scaleY,
                            Modifier
                                .align(Alignment.BottomCenter)
                                .offset(y = pxY(5f, scaleY)),
                        )
                    }
                }
            }
        }
        // The search icon is shown only on the "推荐" tab. It is sized by the width ratio alone, so
        // it stays square.
        if (selectedTab == "推荐") {
            Image(
                painter = painterResource(R.drawable.home_recommend_search),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = pxX(15f, scaleX))
                    .offset(y = -pxY(3f, scaleY))
                    .size(pxX(20f, scaleX))
                    .noRippleClickable(onClick = onOpenSearch),
            )
        }

    }

}

/**
 * Detects one horizontal swipe per gesture on the first pointer and reports its direction. Each
 * gesture either triggers once or is abandoned, and never retriggers while the pointer stays down.
 */
private fun Modifier.horizontalChannelSwipe(
    key1: Any?,
    key2: Any?,
    swipeThresholdPx: Float,
    blockedBottomAreaPx: Float = 0f,
    maxStartYFraction: Float = 1f,
    onSwipe: (goNext: Boolean) -> Unit,
): Modifier = pointerInput(key1, key2) {
    // Runs once per gesture, from first down until the handler block returns.
    awaitEachGesture {
        // requireUnconsumed = false lets the swipe start even when a clickable child has already
        // consumed the down.
        val down = awaitFirstDown(requireUnconsumed = false)
        val startPosition = down.position
        // The fraction is clamped to 0..1. With 0.72 on a 2000px-tall area, downs below y = 1440
        // are ignored, while the default of 1 accepts any start.
        if (startPosition.y > maxStartYFraction.coerceIn(0f, 1f) * size.height.toFloat()) return@awaitEachGesture
        // A value of 0 disables the band. With 600px on a 2000px area, downs at y ≥ 1400 are
        // ignored.
        if (blockedBottomAreaPx > 0f && startPosition.y >= size.height - blockedBottomAreaPx) return@awaitEachGesture
        // totalDx changes only on clearly horizontal moves of at least 8px, whereas latestDx
        // follows every event and is what decides the direction.
        var totalDx = 0f
        var latestDx = 0f
        var movedThresholdChange: PointerInputChange? = null

        do {
            val event = awaitPointerEvent()
            // Only the pointer that went down is tracked. If it is missing from an event, the loop
            // ends and the release check below decides.
            val change = event.changes.firstOrNull { it.id == down.id } ?: break
            val dx = change.position.x - startPosition.x
            val dy = change.position.y - startPosition.y
            latestDx = dx
            // Horizontal means |dx| > 1.2·|dy|. For example dx 30, dy 20 passes (30 > 24), while
            // dx 30, dy 26 fails and abandons the gesture on the next line.
            val horizontalDominant = abs(dx) > abs(dy) * 1.2f
            if (!horizontalDominant && abs(dx) > 8f) return@awaitEachGesture
            if (abs(dx) >= 8f && horizontalDominant) {
                totalDx = dx
            }
            // Triggering happens mid-gesture once the recorded horizontal distance reaches the
            // threshold. Otherwise a vertical move of more than 24px is treated as a scroll and
            // the gesture is dropped.
            if (abs(dx) > abs(dy)) {
                if (abs(totalDx) >= swipeThresholdPx) {
                    // A nested detector that already took this swipe keeps it.
                    if (change.isConsumed) return@awaitEachGesture
                    movedThresholdChange = change
                    break
                }
            } else if (abs(dy) > 24f) {
                return@awaitEachGesture
            }
            // Lifting the finger ends tracking, and the decision falls to the check after the
            // loop.
            if (!change.pressed) break
        } while (true)

        // A gesture triggers either mid-move or at release when the final horizontal distance
        // reaches the threshold. Otherwise it ends silently.
        val triggered = movedThresholdChange
        if (triggered == null && abs(latestDx) < swipeThresholdPx) {
            return@awaitEachGesture
        }

        // Moving left gives a negative dx and means next. For example, x going from 500 to 300
        // gives dx -200 and goNext true.
        onSwipe(latestDx < 0f)
        // Consuming marks the pointer for detectors that see this event after it. An enclosing
        // channel detector then finds it consumed at its own threshold and drops the swipe, so one
        // gesture changes the channel once.
        triggered?.consume()
    }
}

/**
 * ContentScale.Fit keeps the drawable's aspect ratio inside the 35 x 14 unit box.
 */
@Composable
fun SelectedTabIndicator(
    scaleX: Float,
    scaleY: Float,
    modifier: Modifier = Modifier,
) {
    Image(
        painter = painterResource(R.drawable.home_recommend_tab_indicator),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = modifier
            .width(pxX(35f, scaleX))
            .height(pxY(14f, scaleY)),
    )
}

/**
 * Builds a new list on every call with four items, where only "首页" has isSelected set. Both the
 * content screen and the fallback screen use it.
 */
fun buildSelectedHomeTabItems(): List<HappyCommunityTabItem> {
    return listOf(
        HappyCommunityTabItem(
            label = "首页",
            iconRes = R.drawable.home_tab_home_selected,
            isSelected = true,
            iconWidth = 22.dp,
            iconHeight = 22.dp,
        ),
        HappyCommunityTabItem(
            label = "剧场",
            iconRes = R.drawable.home_tab_theater_unselected,
            iconWidth = 22.dp,
            iconHeight = 22.dp,
        ),
        HappyCommunityTabItem(
            label = "赚钱",
            iconRes = R.drawable.home_tab_money_unselected,
            iconWidth = 22.dp,
            iconHeight = 22.dp,
        ),
        HappyCommunityTabItem(
            label = "我的",
            iconRes = R.drawable.home_tab_profile_unselected,
            iconWidth = 22.dp,
            iconHeight = 22.dp,
        ),
    )
}

/**
 * The gradient runs through four stops from Transparent at the top to the darkest stop at the
 * bottom edge, where the info panel and watch bar are drawn.
 */
@Composable
private fun RecommendationBottomMask(
    scaleX: Float,
    scaleY: Float,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(pxY(142f, scaleY))
            .background(
                brush = Brush.verticalGradient(
                    colorStops = arrayOf(
                        0.00f to Color.Transparent,
                        0.34f to Color(0x260F1116),
                        0.72f to Color(0xA80F1116),
                        1.00f to Color(0xD90F1116),
                    ),
                ),
            ),
    ) {}
}

// Lays out the ranking badge, title, tags, summary and expand/collapse action of a recommendation card.
@Composable
fun RecommendationInfoPanel(
    content: HomeRecommendationContent,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    expanded: Boolean = false,
    onTitleClick: () -> Unit = {},
    onActionClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Tags are joined with two spaces. ["A", "B"] with meta "Ep 3 | Topic" yields "A  B  Ep 3 |
    // Topic", and an empty tag list leaves the line starting with two spaces.
    val actors = content.actorTags.joinToString("  ")
    val meta = "${content.episodeLabel} | ${content.topicLabel}"
    // When expanded the action always reads "收起". When collapsed it uses actionHint, or "展开" if
    // the hint is blank.
    val actionText = if (expanded) "收起" else content.actionHint.ifBlank { "展开" }
    // "热播榜" gets the separate badge and 10 units of top padding on the title row. The four labels
    // in the next line get an inline pill, and any other label shows neither.
    val isHotBoard = content.rankingLabel == "热播榜"
    val rankingBadgeTopPadding = if (isHotBoard) 10f else 0f
    val inlineRankingLabel = content.rankingLabel.takeIf { it == "热剧" || it == "首发" || it == "新剧" || it == "爆剧" }

    // Local helper that scales both size and line height by the shared scale factor, used for the
    // styles that need no platform text settings.
    fun textStyle(
        fontSize: TextUnit,
        lineHeight: TextUnit,
        fontWeight: FontWeight
    ) = TextStyle(
        fontSize = fontSize.scaled(scale),
        lineHeight = lineHeight.scaled(scale),
        fontWeight = fontWeight
    )

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isHotBoard) {
            RecommendationHotBoardBadge(
                rankingLabel = content.rankingLabel,
                rank = content.rankingNumber,
                heatLabel = content.heatLabel,
                scaleX = scaleX,
                scaleY = scaleY,
                fontScale = scale
            )
        }
        Row(
            modifier = Modifier.padding(top = pxY(rankingBadgeTopPadding, scaleY)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            inlineRankingLabel?.let {
                InlineRankPill(
                    label = it,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    fontScale = scale
                )
                Spacer(modifier = Modifier.width(pxX(6f, scaleX)))
            }
            // The title keeps to one line with an ellipsis. Tapping it calls onTitleClick, which
            // the route wires to onMoreClick.
            Text(
                text = content.title,
                modifier = Modifier.noRippleClickConsumeLongPress(onClick = onTitleClick),
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle(
                    fontSize = 17.sp,
                    lineHeight = 17.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            )
        }
        Text(
            text = "$actors  $meta",
            modifier = Modifier.padding(top = pxY(6f, scaleY)),
            color = Color.White.copy(alpha = 0.9f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(
                fontSize = 12.sp,
                lineHeight = 18.sp,
                fontWeight = FontWeight.Medium
            )
        )
        // 备案号展示
        if (!content.icpNumber.isNullOrBlank()) {
            Text(
                text = "备案号：${content.icpNumber}",
                modifier = Modifier.padding(top = pxY(3f, scaleY)),
                color = Color.White.copy(alpha = 0.7f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    fontSize = 10.sp.scaled(scale),
                    lineHeight = 14.sp.scaled(scale),
                    fontWeight = FontWeight.Normal
                )
            )
        }
        // The expanded form shows the full summary with no line limit and puts the action on its
        // own right-aligned row. The collapsed form keeps two lines and overlays the action in the
        // 32-unit gap reserved at the right.
        if (expanded) {
            Text(
                text = content.summary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = pxY(6f, scaleY)),
                color = Color.White.copy(alpha = 0.78f),
                style = TextStyle(
                    fontSize = 12.sp.scaled(scale),
                    lineHeight = 18.sp.scaled(scale),
                    fontWeight = FontWeight.Medium
                )
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = pxY(2f, scaleY)),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = actionText,
                    modifier = Modifier.noRippleClickConsumeLongPress(onClick = onActionClick),
                    color = Color.White,
                    style = textStyle(
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = pxY(6f, scaleY)),
                contentAlignment = Alignment.TopStart
            ) {
                // The end padding keeps the ellipsized summary clear of the action text drawn at
                // the box's bottom-end.
                Text(
                    text = content.summary,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = pxX(32f, scaleX)),
                    color = Color.White.copy(alpha = 0.78f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = textStyle(
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
                Text(
                    text = actionText,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .noRippleClickConsumeLongPress(onClick = onActionClick),
                    color = Color.White,
                    style = textStyle(
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }
}

// Recommendation hot-board badge and inline rank pill composables,
// which draw small rounded labels scaled by the supplied factors.
@Composable
fun RecommendationHotBoardBadge(
    rankingLabel: String,
    rank: Int,
    heatLabel: String,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    modifier: Modifier = Modifier,
) {
    // One row of fixed height 20 units with rounded corners, holding icon, label, divider, heat
    // label and arrow in that order.
    Row(
        modifier = modifier
            .height(pxY(20f, scaleY))
            .clip(RoundedCornerShape(pxX(2f, scaleX)))
            .background(Color(0xFF26B320))
            .padding(horizontal = pxX(6f, scaleX)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.home_recommend_hot),
            contentDescription = null,
            modifier = Modifier.size(pxX(12f, scaleX)),
        )
        // "热播榜" gets its rank appended, for example rank 3 shows "热播榜 No.3". Any other label is
        // shown as is.
        Text(
            text = if (rankingLabel == "热播榜") "热播榜 No.$rank" else rankingLabel,
            modifier = Modifier.padding(start = pxX(4f, scaleX)),
            color = Color.White,
            style = TextStyle(
                fontSize = 10.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 10.sp.scaled(fontScale),
            ),
        )
        // Thin 1 x 8 unit divider with 5 units of space on each side, separating the ranking text
        // from the heat label.
        Box(
            modifier = Modifier
                .padding(start = pxX(5f, scaleX), end = pxX(5f, scaleX))
                .width(pxX(1f, scaleX))
                .height(pxY(8f, scaleY))
                .background(Color(0x4DD9D9D9)),
        )
        Text(
            text = heatLabel,
            color = Color.White,
            style = TextStyle(
                fontSize = 10.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 10.sp.scaled(fontScale),
            ),
        )
        Image(
            painter = painterResource(R.drawable.home_recommend_arrow_small),
            contentDescription = null,
            modifier = Modifier
                .padding(start = pxX(3f, scaleX))
                .size(pxX(8f, scaleX)),
        )
    }
}

@Composable
fun InlineRankPill(
    label: String,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    modifier: Modifier = Modifier,
) {
    // Unknown labels draw nothing.
    val (pillWidth, color) = when (label) {
        "新剧" -> pxX(28f, scaleX) to Color(0xFF28C76F)
        "热剧" -> pxX(28f, scaleX) to Color(0xFFF94B9B)
        "爆剧" -> pxX(28f, scaleX) to Color(0xFFFF6F3D)
        "首发" -> pxX(48f, scaleX) to Color(0xFF2FC6FF)
        else -> return
    }
    Box(
        modifier = modifier
            .width(pillWidth)
            .height(pxY(18f, scaleY))
            .clip(RoundedCornerShape(pxX(2f, scaleX)))
            .background(color),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = Color.White,
            style = TextStyle(
                fontSize = 10.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 10.sp.scaled(fontScale),
                platformStyle = PlatformTextStyle(includeFontPadding = false),
            ),
        )
    }
}

// Side action column of the recommendation card: a like item above a favour item.
@Composable
fun RecommendationSideActions(
    likeCount: String,
    collectCount: String,
    liked: Boolean,
    favored: Boolean,
    onLike: () -> Unit,
    onFavor: () -> Unit,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.width(pxX(36f, scaleX)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(pxY(20f, scaleY))
    ) {
        // The like item tints both its icon and its count with its own selected colour when liked
        // is true.
        SideActionItem(
            iconRes = R.drawable.home_recommend_like,
            count = likeCount,
            scaleX = scaleX,
            scaleY = scaleY,
            textScale = textScale,
            selected = liked,
            selectedColor = Color(0xFFFF3358),
            onClick = onLike
        )
        // This item shows collectCount and is highlighted by favored, with a colour distinct from
        // the like item.
        SideActionItem(
            iconRes = R.drawable.home_recommend_comment,
            count = collectCount,
            scaleX = scaleX,
            scaleY = scaleY,
            textScale = textScale,
            selected = favored,
            selectedColor = Color(0xFFFFD93B),
            onClick = onFavor
        )
    }
}

/**
 * 侧边动作统一的展示组件：图标在上，计数在下，所有参数通过调用方传入
 */
@Composable
private fun SideActionItem(
    @DrawableRes iconRes: Int,
    count: String,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    selected: Boolean = false,
    selectedColor: Color = Color(0xFFFF3358),
    onClick: () -> Unit
) {
    // The whole column, icon and count together, is a single tap target. When not selected, the
    // icon is untinted and the count is white.
    Column(
        modifier = Modifier.noRippleClickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(pxX(30f, scaleX)),
            colorFilter = if (selected) ColorFilter.tint(selectedColor) else null
        )
        Text(
            text = count,
            modifier = Modifier.padding(top = pxY(2f, scaleY)),
            style = TextStyle(
                fontSize = 10.sp.scaled(textScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 10.sp.scaled(textScale)
            ),
            color = if (selected) selectedColor else Color.White
        )
    }
}

// Bar with a play icon, a label and an arrow, an optional divider at the bottom
// and an optional tappable area between the top and bottom insets.
@Composable
fun WatchFullBar(
    text: String,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    clickEnabled: Boolean = true,
    textYOffset: Dp = 0.dp,
    topInset: Dp = 0.dp,
    bottomInset: Dp = 0.dp,
    progress: Float = 0f,
    showDivider: Boolean = true,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The bar is 38 units tall, and the insets below carve the tap area out of this height.
    val barHeight = pxY(38f, scaleY)
    // Clamped so large insets cannot give a negative height. For example, a 38dp bar with 10dp top
    // and 30dp bottom insets gives -2dp, clamped to 0, and no tap area is drawn.
    val clickHeight = (barHeight - topInset - bottomInset).coerceAtLeast(0.dp)
    progress.coerceIn(0f, 1f)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(barHeight)
            .background(Color(0x1AFFFFFF))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .padding(horizontal = pxX(15f, scaleX)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(R.drawable.home_recommend_play),
                    contentDescription = null,
                    modifier = Modifier.size(pxX(14f, scaleX)),
                )
                Text(
                    text = text,
                    modifier = Modifier
                        .padding(start = pxX(4f, scaleX))
                        .offset(y = textYOffset),
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 13.sp.scaled(textScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = 13.sp.scaled(textScale),
                    ),
                )
            }
            Image(
                painter = painterResource(R.drawable.home_recommend_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(pxX(12f, scaleX)),
            )
        }
        // The divider is 345 units wide, centred on the bottom edge of the bar.
        if (showDivider) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .width(pxX(345f, scaleX))
                    .height(pxY(2f, scaleY))
                    .clip(RoundedCornerShape(pxX(2f, scaleX)))
                    .background(Color(0x4DD9D9D9))
            )
        }
        // The tap area is a spacer placed over the content and moved down by topInset. With the
        // default zero insets it covers the whole bar and reacts to taps through
        // detectTapGestures.
        if (clickEnabled && clickHeight > 0.dp) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(clickHeight)
                    .align(Alignment.TopCenter)
                    .offset(y = topInset)
                    .pointerInput(Unit) {
                        detectTapGestures { onClick() }
                    }
            )
        }
    }
}

/** 与 [noRippleClickable] + 外层长按配合：内层先消费，避免误触发单击 */
@Composable
private fun Modifier.noRippleClickConsumeLongPress(
    enabled: Boolean = true,
    onClick: () -> Unit,
): Modifier = noRippleClickable(enabled, onClick)

/**
 * Takes the first run of digits in the label and floors it at 1. "12/40" gives 12 and "Episode 0"
 * gives 1. Labels without digits, or with digits too large for an Int, also give 1.
 */
private fun parseEpisodeIndex(label: String): Int {
    return Regex("(\\d+)").find(label)?.groupValues?.getOrNull(1)?.toIntOrNull()?.coerceAtLeast(1) ?: 1
}

@Preview(showBackground = true)
private @Composable fun HomeRecommendationScreenPreview() {
    HappyCommunityTheme {
    }
}


/**
 * Returns the state's current value. Reading it inside composition subscribes the caller to
 * changes.
 */
private fun readRouteUiState(state: State<HomeRecommendationUiState>): HomeRecommendationUiState =
    state.value

/**
 * Returns the current string held by the state.
 */
private fun readRouteText(state: State<String>): String = state.value

/**
 * Replaces the held overlay info. Null is accepted and empties the holder.
 */
private fun setOverlayInfo(state: MutableState<PangleDramaOverlayInfo?>, info: PangleDramaOverlayInfo?) {
    state.value = info
}

/**
 * Writes i into the int state. Any composition that read it is scheduled to recompose.
 */
private fun setIndex18(state: MutableIntState, i: Int) {
    state.intValue = i
}

/**
 * Writes f into the float state unchanged, with no clamping of the kind updateProgress applies.
 */
private fun setOffset21(state: MutableFloatState, f: Float) {
    state.floatValue = f
}

/**
 * Writes i into the given int state as is, without the at-least-1 floor used for episode indexes.
 */
private fun setIndex24(state: MutableIntState, i: Int) {
    state.intValue = i
}

/**
 * Writes i into the given int state as is.
 */
private fun setIndex27(state: MutableIntState, i: Int) {
    state.intValue = i
}

/**
 * Writes i into the given int state as is, with no range check.
 */
private fun setFallbackIndex(state: MutableIntState, i: Int) {
    state.intValue = i
}
