package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.compose.ui.zIndex
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent

@Composable
private fun BoxScope.HomeDramaOverlay(
    scaleX: Dp,
    scaleY: Dp,
    content: HomeRecommendationContent,
    itemSize: Dp,
    onInfoClick: () -> Unit,
    infoExpandedState: MutableState<Boolean>,
    infoBottomOffset: Dp,
    onLikeClick: (Int) -> Unit,
    selectedIndexState: MutableIntState,
    onCollectClick: (Int) -> Unit,
    watchBarOffsetY: Dp,
    onWatchClick: () -> Unit,
) {
    // Box draws children in declaration order, so the mask sits beneath the panel, actions and
    // watch bar.
    RecommendationBottomMask(
        scaleX = scaleX,
        scaleY = scaleY,
        modifier = Modifier.align(Alignment.BottomCenter),
    )
    RecommendationInfoPanel(
        content = content,
        scaleX = scaleX,
        scaleY = scaleY,
        itemSize = itemSize,
        expanded = infoExpandedState.value,
        onInfoClick = onInfoClick,
        onToggle = { infoExpandedState.value = !infoExpandedState.value },
        modifier = Modifier
            .align(Alignment.BottomStart)
            .offset(y = infoBottomOffset)
            .padding(start = pxX(15f, scaleX), end = pxX(78f, scaleX)),
    )
    RecommendationSideActions(
        likeCount = content.likeCount,
        collectCount = content.collectCount,
        liked = content.isLiked,
        favorited = content.isFavorited,
        onLikeClick = { onLikeClick(selectedIndexState.intValue) },
        onCollectClick = { onCollectClick(selectedIndexState.intValue) },
        scaleX = scaleX,
        scaleY = scaleY,
        itemSize = itemSize,
        modifier = Modifier
            .align(Alignment.BottomEnd)
            .offset(y = infoBottomOffset - pxY(60f, scaleY))
            .padding(end = pxX(12f, scaleX)),
    )
    WatchFullBar(
        text = content.watchButtonText,
        scaleX = scaleX,
        scaleY = scaleY,
        itemSize = itemSize,
        trackWidth = pxY(1f, scaleY),
        trackHeight = pxY(4f, scaleY),
        thumbSize = pxY(18f, scaleY),
        progress = content.progressFraction,
        highlighted = false,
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
    onBack: () -> Unit,
) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background),
    ) {
        // Scale factors relative to the 375 x 812 design frame
        val scaleX = maxWidth / 375f
        val scaleY = maxHeight / 812f
        // The smaller factor keeps square items inside both axes; a 750 x 812 frame gives scaleX
        // 2, scaleY 1, itemSize 1.
        val itemSize = min(scaleX, scaleY)
        var tabBarHeight by remember { mutableIntStateOf(0) }

        Box(modifier = Modifier.fillMaxSize()) {
            TopChannelTabs(
                tabs = listOf("推荐"),
                selected = "推荐",
                onTabSelected = {},
                scaleX = scaleX,
                scaleY = scaleY,
                itemSize = itemSize,
                onBack = onBack,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .zIndex(3f)
                    .offset(y = pxY(64f, scaleY)),
            )
            // When not loading, nothing is shown between the tabs and the tab bar.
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
