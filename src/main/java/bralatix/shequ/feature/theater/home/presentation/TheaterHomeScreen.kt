/*
 * Renders the theater home page from a view model's state. TheaterHomeRoute collects that state
 * and passes fixed view model callbacks to TheaterHomeScreen, which shows exactly one of three
 * branches: content, loading or error. TheaterHomeContent lays the shared HomeContent (search bar,
 * hero with category tabs, card grid) under the bottom tab bar; the view-model overload of
 * TheaterHomeScreen draws HomeContent alone.
 */

package bralatix.shequ.feature.theater.home.presentation


import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import bralatix.shequ.feature.theater.home.domain.model.TheaterCard
import bralatix.shequ.feature.theater.home.domain.model.TheaterCategory
import bralatix.shequ.feature.theater.home.domain.model.TheaterHomeContent
import coil3.compose.AsyncImage

@Composable
fun TheaterHomeRoute(
    viewModel: TheaterHomeViewModel,
    onTabSelected: (HappyCommunityTabItem) -> Unit = {},
    onFilterClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onItemClick: (dramaId: Long) -> Unit = {},
    onSearchClick: () -> Unit = {},
) {
    // Collection follows the lifecycle, so the state stops updating while the screen is not at
    // least started.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on viewModel so the same function reference is kept across recompositions and only
    // rebuilt when the view model instance changes.
    val onCategorySelected = remember(viewModel) { viewModel::selectCategory }
    val onRefresh = remember(viewModel) { viewModel::refresh }
    TheaterHomeScreen(
        uiState = state,
        onCategorySelected = onCategorySelected,
        onRefresh = onRefresh,
        onTabSelected = onTabSelected,
        onFilterClick = onFilterClick,
        onRetryClick = onRetryClick,
        onItemClick = onItemClick,
        onSearchClick = onSearchClick,
    )
}

@Composable
fun TheaterHomeScreen(
    uiState: TheaterHomeUiState,
    onCategorySelected: (String?) -> Unit = {},
    onRefresh: () -> Unit = {},
    onTabSelected: (HappyCommunityTabItem) -> Unit = {},
    onFilterClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onItemClick: (dramaId: Long) -> Unit = {},
    onSearchClick: () -> Unit = {},
) {
    // Logs which of the content, loading or error states is being rendered.
    LaunchedEffect(uiState.isLoading, uiState.errorMessage, uiState.content) {
        // Reruns whenever loading, error or content changes, and uses the same priority as the
        // rendering below, so the log names the branch actually on screen.
        when {
            uiState.content != null -> {
                Log.d(
                    "TheaterHomeUI",
                    "render: content ready, cards=${uiState.content.cards.size}, selectedTab=${uiState.content.selectedTabId ?: "all"}",
                )
            }
            uiState.isLoading -> Log.d("TheaterHomeUI", "render: loading")
            else -> Log.e("TheaterHomeUI", "render: error, message=${uiState.errorMessage ?: "短剧内容加载失败"}")
        }
    }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background),
    ) {
        val screenWidth = maxWidth
        // The padding scales with the available width and is then clamped between the min and max
        // constants, so very narrow or wide screens keep bounded margins.
        val sidePadding = (screenWidth * THEATER_SIDE_PADDING_RATIO).coerceIn(
            THEATER_SIDE_PADDING_MIN,
            THEATER_SIDE_PADDING_MAX,
        )
        // Content takes priority over loading, so a refresh that still has content keeps showing
        // it. The error branch only runs when there is no content and nothing is loading, and
        // falls back to a fixed message when errorMessage is null.
        when {
            uiState.content != null -> {
                TheaterHomeContent(
                    content = uiState.content,
                    isRefreshing = uiState.isRefreshing,
                    onCategorySelected = onCategorySelected,
                    onRefresh = onRefresh,
                    onTabSelected = onTabSelected,
                    onFilterClick = onFilterClick,
                    onItemClick = onItemClick,
                    onSearchClick = onSearchClick,
                )
            }
            uiState.isLoading -> TheaterHomeLoading(sidePadding)
            else -> TheaterHomeError(
                message = uiState.errorMessage ?: "短剧内容加载失败",
                onRetryClick = onRetryClick,
            )
        }
    }
}

