/*
 * Renders the expanded recommendation screen for one drama. A route collects view-model state and
 * hands it to a stateless screen, which lays out a background image, channel tabs, a comment
 * shortcut, an info panel, a watch bar and the bottom tab bar as layers of one Box, all sized
 * against a 375x812 design frame. Like and favorite flags are read from ProfileInteractionStore
 * during composition. A toggle writes the new value to that store first and then reports it
 * through onInteraction with an action code. The drama id and episode come from
 * SelectedContentStore when it holds a drama, and otherwise from the content.
 */
package bralatix.shequ.feature.home.recommendation.presentation

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.content.ProfileInteractionStore
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent
import kotlin.math.min
import kotlinx.coroutines.launch

/**
 * Stateful entry point: collectAsStateWithLifecycle collects uiState only while the lifecycle is
 * at least STARTED, and every like or favorite toggle reaches the view model through
 * submitInteraction.
 */
@Composable
fun HomeRecommendationExpandedRoute(
    viewModel: HomeRecommendationExpandedViewModel,
    onTabSelected: (HappyCommunityTabItem) -> Unit = {},
    onNewsTabClick: () -> Unit = {},
    onActionClick: () -> Unit = {},
    onExtraClick: () -> Unit = {},
    onCommentClick: () -> Unit = {},
    onWatchClick: () -> Unit = {}
) {
    // The value is unwrapped here, so the screen below gets a plain state object and can be
    // previewed without a view model.
    HomeRecommendationExpandedScreen(
        uiState = viewModel.uiState.collectAsStateWithLifecycle().value,
        onTabSelected = onTabSelected,
        onNewsTabClick = onNewsTabClick,
        onActionClick = onActionClick,
        onExtraClick = onExtraClick,
        onCommentClick = onCommentClick,
        onWatchClick = onWatchClick,
        onInteraction = viewModel::submitInteraction
    )
}

/**
 * Stateless screen: every callback defaults to a no-op, so callers such as the preview can pass
 * only uiState.
 */
