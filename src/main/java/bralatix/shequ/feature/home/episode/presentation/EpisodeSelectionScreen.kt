/*
 * Renders the episode picker for one drama as a sheet pinned to the bottom of the screen, with
 * every size scaled from a 375 by 812 design frame. EpisodeSelectionRoute collects the view
 * model's state and one-shot messages, then hands the stateless EpisodeSelectionScreen callbacks
 * that turn taps into EpisodeSelectionIntent values. When an episode is picked, the route also
 * records it in DramaEpisodeProgressStore and tells its caller. The screen shows either a
 * full-screen backdrop or a tap-to-close strip, then either EpisodeBottomSheet when content exists
 * or EpisodeLoadingSheet when it does not. Every dimension passes through pxX, pxY or scaled, so
 * the layout follows the box it is given.
 */
package bralatix.shequ.feature.home.episode.presentation

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import bralatix.shequ.R
import bralatix.shequ.core.content.DramaEpisodeProgressStore
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.home.episode.domain.model.EpisodeGridItem
import bralatix.shequ.feature.home.episode.domain.model.EpisodeRange
import bralatix.shequ.feature.home.episode.domain.model.EpisodeSelectionContent
import kotlin.math.min

// Design reference size and layout metrics (in design units, scaled at runtime).
private const val DESIGN_WIDTH = 375f
/**
 * DESIGN_WIDTH and DESIGN_HEIGHT are only divisors for scaleX and scaleY. Every other constant
 * here is a design length that gets multiplied by one of those factors through pxX or pxY.
 */
private const val DESIGN_HEIGHT = 812f
/**
 * Both sheets and the close strip compute their height from this value plus the navigation bar
 * inset. Changing it moves all three together, so they keep lining up.
 */
private const val BOTTOM_SHEET_HEIGHT = 493f
private const val BACKGROUND_WIDTH = 185f
private const val BACKGROUND_HEIGHT = 400f
private const val PANEL_LEFT = 15f
private const val HANDLE_WIDTH = 375f
private const val HANDLE_HEIGHT = 17.5f
private const val HEADER_TOP = 20f
private const val TABS_TOP = 15f
private const val INTRO_TOP = 24f
private const val RANGE_TOP = 21f
private const val GRID_TOP = 20f
private const val COVER_SMALL_WIDTH = 40f
private const val COVER_SMALL_HEIGHT = 55f
private const val JOIN_BUTTON_RADIUS = 2f
private const val JOIN_BUTTON_WIDTH = 64f
private const val JOIN_BUTTON_HEIGHT = 25f
private const val TABS_WIDTH = 80f
private const val EPISODE_ITEM_HEIGHT = 51f
private const val EPISODE_PROGRESS_HEIGHT = 3f

/**
 * Binds EpisodeSelectionViewModel to the stateless screen. layout is a plain string compared
 * against "bottom_sheet", so any other value, including the default, gets the full-screen
 * treatment. onClose never reaches the view model. onEpisodeOpened receives the drama id and the
 * episode number.
 */