@Composable
private fun TheaterHomeContent(
    content: TheaterHomeContent,
    isRefreshing: Boolean,
    onCategorySelected: (String?) -> Unit,
    onRefresh: () -> Unit,
    onTabSelected: (HappyCommunityTabItem) -> Unit,
    onFilterClick: () -> Unit,
    onItemClick: (dramaId: Long) -> Unit,
    onSearchClick: () -> Unit,
) {
    // The category tabs inside the hero select a category, the filter entry beside them opens the
    // filter, and both the hero and the cards open the drama they show. The bottom tab bar is
    // drawn above the scrolling content.
    Box(modifier = Modifier.fillMaxSize()) {
        HomeContent(
            content = content,
            isRefreshing = isRefreshing,
            onRefresh = onRefresh,
            onSearchClick = onSearchClick,
            onPlayClick = onItemClick,
            onCategorySelected = onCategorySelected,
            onFilterClick = onFilterClick,
        )
        HappyCommunityTabBar(
            items = buildTheaterTabItems(),
            onTabSelected = onTabSelected,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }
}

/** Full-screen loading text; the side padding keeps it clear of the screen edges. */
@Composable
private fun TheaterHomeLoading(sidePadding: Dp) {
    Box(modifier = Modifier.fillMaxSize().padding(horizontal = sidePadding), contentAlignment = Alignment.Center) {
        Text(text = "短剧内容加载中...", color = Color.White.copy(alpha = 0.88f), fontSize = 15.sp)
    }
}

/** Full-screen error text; tapping it retries. */
@Composable
private fun TheaterHomeError(message: String, onRetryClick: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize().noRippleClickable(onClick = onRetryClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = message, color = Color.White.copy(alpha = 0.88f), fontSize = 14.sp)
    }
}

private const val THEATER_SIDE_PADDING_RATIO = 24f / 375f
private val THEATER_SIDE_PADDING_MIN = 16.dp
private val THEATER_SIDE_PADDING_MAX = 32.dp

/** Design canvas the theater home layout is drawn against. */
private const val DESIGN_WIDTH_PX = 375f
private const val DESIGN_HEIGHT_PX = 812f

/*
 * Renders the theater home page from the view model's UI state, sizing every dimension against a
 * fixed design canvas so the layout stretches with the screen. The main screen derives width and
 * height scale factors from the available space and passes them, with the content, to a search
 * bar, hero section and card grid stacked in one scrolling column. Pulling down calls the view
 * model's refresh, and the state's refreshing flag drives the indicator. Click callbacks pass
 * straight through, except the hero drama click, which is wrapped here to resolve an optional id.
 */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TheaterHomeScreen(
    viewModel: TheaterHomeViewModel,
    onBack: () -> Unit,
    onSearchClick: () -> Unit,
    onPlayClick: (Long) -> Unit,
    onAddClick: () -> Unit,
    onSearchMainClick: () -> Unit,
    onProfileClick: () -> Unit,
    onCategorySelected: (String?) -> Unit,
    onFilterClick: () -> Unit,
) {
    // Collecting the state flow recomposes the screen whenever the view model emits new content or
    // a new refreshing flag. Nothing is drawn until content has loaded.
    val uiState by viewModel.uiState.collectAsState()
    val content = uiState.content ?: return
    HomeContent(content, uiState.isRefreshing, viewModel::refresh, onSearchClick, onPlayClick, onCategorySelected, onFilterClick)
}