@Composable
fun HomeRecommendationExpandedScreen(
    uiState: HomeRecommendationExpandedUiState,
    onTabSelected: (HappyCommunityTabItem) -> Unit = {},
    onNewsTabClick: () -> Unit = {},
    onActionClick: () -> Unit = {},
    onExtraClick: () -> Unit = {},
    onCommentClick: () -> Unit = {},
    onWatchClick: () -> Unit = {},
    onInteraction: (actionType: Int, value: Boolean, dramaId: Long, episode: Int) -> Unit = { _, _, _, _ -> }
) {
    // This scope is used only to launch the log line after a toggle has been submitted.
    val scope = rememberCoroutineScope()
    // With null content the function returns before drawing anything, including the background and
    // the bottom tab bar.
    val content = uiState.content ?: return
    val context = LocalContext.current
    // A drama selected elsewhere in the app takes priority over the recommended content for the id
    // and episode sent with interactions.
    val selectedDrama = SelectedContentStore.selectedDrama.collectAsStateWithLifecycle().value
    val profileVersion = ProfileInteractionStore.version.collectAsStateWithLifecycle().value
    // The -1L fallback keeps dramaId non-positive, and both toggle handlers and both flag reads
    // below require dramaId > 0, so a drama without an id cannot be liked or collected.
    val dramaId = selectedDrama?.dramaId ?: content.dramaId ?: -1L
    // Episode resolution: startEpisode is used when a drama is selected, otherwise the number is
    // parsed from the label; either way it is clamped to at least 1, so a startEpisode of 0
    // becomes 1.
    val episodeIndex = (selectedDrama?.startEpisode ?: parseEpisodeIndex(content.episodeLabel)).coerceAtLeast(1)
    // Comparing profileVersion ties these reads to the collected version, so each version change
    // recomposes the screen and queries the store again; a negative version would force both flags
    // to false.
    val isLiked = profileVersion >= 0L && dramaId > 0L && ProfileInteractionStore.isDramaLiked(context, dramaId)
    val isCollected = profileVersion >= 0L && dramaId > 0L && ProfileInteractionStore.isDramaFavorited(context, dramaId)

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background)
    ) {
        // Scale factors relative to the 375x812 design frame.
        val scaleX = maxWidth.value / 375f
        val scaleY = maxHeight.value / 812f
        // The smaller axis factor scales text and square sizes so they fit both dimensions; on a
        // 390x844 screen scaleX is 1.04 and scaleY is about 1.039, so scale is about 1.039.
        val scale = min(scaleX, scaleY)

        Box(modifier = Modifier.fillMaxSize()) {
            // Box draws children in order, so this cropped background is the bottom layer and
            // every later child is painted over it.
            Image(
                painter = painterResource(R.drawable.home_recommend_background_expanded),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Only the "资讯" tab triggers navigation; every other tab, including the selected one,
            // does nothing here, and the search action is a no-op.
            TopChannelTabs(
                tabs = content.tabs,
                selectedTab = content.selectedTab,
                onTabSelected = { if (it == "资讯") onNewsTabClick() },
                scaleX = scaleX,
                scaleY = scaleY,
                textScale = scale,
                onOpenSearch = {},
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = pxY(70f, scaleY))
            )
            // Anchored to the top end, then moved 352 design units down and 7 units in from the
            // right edge.
            ExpandedTopAction(
                content = content,
                scaleX = scaleX,
                scaleY = scaleY,
                scale = scale,
                onCommentClick = onCommentClick,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = pxX(-7f, scaleX), y = pxY(352f, scaleY))
            )
            // Anchored bottom-start and lifted 126 design units so it sits above the watch bar,
            // which is lifted only 83.
            ExpandedInfoPanel(
                content = content,
                scaleX = scaleX,
                scaleY = scaleY,
                scale = scale,
                onActionClick = onActionClick,
                onCommentClick = onCommentClick,
                isLiked = isLiked,
                isCollected = isCollected,
                onLikeClick = {
                    if (dramaId > 0L) {
                        // The target value is the inverse of the flag read in the current
                        // composition, so two taps before a recomposition would both send the same
                        // target.
                        val newValue = !isLiked
                        Log.d("HomeRecommendExpand", "toggleLike clicked dramaId=$dramaId episode=$episodeIndex current=$isLiked target=$newValue title=${content.title}")
                        // The local store is written before the interaction is reported, so the
                        // icon colour can flip on the next recomposition whatever the view model
                        // does with the call.
                        ProfileInteractionStore.setDramaLike(context, dramaId, content.title, content.coverImage, newValue)
                        // Action code 0 marks a like; the favorite handler below sends 1 for the
                        // same drama and episode.
                        onInteraction(0, newValue, dramaId, episodeIndex)
                        // The coroutine only logs, and it runs after onInteraction has returned.
                        scope.launch {
                            Log.d("HomeRecommendExpand", "toggleLike submitted dramaId=$dramaId episode=$episodeIndex target=$newValue")
                        }
                    }
                },
                onCollectClick = {
                    if (dramaId > 0L) {
                        val newValue = !isCollected
                        Log.d("HomeRecommendExpand", "toggleFavorite clicked dramaId=$dramaId episode=$episodeIndex current=$isCollected target=$newValue title=${content.title}")
                        // Same order as the like handler: write the local favorite flag first,
                        // then report action code 1.
                        ProfileInteractionStore.setDramaFavorite(context, dramaId, content.title, content.coverImage, newValue)
                        onInteraction(1, newValue, dramaId, episodeIndex)
                        scope.launch {
                            Log.d("HomeRecommendExpand", "toggleFavorite submitted dramaId=$dramaId episode=$episodeIndex target=$newValue")
                        }
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .offset(y = pxY(-126f, scaleY))
                    .padding(start = pxX(15f, scaleX), end = pxX(15f, scaleX))
            )
            // Bottom-centered and lifted 83 design units, between the info panel and the tab bar.
            WatchFullBar(
                text = content.watchButtonText,
                scaleX = scaleX,
                scaleY = scaleY,
                textScale = scale,
                onClick = onWatchClick,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = pxY(-83f, scaleY))
            )
            // Added last, so it is drawn over any content that reaches the bottom edge.
            HappyCommunityTabBar(
                items = buildSelectedHomeTabItems(),
                onTabSelected = onTabSelected,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}

/**
 * Comment shortcut on the right edge: a 30-unit column showing viewCount under the comment icon,
 * and a tap anywhere in the column calls the same onCommentClick as the message icon in the info
 * panel.
 */
@Composable
private fun ExpandedTopAction(
    content: HomeRecommendationContent,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    onCommentClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.width(pxX(30f, scaleX)).noRippleClickable(onClick = onCommentClick), horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painter = painterResource(R.drawable.home_recommend_comment),
            contentDescription = null,
            modifier = Modifier.size(pxX(30f, scaleX))
        )
        Text(
            text = content.viewCount,
            modifier = Modifier.padding(top = pxY(2f, scaleY)),
            color = Color.White,
            style = TextStyle(
                fontSize = 10.sp.scaled(scale),
                fontWeight = FontWeight.Bold,
                lineHeight = 10.sp.scaled(scale)
            )
        )
    }
}