@Composable
fun EpisodeSelectionRoute(
    viewModel: EpisodeSelectionViewModel,
    layout: String = "fullscreen",
    onClose: () -> Unit = {},
    onEpisodeOpened: (Long, Int) -> Unit = { _, _ -> },
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED. Each new
    // state value triggers a recomposition with fresh callbacks.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The effect is keyed on the view model, so the collector restarts only when a different
    // instance is passed in. It is cancelled when this composable leaves the tree. Each emitted
    // message becomes its own short toast.
    LaunchedEffect(viewModel) {
        viewModel.userMessages.collect { message -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
    }
    // Tab, range, episode and join actions are wrapped as intents and sent to the view model,
    // which owns the selection state that comes back through uiState.
    EpisodeSelectionScreen(
        uiState = state,
        layout = layout,
        onClose = onClose,
        onSelectTab = { viewModel.onIntent(EpisodeSelectionIntent.SelectTab(it)) },
        onSelectRange = { viewModel.onIntent(EpisodeSelectionIntent.SelectRange(it)) },
        onSelectEpisode = {
            viewModel.onIntent(EpisodeSelectionIntent.SelectEpisode(it))
            state.content?.let { content ->
                DramaEpisodeProgressStore.markEpisodeOpened(context, content.dramaId, it)
                // This runs only when content has loaded. The intent is sent before the check, so
                // a tap while content is null still reaches the view model but neither writes
                // progress nor notifies the caller. dramaId comes from the state captured at the
                // recomposition that built this lambda.
                onEpisodeOpened(content.dramaId, it)
            }
        },
        onJoinPlaylist = { viewModel.onIntent(EpisodeSelectionIntent.JoinPlaylist) },
    )
}

/**
 * Draws the whole picker from uiState alone and reports every interaction through callbacks. In
 * bottom-sheet mode the background is transparent and the area above the sheet closes it when
 * tapped. In other modes the background is black, and a cover backdrop appears once content
 * exists.
 */
@Composable
fun EpisodeSelectionScreen(
    uiState: EpisodeSelectionUiState,
    layout: String = "fullscreen",
    onClose: () -> Unit = {},
    onSelectTab: (EpisodeSelectionTab) -> Unit,
    onSelectRange: (Int) -> Unit,
    onSelectEpisode: (Int) -> Unit,
    onJoinPlaylist: () -> Unit,
) {
    // Only the exact string "bottom_sheet" enables sheet mode.
    val isBottomSheet = layout == "bottom_sheet"
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isBottomSheet) Color.Transparent else Color.Black),
    ) {
        // The two axes are scaled independently, so widths follow the screen width and heights
        // follow the screen height. For example, a 390 by 844 dp box gives scaleX 1.04 and scaleY
        // about 1.0394.
        val scaleX = maxWidth.value / DESIGN_WIDTH
        val scaleY = maxHeight.value / DESIGN_HEIGHT
        // Text uses the smaller factor so glyphs never outgrow either axis. In the 390 by 844
        // example, that factor is about 1.0394.
        val scale = min(scaleX, scaleY)
        // The navigation bar inset is read in pixels and converted to dp. It is then added to the
        // sheet height so the sheet extends under the system bar, while its inner padding keeps
        // content above that bar.
        val bottomInsetDp = with(LocalDensity.current) { WindowInsets.navigationBars.getBottom(this).toDp() }
        // Remembered so the close strip keeps the same interaction source across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        // This mirrors the totalHeight formula inside both sheets. The close strip takes whatever
        // height remains, clamped at zero. For example, with maxHeight 844 dp, scaleY 1.0394 and a
        // 24 dp inset, the sheet is about 512.4 + 24 = 536.4 dp and the strip is about 307.6 dp.
        val sheetHeight  = pxY(BOTTOM_SHEET_HEIGHT, scaleY) + bottomInsetDp
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            val content = uiState.content
            // A null content value sends even full-screen mode to the close strip, so while
            // loading or after a failure there is no backdrop image.
            if (!isBottomSheet && content != null) {
                // The bundled backdrop is drawn first, and the cover loads over it with identical
                // bounds and alignment. Because the same drawable serves as placeholder and error
                // image, the area always shows the backdrop until the cover arrives.
                Image(
                    painter = painterResource(R.drawable.home_episode_background),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .width(pxX(BACKGROUND_WIDTH, scaleX))
                        .height(pxY(BACKGROUND_HEIGHT, scaleY)),
                    contentScale = ContentScale.Crop,
                )
                // Coil loads content.coverImage asynchronously. A failed load leaves the backdrop
                // drawable in place rather than an empty box.
                AsyncImage(
                    model = content.coverImage,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .width(pxX(BACKGROUND_WIDTH, scaleX))
                        .height(pxY(BACKGROUND_HEIGHT, scaleY)),
                    placeholder = painterResource(R.drawable.home_episode_background),
                    error = painterResource(R.drawable.home_episode_background),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // 底部弹层模式或无剧集内容时：顶部空白区域点击触发 onClose
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(maxOf(this@BoxWithConstraints.maxHeight - sheetHeight, 0.dp))
                        .clickableWithoutIndication(interactionSource, onClose),
                )
            }
            // Both sheets are aligned to BottomCenter and declared after the backdrop or strip, so
            // they paint over the lower part of the box.
            if (content != null) {
                EpisodeBottomSheet(
                    content = content,
                    tab = uiState.selectedTab,
                    selectedRangeIndex = uiState.selectedRangeIndex,
                    selectedEpisode = uiState.selectedEpisode,
                    isFavorited = uiState.isFavorited,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    scale = scale,
                    bottomInset = bottomInsetDp,
                    onSelectTab = onSelectTab,
                    onSelectRange = onSelectRange,
                    onSelectEpisode = onSelectEpisode,
                    onJoinPlaylist = onJoinPlaylist,
                    modifier = Modifier.align(Alignment.BottomCenter),
                )
            } else {
                // With no content, isLoading alone decides between the spinner and the failure
                // text.
                EpisodeLoadingSheet(
                    isLoading = uiState.isLoading,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    scale = scale,
                    bottomInset = bottomInsetDp,
                    modifier = Modifier.align(Alignment.BottomCenter),
                )
            }
        }
    }
}