/**
 * Search bar, hero section and card grid in one pull-to-refresh column, scaled against the design
 * canvas.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HomeContent(
    content: TheaterHomeContent,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onSearchClick: () -> Unit,
    onPlayClick: (Long) -> Unit,
    onCategorySelected: (String?) -> Unit,
    onFilterClick: () -> Unit,
) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // Horizontal sizes use the width ratio and vertical sizes the height ratio, so on a screen
        // twice the design width but equal to the design height, scale is 2 and heightScale is 1.
        val scale = maxWidth.value / DESIGN_WIDTH_PX
        val heightScale = maxHeight.value / DESIGN_HEIGHT_PX
        // Text follows the width ratio, so font size tracks horizontal space rather than screen
        // height.
        val fontScale = scale
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = onRefresh,
        ) {
            // Scroll is applied before the bottom padding, so the padding belongs to the scrolled
            // content and leaves a height-scaled gap after the grid.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = pxY(95f, heightScale))
            ) {
                TheaterSearchBar(content, scale, heightScale, fontScale, onSearchClick)
                // Plays the hero drama, if the content has one
                val onHeroDramaClick: () -> Unit = remember(content, onPlayClick) {
                    {
                        // The remember is keyed on content and onPlayClick, so this lambda is
                        // rebuilt when either changes and reads the current heroDramaId rather
                        // than one from older content; a null id makes the tap do nothing.
                        val heroDramaId = content.heroDramaId
                        if (heroDramaId != null) {
                            onPlayClick(heroDramaId)
                        }
                    }
                }
                // The hero section gets the category and filter callbacks as is, plus the wrapped
                // drama click.
                TheaterHeroSection(
                    content,
                    scale,
                    heightScale,
                    fontScale,
                    onCategorySelected,
                    onFilterClick,
                    onHeroDramaClick,
                )
                // The grid receives onPlayClick, which takes a Long id, and a height-scaled top
                // gap separating it from the hero section.
                TheaterCardGrid(
                    content.cards,
                    scale,
                    heightScale,
                    fontScale,
                    onPlayClick,
                    Modifier.padding(top = pxY(24f, heightScale)),
                )
            }
        }
    }
}

/**
 * Draws a tappable search field inset from the sides and top, with each size passed through pxX or
 * pxY with the matching scale.
 */
@Composable
private fun TheaterSearchBar(
    content: TheaterHomeContent,
    scale: Float,
    heightScale: Float,
    fontScale: Float,
    onSearchClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = pxX(15f, scale),
                top = pxY(52f, heightScale),
                end = pxX(15f, scale),
            )
    ) {
        // Clip precedes background, so the translucent fill gets rounded corners, and the padding
        // comes last so the icon and texts sit inside that fill.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(pxY(34f, heightScale))
                .clickable(onClick = onSearchClick)
                .clip(RoundedCornerShape(pxX(5f, scale)))
                .background(Color.White.copy(alpha = 0.1f))
                .padding(horizontal = pxX(15f, scale)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With SpaceBetween, this icon-and-placeholder group sits at the start and the action
            // text at the end.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(R.drawable.theater_home_search_icon),
                    contentDescription = null,
                    modifier = Modifier.size(pxX(17f, scale), pxY(17f, heightScale)),
                )
                // Line height equal to font size keeps the text box tight around the glyphs inside
                // the fixed-height, vertically centered row.
                Text(
                    text = content.searchPlaceholder,
                    modifier = Modifier.padding(start = pxX(10f, scale)),
                    color = Color.White.copy(alpha = 0.5f),
                    style = TextStyle(
                        fontSize = 12.sp.scaled(fontScale),
                        fontWeight = FontWeight.Normal,
                        lineHeight = 12.sp.scaled(fontScale),
                    ),
                )
            }
            Text(
                text = content.searchActionText,
                color = Color.White,
                style = TextStyle(
                    fontSize = 12.sp.scaled(fontScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 12.sp.scaled(fontScale),
                ),
            )
        }
    }
}

/*
 * Draws the theater hero banner from a single TheaterHomeContent value and keeps no state of its
 * own. The banner has four layers stacked in one Box, from back to front: a background, a
 * darkening overlay, the tabs at the top, and the text block at the bottom. User input is passed
 * back out through three callbacks. Every size goes through pxX or pxY with scaleX or scaleY, and
 * every font size goes through scaled with fontScale, so the whole banner scales with the factors
 * the caller passes in.
 */

/*
 * Hero section at the top of the theater home screen: cover image or gradient
 * background, the category tabs, and the title, badge, category and episode texts.
 */