/**
 * Info panel: the text block takes the remaining width and a fixed 30-unit column stacks the
 * message, like and collect controls.
 */
@Composable
private fun ExpandedInfoPanel(
    content: HomeRecommendationContent,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    onActionClick: () -> Unit,
    onCommentClick: () -> Unit,
    isLiked: Boolean,
    isCollected: Boolean,
    onLikeClick: () -> Unit,
    onCollectClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives this row all width left in the outer row, and the 18-unit end padding
        // keeps it away from the screen edge.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(end = pxX(18f, scaleX)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            ExpandedTextPanel(
                content = content,
                scaleX = scaleX,
                scaleY = scaleY,
                scale = scale,
                onActionClick = onActionClick,
                modifier = Modifier.weight(1f)
            )
            // The 10-unit top padding lowers the icon column slightly below the top of the text
            // block.
            Column(
                modifier = Modifier
                    .padding(top = pxY(10f, scaleY))
                    .width(pxX(30f, scaleX)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ActionIconWithCount(
                    icon = R.drawable.home_recommend_message,
                    count = content.commentCount,
                    scale = scale,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    onClick = onCommentClick
                )
                // Only the like icon gets a selected state; the message icon above is always drawn
                // white.
                ActionIconWithCount(
                    icon = R.drawable.home_recommend_like,
                    count = content.likeCount,
                    scale = scale,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    selected = isLiked,
                    onClick = onLikeClick,
                    modifier = Modifier.padding(top = pxY(24f, scaleY))
                )
                // The collect control is a plain rounded box rather than an image, and both the
                // box and its count turn the same green as a liked count when isCollected is true.
                Column(
                    modifier = Modifier
                        .padding(top = pxY(25f, scaleY))
                        .noRippleClickable(onClick = onCollectClick),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier
                            .size(width = pxX(25f, scaleX), height = pxY(22f, scaleY))
                            .clip(RoundedCornerShape(pxX(5f, scaleX)))
                            .background(if (isCollected) Color(0xFF26B320) else Color.White)
                    )
                    Text(
                        text = content.collectCount,
                        modifier = Modifier.padding(top = pxY(6f, scaleY)),
                        color = if (isCollected) Color(0xFF26B320) else Color.White,
                        style = TextStyle(
                            fontSize = 10.sp.scaled(scale),
                            fontWeight = FontWeight.Bold,
                            lineHeight = 10.sp.scaled(scale)
                        )
                    )
                }
            }
        }
    }
}

/**
 * Scrollable text block: if the badge, title, cast, episode row and summary grow taller than the
 * space they get, they scroll inside the panel instead of pushing the icon column.
 */