/** Loading/error placeholder sheet, same height as the episode sheet. */
@Composable
private fun EpisodeLoadingSheet(
    isLoading: Boolean,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    bottomInset: Dp,
    modifier: Modifier = Modifier,
) {
    // This uses the same height formula as EpisodeBottomSheet, so the loading and loaded sheets
    // have identical bounds.
    val totalHeight = pxY(BOTTOM_SHEET_HEIGHT, scaleY) + bottomInset
    // clip comes before background so the rounded top corners are actually painted.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(totalHeight)
            .clip(RoundedCornerShape(topStart = pxX(8f, scaleX), topEnd = pxX(8f, scaleX)))
            .background(HappyCommunityColors.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // Handle bar stays at top
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = pxX(PANEL_LEFT, scaleX),
                    end = pxX(PANEL_LEFT, scaleX),
                    bottom = pxY(12f, scaleY) + bottomInset,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The handle image sits at the top of the column, as on the loaded sheet, so the swap
            // from loading to loaded does not shift it.
            Image(
                painter = painterResource(R.drawable.home_episode_handle),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = pxY(8f, scaleY))
                    .width(pxX(HANDLE_WIDTH, scaleX))
                    .height(pxY(HANDLE_HEIGHT, scaleY)),
                contentScale = ContentScale.FillWidth,
            )
            // fillMaxSize here takes the column height left below the handle, so the indicator or
            // message is centred in the sheet body rather than the whole sheet.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // When isLoading is false and content is still null, the failure message
                    // appears. This sheet offers no retry action.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(pxX(28f, scaleX)),
                            color = HappyCommunityColors.primary,
                            strokeWidth = pxX(2.5f, scaleX),
                        )
                        Text(
                            "选集加载中...",
                            modifier = Modifier.padding(top = pxY(14f, scaleY)),
                            color = Color.White.copy(alpha = 0.82f),
                            style = TextStyle(fontSize = 14.sp.scaled(scale), fontWeight = FontWeight.Medium, lineHeight = 14.sp.scaled(scale)),
                        )
                    } else {
                        Text(
                            "选集加载失败",
                            color = Color.White.copy(alpha = 0.82f),
                            style = TextStyle(fontSize = 14.sp.scaled(scale), fontWeight = FontWeight.Medium, lineHeight = 14.sp.scaled(scale)),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out the loaded picker: handle, header with cover and join button, tab labels, then either
 * the summary or a range strip above an episode grid filtered to the active range.
 */
@Composable
private fun EpisodeBottomSheet(
    content: EpisodeSelectionContent,
    tab: EpisodeSelectionTab,
    selectedRangeIndex: Int,
    selectedEpisode: Int,
    isFavorited: Boolean,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    bottomInset: Dp,
    onSelectTab: (EpisodeSelectionTab) -> Unit,
    onSelectRange: (Int) -> Unit,
    onSelectEpisode: (Int) -> Unit,
    onJoinPlaylist: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // An out-of-bounds selectedRangeIndex, such as -1, falls back to the first range, and an empty
    // range list yields null. RangeRow still receives the raw index, so in the fallback case the
    // grid shows the first range while no chip is drawn as selected.
    val activeRange = content.ranges.getOrNull(selectedRangeIndex) ?: content.ranges.firstOrNull()
    // The filter treats both ends as inclusive and compares against each item's episode number.
    // For example, a range with start 31 and end 60 keeps episodes 31 through 60. With no ranges
    // at all, every episode is shown.
    val visibleEpisodes = activeRange?.let { range -> content.episodes.filter { it.index in range.start..range.end } }
        ?: content.episodes
    val totalHeight = pxY(BOTTOM_SHEET_HEIGHT, scaleY) + bottomInset
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(totalHeight)
            .clip(RoundedCornerShape(topStart = pxX(8f, scaleX), topEnd = pxX(8f, scaleX)))
            .background(HappyCommunityColors.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // The bottom padding includes the navigation inset, so the grid stops above the system bar
        // even though the sheet background extends under it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start  = pxX(PANEL_LEFT, scaleX),
                    end    = pxX(PANEL_LEFT, scaleX),
                    bottom = pxY(12f, scaleY) + bottomInset,
                ),
            horizontalAlignment = Alignment.Start,
        ) {
            // The handle's own alignment overrides the column's Start alignment, centring it while
            // everything else stays left-aligned.
            Image(
                painter = painterResource(R.drawable.home_episode_handle),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = pxY(8f, scaleY))
                    .width(pxX(HANDLE_WIDTH, scaleX))
                    .height(pxY(HANDLE_HEIGHT, scaleY)),
                contentScale = ContentScale.FillWidth,
            )
            HeaderRow(
                content = content,
                isFavorited = isFavorited,
                scaleX = scaleX,
                scaleY = scaleY,
                scale = scale,
                onJoinPlaylist = onJoinPlaylist,
                modifier = Modifier.padding(top = pxY(HEADER_TOP, scaleY)),
            )
            TabRow(
                content = content,
                tab = tab,
                scaleX = scaleX,
                scaleY = scaleY,
                scale = scale,
                onSelectTab = onSelectTab,
                modifier = Modifier.padding(top = pxY(TABS_TOP, scaleY)),
            )
            // weight(1f) hands the remaining sheet height to whichever body is shown. That gives
            // the inner verticalScroll a bounded height, which it needs in order to scroll.
            if (tab == EpisodeSelectionTab.INTRO) {
                IntroSection(
                    summary = content.summary,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    scale = scale,
                    modifier = Modifier
                        .padding(top = pxY(INTRO_TOP, scaleY))
                        .fillMaxWidth()
                        .weight(1f),
                )
            } else {
                // The range strip is shown only on the episodes tab. It receives every range
                // together with the unadjusted selected index.
                RangeRow(
                    ranges = content.ranges,
                    selectedIndex = selectedRangeIndex,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    scale = scale,
                    onSelectRange = onSelectRange,
                    modifier = Modifier.padding(top = pxY(RANGE_TOP, scaleY)),
                )
                // selectedEpisode is matched against each item's index field, so it is an episode
                // number and not a position in visibleEpisodes.
                EpisodeGrid(
                    episodes = visibleEpisodes,
                    selectedIndex = selectedEpisode,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    scale = scale,
                    onSelectEpisode = onSelectEpisode,
                    modifier = Modifier
                        .padding(top = pxY(GRID_TOP, scaleY))
                        .fillMaxWidth()
                        .weight(1f),
                )
            }
        }
    }
}