@Composable
private fun TheaterHeroSection(
    content: TheaterHomeContent,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onTabSelected: (String?) -> Unit,
    onFilterClick: () -> Unit,
    onHeroClick: () -> Unit
) {
    // The modifier order matters here. The click target covers the full scaled 400 height, because
    // clickable comes before padding. The top padding then shifts every child down, so the
    // fillMaxSize layers fill only the remaining height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(pxY(400f, scaleY))
            .clickable(onClick = onHeroClick)
            .padding(top = pxY(14f, scaleY))
    ) {
        // If the cover is null, empty or only whitespace, the fallback gradient is drawn instead
        // of an image.
        if (!content.heroCoverImage.isNullOrBlank()) {
            // Crop scales the image until it covers the whole area and cuts off whatever
            // overflows, so the image never leaves bars. The hero title is reused as the
            // description for accessibility.
            AsyncImage(
                model = content.heroCoverImage,
                contentDescription = content.heroTitle,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // The fallback gradient uses the same three stops as the overlay below, except that
            // its first stop is fully opaque.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFF283644),
                                Color(0x330F1116),
                                Color(0xFF0F1116)
                            )
                        )
                    )
            )
        }

        // Darkening overlay drawn above the cover
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0x55283644),
                            Color(0x330F1116),
                            Color(0xFF0F1116)
                        )
                    )
                )
        )

        // The tabs sit after both background layers, so they draw on top of them. Their own top
        // padding adds to the Box's top padding, which puts them about 28 scaled units below the
        // Box's top edge.
        TheaterCategoryTabs(
            content.tabs,
            content.selectedTabId,
            scaleX,
            scaleY,
            fontScale,
            onTabSelected,
            onFilterClick,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = pxX(15f, scaleX), top = pxY(14f, scaleY))
        )

        // The text block is pinned to the bottom-left with 32 scaled units of bottom padding. The
        // matching start and end padding limit how wide the texts can grow before they wrap.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(
                    start = pxX(15f, scaleX),
                    end = pxX(15f, scaleX),
                    bottom = pxY(32f, scaleY)
                )
        ) {
            // The line height equals the font size, so a long title that wraps stacks its lines
            // tightly, 28sp apart before scaling.
            Text(
                text = content.heroTitle,
                color = Color.White,
                style = TextStyle(
                    fontSize = scaled(28.sp, fontScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = scaled(28.sp, fontScale)
                )
            )
            // The row centres the badge, the category text, the divider and the episode text on
            // one vertical axis, 8 scaled units below the title.
            Row(
                modifier = Modifier.padding(top = pxY(8f, scaleY)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // clip comes before background so the fill gets the rounded corners. padding comes
                // after background so the inner space is filled with the primary colour.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(pxX(2f, scaleX)))
                        .background(HappyCommunityColors.primary)
                        .padding(horizontal = pxX(8f, scaleX), vertical = pxY(4f, scaleY))
                ) {
                    // The badge text uses a dark colour instead of white so that it contrasts with
                    // the primary-coloured fill.
                    Text(
                        text = content.heroBadgeText,
                        color = Color(0xFF161E31),
                        style = TextStyle(
                            fontSize = scaled(9.sp, fontScale),
                            fontWeight = FontWeight.Bold,
                            lineHeight = scaled(9.sp, fontScale)
                        )
                    )
                }
                // The start padding here and on the divider and episode text gives an even 8-unit
                // gap between the row's items.
                Text(
                    text = content.heroCategoryText,
                    modifier = Modifier.padding(start = pxX(8f, scaleX)),
                    color = Color.White,
                    style = TextStyle(
                        fontSize = scaled(12.sp, fontScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = scaled(12.sp, fontScale)
                    )
                )
                // Thin vertical divider between category and episode texts
                Box(
                    modifier = Modifier
                        .padding(start = pxX(8f, scaleX))
                        .width(pxX(1f, scaleX))
                        .height(pxY(8f, scaleY))
                        .background(Color.White.copy(alpha = 0.3f))
                )
                // The episode text uses the same style as the category text, so both sides of the
                // divider look the same.
                Text(
                    text = content.heroEpisodeText,
                    modifier = Modifier.padding(start = pxX(8f, scaleX)),
                    color = Color.White,
                    style = TextStyle(
                        fontSize = scaled(12.sp, fontScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = scaled(12.sp, fontScale)
                    )
                )
            }
        }
    }
}

/*
 * Draws a horizontally scrolling row with a filter entry (icon plus label) in front of one text
 * tab per category. Taps only report upward: the filter click goes to onFilterClick and a tab tap
 * passes its category id to onCategorySelected, while the caller owns which id is selected.
 * Spacing and icon size go through pxX and pxY with scaleX and scaleY, and font sizes go through
 * scaled with fontScale.
 */

// Part of the theater home screen: the horizontally scrolling row of category tabs
// with the filter entry in front of them.
@Composable
private fun TheaterCategoryTabs(
    list: List<TheaterCategory>,
    selectedId: String?,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onCategorySelected: (String?) -> Unit,
    onFilterClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The scroll modifier sits on the outer row, so the filter entry scrolls away together with
    // the tabs instead of staying pinned.
    Row(
        modifier = modifier.horizontalScroll(rememberScrollState()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and the label share one click target, and its end padding gives the same gap
        // before the first tab that each tab leaves after itself.
        Row(
            modifier = Modifier
                .padding(end = pxX(20f, scaleX))
                .noRippleClickable(onClick = onFilterClick),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.theater_home_filter_icon),
                contentDescription = null,
                modifier = Modifier.size(pxX(18f, scaleX), pxY(18f, scaleY))
            )
            Text(
                text = "筛选",
                modifier = Modifier.padding(start = pxX(6f, scaleX)),
                style = TextStyle(
                    fontSize = scaled(14.sp, fontScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = scaled(14.sp, fontScale)
                ),
                color = Color.White.copy(alpha = 0.7f)
            )
        }
        // An empty list shows only the filter entry. If no id equals selectedId, no tab is active,
        // and categories with duplicate ids would all show as active.
        list.forEachIndexed { index, category ->
            val active = category.id == selectedId
            // The active tab's text grows from 14 to 18 sp with a matching line height, so the tab
            // gets wider and the tabs after it shift.
            Text(
                text = category.name,
                modifier = Modifier
                    .padding(end = pxX(20f, scaleX))
                    .noRippleClickable {
                        // Only the id is reported here, so the highlight moves only when the
                        // caller passes a new selectedId.
                        onCategorySelected(category.id)
                    },
                style = TextStyle(
                    fontSize = scaled(if (active) 18.sp else 14.sp, fontScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = scaled(if (active) 18.sp else 14.sp, fontScale)
                ),
                color = when {
                    active -> Color.White
                    // The active check comes first, so the last tab is dimmed only when it is not
                    // selected. For example, with three categories and the second selected, the
                    // third is drawn at alpha 0.35.
                    index == list.lastIndex -> Color.White.copy(alpha = 0.35f)
                    else -> Color.White.copy(alpha = 0.7f)
                }
            )
        }
    }
}

/*
 * Renders theater cards as a two-column grid: the list is split into pairs, each pair becomes a
 * row of equally weighted cards, and a click on a card reports its shortplayId through
 * onCardClick.
 */

// Lays out theater cards in rows of two; a lone last card gets an empty slot beside it.
@Composable
private fun TheaterCardGrid(
    items: List<TheaterCard>,
    scaleWidth: Float,
    scaleHeight: Float,
    textScale: Float,
    onCardClick: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Side padding and row gaps use fixed values passed through pxX and pxY with the scale
    // factors.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = pxX(15.0f, scaleWidth)
            ),
        verticalArrangement = Arrangement.spacedBy(
            pxY(28.0f, scaleHeight)
        ),
        horizontalAlignment = Alignment.Start
    ) {
        // chunked(2) gives pairs plus a final single when the count is odd, so five cards make
        // three rows, the last holding one card. An empty list draws no rows.
        items.chunked(2).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    pxX(10.0f, scaleWidth)
                ),
                verticalAlignment = Alignment.Top
            ) {
                rowItems.forEach { item ->
                    TheaterCardItem(
                        item,
                        scaleWidth,
                        scaleHeight,
                        textScale,
                        { onCardClick(item.shortplayId) },
                        Modifier.weight(1f)
                    )
                }
                // The weighted filler keeps a lone card at half the row width, matching the cards
                // in full rows.
                if (rowItems.size == 1) {
                    Box(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/*
 * Renders one theater card as a composable column: a fixed-height cover area with stacked layers
 * above a title and a row of badges. Every size goes through pxX or pxY with scaleX or scaleY, and
 * every font size through scaled with fontScale, so the caller controls the whole card's
 * proportions through three numbers. All colors and texts come from the TheaterCard, and the only
 * branches are whether a cover image and an extra label are present. The tap handler is attached
 * once to the outer column, so the entire card, including its text below the cover, forwards to
 * onClick.
 */

// Draws a single theater card: its cover, tag, heat line, title, meta badge and
// optional extra label, sized by the given scales.
@Composable
private fun TheaterCardItem(
    card: TheaterCard,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so any width or position it sets applies before the click
    // handling is chained on.
    Column(
        modifier = modifier.noRippleClickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Cover area whose height depends only on scaleY, while its width fills what the caller
        // gives; the clip rounds every layer drawn inside it, since a Box draws its children in
        // order and later ones sit on top.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(pxY(230f, scaleY))
                .clip(RoundedCornerShape(pxX(3f, scaleX)))
                .background(
                    Brush.verticalGradient(
                        colors = listOf(card.cardGradientStart, card.cardGradientEnd),
                    ),
                ),
        ) {
            // A null or blank cover leaves just the card's own start-to-end gradient visible as
            // the cover.
            if (!card.coverImage.isNullOrBlank()) {
                // Crop fills the whole area whatever the image's aspect ratio, trimming the
                // overflow rather than leaving bars.
                AsyncImage(
                    model = card.coverImage,
                    contentDescription = card.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            // matchParentSize makes this shade layer take the cover's size without changing it.
            // With three evenly spaced stops, the top half stays clear and the darkening ramps up
            // only over the lower half.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                Color.Transparent,
                                Color(0xA6000000),
                            ),
                        ),
                    ),
            )

            // The tag sits in the top-right corner with only its bottom-start corner rounded. Its
            // top-end corner is still curved by the cover's clip, so it reads as a tab cut into
            // the corner.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clip(
                        RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomEnd = 0.dp,
                            bottomStart = pxX(4f, scaleX),
                        ),
                    )
                    .background(card.tagBackgroundColor)
                    .padding(
                        horizontal = pxX(8f, scaleX),
                        vertical = pxY(5f, scaleY),
                    ),
            ) {
                // Line height equal to the font size keeps the text box as tall as the font, so
                // the padding alone sets the tag's height.
                Text(
                    text = card.tagText,
                    color = card.tagTextColor,
                    style = TextStyle(
                        fontSize = scaled(11.sp, fontScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = scaled(11.sp, fontScale),
                    ),
                )
            }

            // A strip at the bottom of the cover, fading to solid black, keeps the white heat text
            // readable over bright images; it is drawn after the tag, so it would cover the tag if
            // the cover were short enough for them to meet.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(pxY(31f, scaleY))
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(Color.Transparent, Color.Black),
                        ),
                    ),
            ) {
                // Aligned to the strip's bottom-start with bottom padding, so the row's baseline
                // position stays fixed even if the strip's height changes.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(
                            start = pxX(10f, scaleX),
                            bottom = pxY(7f, scaleY),
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon is decorative, so it has no content description; its width and
                    // height use separate axis scales and can stretch if scaleX and scaleY differ.
                    Image(
                        painter = painterResource(id = R.drawable.theater_home_heat_icon),
                        contentDescription = null,
                        modifier = Modifier.size(
                            width = pxX(9f, scaleX),
                            height = pxY(9f, scaleY),
                        ),
                    )
                    // The start padding sets the gap after the icon, instead of using a spacer.
                    Text(
                        text = card.heatText,
                        modifier = Modifier.padding(start = pxX(6f, scaleX)),
                        color = Color.White,
                        style = TextStyle(
                            fontSize = scaled(12.sp, fontScale),
                            fontWeight = FontWeight.Normal,
                            lineHeight = scaled(12.sp, fontScale),
                        ),
                    )
                }
            }
        }

        // The title is always white and has no line limit, so a long title wraps and makes the
        // card taller.
        Text(
            text = card.title,
            modifier = Modifier.padding(top = pxY(7f, scaleY)),
            color = Color.White,
            style = TextStyle(
                fontSize = scaled(15.sp, fontScale),
                fontWeight = FontWeight.Bold,
                lineHeight = scaled(15.sp, fontScale),
            ),
        )

        // The meta badge always shows, even for empty text, while the extra label beside it is
        // conditional.
        Row(
            modifier = Modifier.padding(top = pxY(7f, scaleY)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clipping before background and padding makes the rounded fill include the padding
            // area.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(pxX(2f, scaleX)))
                    .background(card.metaBadgeBackgroundColor)
                    .padding(
                        horizontal = pxX(6f, scaleX),
                        vertical = pxY(2f, scaleY),
                    ),
            ) {
                Text(
                    text = card.metaBadgeText,
                    color = card.metaBadgeTextColor,
                    style = TextStyle(
                        fontSize = scaled(11.sp, fontScale),
                        fontWeight = FontWeight.Normal,
                        lineHeight = scaled(11.sp, fontScale),
                    ),
                )
            }

            // Only null or empty text hides the label. Unlike the cover check, a blank label such
            // as a single space still draws a colored badge.
            if (!card.extraLabelText.isNullOrEmpty()) {
                Box(
                    modifier = Modifier
                        .padding(start = pxX(8f, scaleX))
                        .clip(RoundedCornerShape(pxX(2f, scaleX)))
                        .background(card.extraLabelBackgroundColor)
                        .padding(
                            horizontal = pxX(6f, scaleX),
                            vertical = pxY(2f, scaleY),
                        ),
                ) {
                    // The 8-unit start padding on the outer modifier chain is applied before the
                    // clip, so it spaces the label from the meta badge without being filled by the
                    // label's background.
                    Text(
                        text = card.extraLabelText,
                        color = card.extraLabelTextColor,
                        style = TextStyle(
                            fontSize = scaled(11.sp, fontScale),
                            fontWeight = FontWeight.Normal,
                            lineHeight = scaled(11.sp, fontScale),
                        ),
                    )
                }
            }
        }
    }
}