@Composable
private fun ExpandedTextPanel(
    content: HomeRecommendationContent,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    onActionClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val scrollState = rememberScrollState()
    // Actor tags are joined with two spaces, so listOf("A", "B") shows as "A  B" and an empty list
    // gives an empty line.
    val cast = content.actorTags.joinToString("  ")
    Column(
        modifier = modifier.verticalScroll(scrollState),
        horizontalAlignment = Alignment.Start
    ) {
        RecommendationHotBoardBadge(
            rankingLabel = content.rankingLabel,
            rank = content.rankingNumber,
            heatLabel = content.heatLabel,
            scaleX = scaleX,
            scaleY = scaleY,
            fontScale = scale
        )
        Text(
            text = content.title,
            modifier = Modifier.padding(top = pxY(10f, scaleY)),
            color = Color.White,
            style = TextStyle(
                fontSize = 17.sp.scaled(scale),
                fontWeight = FontWeight.ExtraBold,
                lineHeight = 23.sp.scaled(scale)
            )
        )
        Text(
            text = cast,
            modifier = Modifier.padding(top = pxY(6f, scaleY)),
            color = Color.White.copy(alpha = 0.9f),
            style = TextStyle(
                fontSize = 12.sp.scaled(scale),
                fontWeight = FontWeight.Medium,
                lineHeight = 18.sp.scaled(scale)
            )
        )
        // Episode label, a thin divider, the topic and the action chip share one centered row.
        Row(
            modifier = Modifier.padding(top = pxY(8f, scaleY)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = content.episodeLabel,
                color = Color.White.copy(alpha = 0.74f),
                style = TextStyle(
                    fontSize = 12.sp.scaled(scale),
                    fontWeight = FontWeight.Medium,
                    lineHeight = 12.sp.scaled(scale)
                )
            )
            // A 1x10-unit translucent bar with 5 units of space on each side acts as the divider
            // between episode and topic.
            Box(
                modifier = Modifier
                    .padding(horizontal = pxX(5f, scaleX))
                    .width(pxX(1f, scaleX))
                    .height(pxY(10f, scaleY))
                    .background(Color.White.copy(alpha = 0.55f))
            )
            Text(
                text = content.topicLabel,
                color = Color.White,
                style = TextStyle(
                    fontSize = 12.sp.scaled(scale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 12.sp.scaled(scale)
                )
            )
            // Modifier order matters: the outer start padding sits outside the clip and click
            // area, while the inner padding lies inside both, so the tappable, tinted chip
            // includes its own 10x6-unit padding.
            Text(
                text = content.actionHint,
                modifier = Modifier
                    .padding(start = pxX(10f, scaleX))
                    .clip(RoundedCornerShape(pxX(10f, scaleX)))
                    .background(Color.White.copy(alpha = 0.12f))
                    .noRippleClickable(onClick = onActionClick)
                    .padding(horizontal = pxX(10f, scaleX), vertical = pxY(6f, scaleY)),
                color = Color.White,
                style = TextStyle(
                    fontSize = 12.sp.scaled(scale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 12.sp.scaled(scale)
                )
            )
        }
        // The summary has no line limit, so long text relies on the column's vertical scroll.
        Text(
            text = content.summary,
            modifier = Modifier.padding(top = pxY(12f, scaleY)),
            color = Color.White.copy(alpha = 0.82f),
            style = TextStyle(
                fontSize = 13.sp.scaled(scale),
                fontWeight = FontWeight.Medium,
                lineHeight = 21.sp.scaled(scale)
            )
        )
    }
}

/**
 * Icon with a count label: selected only recolors the count text green, and the icon image stays
 * the same.
 */
@Composable
private fun ActionIconWithCount(
    icon: Int,
    count: String,
    scale: Float,
    scaleX: Float,
    scaleY: Float,
    selected: Boolean = false,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.noRippleClickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is sized from scaleX alone, so it stays square while following the width
        // factor.
        Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(pxX(30f, scaleX)))
        Text(
            text = count,
            modifier = Modifier.padding(top = pxY(2f, scaleY)),
            color = if (selected) Color(0xFF26B320) else Color.White,
            style = TextStyle(
                fontSize = 10.sp.scaled(scale),
                fontWeight = FontWeight.Bold,
                lineHeight = 10.sp.scaled(scale)
            )
        )
    }
}

/**
 * Takes the first run of digits in the label as the episode number, clamped to at least 1: "第12集"
 * gives 12, "Ep 03" gives 3, and a label without digits gives 1.
 */
private fun parseEpisodeIndex(label: String): Int {
    // A digit run too large for Int makes toIntOrNull return null, which also falls back to 1; "0"
    // is raised to 1 by coerceAtLeast.
    return Regex("\\d+").find(label)?.value?.toIntOrNull()?.coerceAtLeast(1) ?: 1
}

/**
 * The preview uses the 375x812 design frame, so scaleX, scaleY and scale all come out as 1.
 */
@Preview(showBackground = true, widthDp = 375, heightDp = 812)
@Composable
private fun HomeRecommendationExpandedScreenPreview() {
    HappyCommunityTheme {
        // dramaId 10001 is positive, so the like and collect handlers run in the preview, while
        // coverImage is left empty.
        HomeRecommendationExpandedScreen(
            uiState = HomeRecommendationExpandedUiState(
                isLoading = false,
                content = HomeRecommendationContent(
                    tabs = listOf("推荐", "资讯"),
                    selectedTab = "推荐",
                    dramaId = 10001L,
                    title = "特殊任务过于困难",
                    coverImage = "",
                    episodeLabel = "第1集",
                    viewCount = "2.0万",
                    commentCount = "6",
                    likeCount = "1.2万",
                    collectCount = "4.0万",
                    actorTags = listOf("演员甲", "演员乙"),
                    rankingLabel = "热门榜",
                    rankingNumber = 29,
                    heatLabel = "7.9万",
                    topicLabel = "悬疑刑侦",
                    actionHint = "选集",
                    summary = "简介",
                    watchButtonText = "观看完整短剧"
                )
            )
        )
    }
}