/**
 * Places the cover, title and episode-count text on the left and the join button on the right.
 * SpaceBetween pushes the two groups to the row edges.
 */
@Composable
private fun HeaderRow(
    content: EpisodeSelectionContent,
    isFavorited: Boolean,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    onJoinPlaylist: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // The bundled cover drawable is used both while loading and on failure, so the
            // thumbnail slot is never empty.
            AsyncImage(
                model = content.coverImage,
                contentDescription = null,
                modifier = Modifier
                    .width(pxX(COVER_SMALL_WIDTH, scaleX))
                    .height(pxY(COVER_SMALL_HEIGHT, scaleY)),
                placeholder = painterResource(R.drawable.home_episode_cover),
                error = painterResource(R.drawable.home_episode_cover),
                contentScale = ContentScale.Crop,
            )
            Column(
                modifier = Modifier.padding(start = pxX(8f, scaleX)),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = content.title,
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 14.sp.scaled(scale),
                        lineHeight = 14.sp.scaled(scale),
                        fontWeight = FontWeight.Bold,
                    ),
                )
                Text(
                    text = content.totalEpisodesText,
                    modifier = Modifier.padding(top = pxY(4f, scaleY)),
                    color = Color(0xFF7E838F),
                    style = TextStyle(fontSize = 12.sp.scaled(scale), lineHeight = 12.sp.scaled(scale), fontWeight = FontWeight.Medium),
                )
            }
        }
        // JoinButton
        Box(
            modifier = Modifier
                .width(pxX(JOIN_BUTTON_WIDTH, scaleX))
                .height(pxY(JOIN_BUTTON_HEIGHT, scaleY))
                .clip(RoundedCornerShape(pxX(JOIN_BUTTON_RADIUS, scaleX)))
                .background(if (isFavorited) Color(0x33FFFFFF) else HappyCommunityColors.primary)
                .clickable(onClick = onJoinPlaylist),
            contentAlignment = Alignment.Center,
        ) {
            // The label switches on isFavorited, but the button stays clickable in both states.
            // onJoinPlaylist therefore fires even when the drama is already added, and the view
            // model decides what that means.
            Text(
                text = if (isFavorited) "已加入" else content.joinPlaylistText,
                color = Color.White,
                style = TextStyle(fontSize = 12.sp.scaled(scale), lineHeight = 12.sp.scaled(scale), fontWeight = FontWeight.Bold),
            )
        }
    }
}