/*
 * Supplies sample theater-home data for the design preview and a private helper that builds the
 * four bottom-navigation tab items. The preview builds a fixed TheaterHomeUiState, passes it to
 * TheaterHomeScreen alone (its callbacks keep their empty defaults) in the app theme. It shares no
 * state and makes no calls to load data, so everything on screen comes from the literals below.
 */

// Bottom navigation tabs, with the theater tab marked as selected.
private fun buildTheaterTabItems(): List<HappyCommunityTabItem> = listOf(
    HappyCommunityTabItem(label = "首页", iconRes = R.drawable.home_tab_home_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
    HappyCommunityTabItem(label = "剧场", iconRes = R.drawable.home_tab_theater_selected, isSelected = true, iconWidth = 24.dp, iconHeight = 24.dp),
    HappyCommunityTabItem(label = "赚钱", iconRes = R.drawable.home_tab_money_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
    HappyCommunityTabItem(label = "我的", iconRes = R.drawable.home_tab_profile_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
)

/**
 * Renders TheaterHomeScreen with hard-coded content so the layout can be checked without a view
 * model. There are no category tabs, so only the filter entry shows above the hero text.
 */
@Preview
@Composable
private fun TheaterHomeScreenPreview() {
    // Wrapping in the theme lets the preview pick up the app's theme values rather than the
    // defaults.
    HappyCommunityTheme {
        TheaterHomeScreen(
            TheaterHomeUiState(
                isLoading = false,
                content = TheaterHomeContent(
                    searchPlaceholder = "搜索剧集 / 达人",
                    searchActionText = "搜索",
                    tabs = emptyList(),
                    selectedTabId = null,
                    heroTitle = "每天进剧场逛一下",
                    heroBadgeText = "每日精选",
                    heroCategoryText = "看剧、互动、赚 token，一站式体验",
                    heroEpisodeText = "继续观看",
                    cards = listOf(
                        TheaterCard(
                            shortplayId = 1L,
                            title = "霸道女总裁",
                            tagText = "42集",
                            tagBackgroundColor = Color(0xFF8B78C8),
                            tagTextColor = Color.White,
                            heatText = "98万",
                            metaBadgeText = "129赚币",
                            metaBadgeBackgroundColor = Color(0x1A9B69C0),
                            metaBadgeTextColor = Color(0xFF9B69C0),
                            metaText = "第42集 · 即将看完",
                            cardGradientStart = Color(0xFF8B78C8),
                            cardGradientEnd = Color(0xFF9B69C0),
                        ),
                    ),
                ),
            ),
        )
    }
}