/**
 * The fixed design width combined with SpaceBetween places the two tab labels at the ends of an
 * 80-unit strip, whatever their text lengths.
 */
@Composable
private fun TabRow(
    content: EpisodeSelectionContent,
    tab: EpisodeSelectionTab,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    onSelectTab: (EpisodeSelectionTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.width(pxX(TABS_WIDTH, scaleX)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment     = Alignment.Top,
    ) {
        // Each label reports its own tab when tapped. The highlight comes only from the tab
        // parameter, so the colour changes only after the new state arrives.
        Text(
            text     = content.introTabText,
            modifier = Modifier.clickable { onSelectTab(EpisodeSelectionTab.INTRO) },
            color    = if (tab == EpisodeSelectionTab.INTRO) Color.White else Color(0xFF7E838F),
            style    = TextStyle(fontSize = 15.sp.scaled(scale), lineHeight = 15.sp.scaled(scale), fontWeight = FontWeight.Bold),
        )
        Text(
            text     = content.episodeTabText,
            modifier = Modifier.clickable { onSelectTab(EpisodeSelectionTab.EPISODES) },
            color    = if (tab == EpisodeSelectionTab.EPISODES) Color.White else Color(0xFF7E838F),
            style    = TextStyle(fontSize = 15.sp.scaled(scale), lineHeight = 15.sp.scaled(scale), fontWeight = FontWeight.Bold),
        )
    }
}

/**
 * Horizontal scrolling lets any number of range chips fit in one line without wrapping.
 */
@Composable
private fun RangeRow(
    ranges: List<EpisodeRange>,
    selectedIndex: Int,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    onSelectRange: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(pxX(8f, scaleX)),
        verticalAlignment     = Alignment.Top,
    ) {
        // The index passed back is the position in ranges. EpisodeBottomSheet uses that same index
        // to look up the active range, so the two must refer to the same list order.
        ranges.forEachIndexed { index, range ->
            val selected = index == selectedIndex
            // Padding is applied after clickable, so the tappable and clipped area covers the
            // whole chip including its padding.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(pxX(12f, scaleX)))
                    .background(if (selected) Color(0x2627C84A) else Color(0x1AFFFFFF))
                    .clickable { onSelectRange(index) }
                    .padding(horizontal = pxX(12f, scaleX), vertical = pxY(6f, scaleY)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text  = range.label,
                    color = if (selected) HappyCommunityColors.primary else Color(0xFFB8BFCC),
                    style = TextStyle(fontSize = 12.sp.scaled(scale), lineHeight = 12.sp.scaled(scale), fontWeight = FontWeight.Bold),
                )
            }
        }
    }
}

/**
 * Shows the drama summary as scrollable text. Its height bound comes from the weighted modifier
 * the caller passes in.
 */
@Composable
private fun IntroSection(
    summary: String,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    modifier: Modifier = Modifier,
) {
    // The 22 sp line height over a 14 sp font spreads the lines apart. Both values are multiplied
    // by the same scale, so that ratio holds on every screen.
    Text(
        text     = summary,
        modifier = modifier.verticalScroll(rememberScrollState()),
        color    = Color.White.copy(alpha = 0.85f),
        style    = TextStyle(fontSize = 14.sp.scaled(scale), lineHeight = 22.sp.scaled(scale), fontWeight = FontWeight.Medium),
    )
}

/**
 * Lays out episode cells in rows of six inside a scrolling Column. Every cell is composed at once
 * rather than lazily, so very long lists compose in full.
 */
@Composable
private fun EpisodeGrid(
    episodes: List<EpisodeGridItem>,
    selectedIndex: Int,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    onSelectEpisode: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(pxY(8f, scaleY)),
        horizontalAlignment = Alignment.Start,
    ) {
        // chunked(6) splits the list into rows of six, with a shorter final row. For example, 20
        // episodes give rows of 6, 6, 6 and 2.
        episodes.chunked(6).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(pxX(8f, scaleX)),
                verticalAlignment = Alignment.Top,
            ) {
                // A cell counts as selected when its episode number equals selectedIndex.
                rowItems.forEach { item ->
                    EpisodeCell(
                        item = item,
                        selected = item.index == selectedIndex,
                        scaleX = scaleX,
                        scaleY = scaleY,
                        scale = scale,
                        modifier = Modifier
                            .weight(1f)
                            .height(pxY(EPISODE_ITEM_HEIGHT, scaleY)),
                        onClick = { onSelectEpisode(item.index) },
                    )
                }
                // Equal-weight spacers fill the short final row so its cells keep the same width
                // as full rows. For example, a row of 2 gets 4 spacers.
                repeat(6 - rowItems.size) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Draws one episode number with colours chosen by completion and selection, plus an optional
 * progress bar along the bottom edge.
 */
@Composable
private fun EpisodeCell(
    item: EpisodeGridItem,
    selected: Boolean,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(pxX(2f, scaleX)))
            .background(
                when {
                    // Completion is checked before selection here and in the text colour, so a
                    // completed episode looks the same whether or not it is selected.
                    item.isCompleted -> Color(0xFF15171C)
                    selected         -> Color(0xFF252A35)
                    else             -> Color(0xFF1A1C22)
                },
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text      = item.index.toString(),
                color     = when {
                    item.isCompleted -> Color(0xFF7E838F)
                    selected         -> HappyCommunityColors.primary
                    else             -> Color.White
                },
                style     = TextStyle(fontSize = 15.sp.scaled(scale), lineHeight = 15.sp.scaled(scale), fontWeight = FontWeight.Bold),
            )
        }
        // Progress bar at bottom
        if (item.progressFraction > 0f) {
            // The track appears only for positive progress, so unwatched episodes show no bar at
            // all.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(pxY(EPISODE_PROGRESS_HEIGHT, scaleY))
                    .background(Color.White.copy(alpha = 0.12f)),
                contentAlignment = Alignment.TopStart,
            ) {
                // The fraction is clamped to 0..1, so values above 1 fill the full width and never
                // overflow. For example, 0.4 fills 40% of the cell width.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(item.progressFraction.coerceIn(0f, 1f))
                        .height(pxY(EPISODE_PROGRESS_HEIGHT, scaleY))
                        .background(
                            if (item.isCompleted) Color(0xFF7E838F)
                            else HappyCommunityColors.primary,
                        ),
                )
            }
        }
    }
}

/**
 * Converts design units to dp with the matching axis factor. For example, 493 units at scaleY
 * 1.0394 gives about 512.4 dp.
 */
private fun pxX(value: Float, scaleX: Float): Dp = (value * scaleX).dp
private fun pxY(value: Float, scaleY: Float): Dp = (value * scaleY).dp

/**
 * Multiplying a TextUnit keeps it in sp, so the user's font-size setting still applies on top of
 * the layout scale.
 */
private fun TextUnit.scaled(scale: Float): TextUnit = this * scale

/**
 * Passing a null indication removes the ripple, so tapping the empty area above the sheet gives no
 * visual feedback before onClose runs.
 */
private fun Modifier.clickableWithoutIndication(
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit,
): Modifier = clickable(interactionSource = interactionSource, indication = null, onClick = onClick)

/**
 * Renders the episodes tab with the second range and episode 7 selected and the join button in its
 * added state. This exercises the range filter, selection highlight and favourited label together.
 */
@Preview(showBackground = true)
@Composable
private fun EpisodeSelectionScreenPreview() {
    HappyCommunityTheme {
        EpisodeSelectionScreen(
            uiState = EpisodeSelectionUiState(
                isLoading     = false,
                content       = PreviewEpisodeSelectionContent(),
                selectedTab   = EpisodeSelectionTab.EPISODES,
                selectedRangeIndex = 1,
                selectedEpisode   = 7,
                isFavorited       = true,
            ),
            onSelectTab     = {},
            onSelectRange   = {},
            onSelectEpisode = {},
            onJoinPlaylist  = {},
        )
    }
}
