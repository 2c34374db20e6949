/*
 * Renders a theater ranking page in Jetpack Compose: a search bar, a horizontally scrolling row of
 * filter and category tabs, a section title, and a two-column grid of ranked drama cards, with the
 * app's bottom tab bar drawn over the list. TheaterRankingRoute reads TheaterRankingUiState from
 * the view model and passes it to the stateless TheaterRankingScreen. The screen works out width,
 * height and text scale factors from the space it is given and passes them into every header, grid
 * and card call. Dimensions are written as design-frame numbers and passed through pxX, pxY and
 * scaled together with those factors. Nothing here changes state: each tap goes up through a
 * callback lambda, and every callback does nothing by default.
 */
package bralatix.shequ.feature.theater.ranking.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import coil3.compose.AsyncImage

import bralatix.shequ.R
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import bralatix.shequ.feature.theater.ranking.domain.model.TheaterRankingCard
import bralatix.shequ.feature.theater.ranking.domain.model.TheaterRankingContent

/**
 * Connects the view model to the screen and passes every callback through unchanged, so the caller
 * decides what each tap does.
 */
@Composable
fun TheaterRankingRoute(
    viewModel: TheaterRankingViewModel,
    onTabClick: (HappyCommunityTabItem) -> Unit = {},
    onSearchClick: () -> Unit = {},
    onFeaturedClick: () -> Unit = {},
    onNewDramaClick: () -> Unit = {},
    onHotClick: () -> Unit = {},
    onClassicClick: () -> Unit = {},
    onFilterClick: () -> Unit = {},
    onDramaClick: (Long) -> Unit = {}
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so a
    // backgrounded screen stops observing and recomposes from the latest value when it returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    TheaterRankingScreen(
        uiState = uiState,
        onTabClick = onTabClick,
        onSearchClick = onSearchClick,
        onFeaturedClick = onFeaturedClick,
        onNewDramaClick = onNewDramaClick,
        onHotClick = onHotClick,
        onClassicClick = onClassicClick,
        onFilterClick = onFilterClick,
        onDramaClick = onDramaClick
    )
}

/**
 * Draws whatever uiState holds and keeps no state of its own, which lets the preview call it
 * without a view model.
 */
@Composable
fun TheaterRankingScreen(
    uiState: TheaterRankingUiState,
    onTabClick: (HappyCommunityTabItem) -> Unit = {},
    onSearchClick: () -> Unit = {},
    onFeaturedClick: () -> Unit = {},
    onNewDramaClick: () -> Unit = {},
    onHotClick: () -> Unit = {},
    onClassicClick: () -> Unit = {},
    onFilterClick: () -> Unit = {},
    onDramaClick: (Long) -> Unit = {}
) {
    // With no content the composable returns before emitting anything, so neither the dark
    // background nor the bottom tab bar appears until content is present.
    val content = uiState.content ?: return
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize().background(Color(0xFF0F1116))
    ) {
        // Scale factors relative to the 375x812 design frame
        val widthScale = maxWidth.value / 375f
        val heightScale = maxHeight.value / 812f
        // Text uses the smaller of the two factors so it never grows faster than either axis. On a
        // 411x891 space the factors are about 1.096 and 1.097, so textScale is 1.096. On a short
        // 375x667 space heightScale is about 0.821, so the text shrinks with the height.
        val textScale = minOf(widthScale, heightScale)
        // The tab bar is a sibling of the list inside this Box, so it is drawn on top of the list
        // rather than beside it.
        Box(modifier = Modifier.fillMaxSize()) {
            // The bottom content padding adds 104 design px at the end of the list, leaving room
            // for the tab bar that covers its bottom edge.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = pxY(104f, heightScale))
            ) {
                item {
                    TheaterRankingHeader(
                        content = content,
                        widthScale = widthScale,
                        heightScale = heightScale,
                        textScale = textScale,
                        onSearchClick = onSearchClick,
                        onFeaturedClick = onFeaturedClick,
                        onNewDramaClick = onNewDramaClick,
                        onHotClick = onHotClick,
                        onClassicClick = onClassicClick,
                        onFilterClick = onFilterClick
                    )
                }
                // The whole grid is one lazy item built from a plain Column, so every card is
                // composed at once rather than row by row as it scrolls into view.
                item {
                    TheaterRankingGrid(
                        cards = content.cards,
                        widthScale = widthScale,
                        heightScale = heightScale,
                        textScale = textScale,
                        onDramaClick = onDramaClick
                    )
                }
            }
            // Its items come from a fixed builder, so the highlighted tab does not follow uiState.
            HappyCommunityTabBar(
                items = buildTheaterRankingTabItems(),
                onTabSelected = onTabClick,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}

/**
 * Builds the top section, inset 52 design px from the top and 15 from each side.
 */
@Composable
private fun TheaterRankingHeader(
    content: TheaterRankingContent,
    widthScale: Float,
    heightScale: Float,
    textScale: Float,
    onSearchClick: () -> Unit,
    onFeaturedClick: () -> Unit,
    onNewDramaClick: () -> Unit,
    onHotClick: () -> Unit,
    onClassicClick: () -> Unit,
    onFilterClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = pxX(15f, widthScale),
                top = pxY(52f, heightScale),
                end = pxX(15f, widthScale)
            )
    ) {
        // The whole search row, placeholder and action text included, is one click target for
        // onSearchClick; SpaceBetween pushes the action text to the far end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(pxY(34f, heightScale))
                .clickable(onClick = onSearchClick)
                .clip(RoundedCornerShape(pxX(5f, widthScale)))
                .background(Color.White.copy(alpha = 0.1f))
                .padding(horizontal = pxX(15f, widthScale)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(R.drawable.theater_home_search_icon),
                    contentDescription = null,
                    modifier = Modifier.size(pxX(17f, widthScale), pxY(17f, heightScale))
                )
                Text(
                    text = content.searchPlaceholder,
                    modifier = Modifier.padding(start = pxX(10f, widthScale)),
                    color = Color.White.copy(alpha = 0.5f),
                    style = TextStyle(
                        fontSize = 12.sp.scaled(textScale),
                        fontWeight = FontWeight.Normal,
                        lineHeight = 12.sp.scaled(textScale)
                    )
                )
            }
            Text(
                text = content.searchActionText,
                color = Color.White,
                style = TextStyle(
                    fontSize = 12.sp.scaled(textScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 12.sp.scaled(textScale)
                )
            )
        }
        // Horizontal scrolling lets the filter entry and the tabs run past the screen width
        // instead of wrapping or being squeezed.
        Row(
            modifier = Modifier
                .padding(top = pxY(15f, heightScale))
                .horizontalScroll(rememberScrollState()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The filter entry is always first in the scrolling row and stays clickable whichever
            // tab is selected.
            Row(
                modifier = Modifier
                    .padding(end = pxX(20f, widthScale))
                    .noRippleClickable(onClick = onFilterClick),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.theater_home_filter_icon),
                    contentDescription = null,
                    modifier = Modifier.size(pxX(18f, widthScale), pxY(18f, heightScale))
                )
                Text(
                    text = "筛选",
                    modifier = Modifier.padding(start = pxX(6f, widthScale)),
                    color = Color.White.copy(alpha = 0.7f),
                    style = TextStyle(
                        fontSize = 14.sp.scaled(textScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = 14.sp.scaled(textScale)
                    )
                )
            }
            // Tabs are matched to callbacks by their exact label text. A label that is not one of
            // the four known ones gets null and is drawn as plain text that cannot be tapped.
            content.tabs.forEach { tab ->
                val selected = tab == content.selectedTab
                val onClick = when (tab) {
                    "精选" -> onFeaturedClick
                    "新剧" -> onNewDramaClick
                    "热播" -> onHotClick
                    "经典好剧" -> onClassicClick
                    else -> null
                }
                // Only an unselected tab with a known label is clickable. For example, with
                // selectedTab "热播" that tab is drawn at 18 sp in full white and ignores taps,
                // while "精选" is drawn at 14 sp at 70% alpha and calls onFeaturedClick. softWrap
                // false with a single line and visible overflow keeps long labels such as "经典好剧"
                // on one line, and the row's scroll gives them room.
                Text(
                    text = tab,
                    modifier = Modifier
                        .padding(end = pxX(20f, widthScale))
                        .then(
                            if (!selected && onClick != null) {
                                Modifier.noRippleClickable(onClick = onClick)
                            } else {
                                Modifier
                            }
                        ),
                    color = Color.White.copy(alpha = if (selected) 1f else 0.7f),
                    overflow = TextOverflow.Visible,
                    softWrap = false,
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = if (selected) 18.sp.scaled(textScale) else 14.sp.scaled(textScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = if (selected) 18.sp.scaled(textScale) else 14.sp.scaled(textScale)
                    )
                )
            }
        }
        // The title is painted with a horizontal brush that fades from 70% to 20% white across its
        // width instead of a flat color.
        Text(
            text = content.sectionTitle,
            modifier = Modifier.padding(top = pxY(34f, heightScale)),
            style = TextStyle(
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.7f),
                        Color.White.copy(alpha = 0.2f)
                    )
                ),
                fontSize = 14.sp.scaled(textScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 14.sp.scaled(textScale)
            )
        )
    }
}

/**
 * Lays the cards out two per row, 25 design px below the header, with 28 design px between rows.
 */
@Composable
private fun TheaterRankingGrid(
    cards: List<TheaterRankingCard>,
    widthScale: Float,
    heightScale: Float,
    textScale: Float,
    onDramaClick: (Long) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = pxX(15f, widthScale),
                top = pxY(25f, heightScale),
                end = pxX(15f, widthScale)
            ),
        verticalArrangement = Arrangement.spacedBy(pxY(28f, heightScale))
    ) {
        // chunked(2) splits the list into pairs, with a shorter last chunk when the count is odd:
        // 5 cards give rows of 2, 2 and 1. An empty list gives no rows, so only the padding
        // remains.
        cards.chunked(2).forEach { rowCards ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(pxX(10f, widthScale))
            ) {
                // Each card has weight 1f, so in a full row the two cards share the width left
                // after the 10 design px gap. A lone card in the last row takes the whole width.
                rowCards.forEach { card ->
                    TheaterRankingCardItem(
                        card = card,
                        widthScale = widthScale,
                        heightScale = heightScale,
                        textScale = textScale,
                        onDramaClick = onDramaClick,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}

/**
 * Draws one card: a clickable cover box 230 design px tall, followed by the title and the hot
 * value text.
 */
@Composable
private fun TheaterRankingCardItem(
    card: TheaterRankingCard,
    widthScale: Float,
    heightScale: Float,
    textScale: Float,
    onDramaClick: (Long) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        // A tap on the cover box calls onDramaClick with the card's dramaId; the title and hot
        // value below are outside the click target.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(pxY(230f, heightScale))
                .clickable(onClick = { onDramaClick(card.dramaId) })
                .clip(RoundedCornerShape(pxX(5f, widthScale)))
                .background(
                    Brush.verticalGradient(
                        colors = listOf(card.cardGradientStart, card.cardGradientEnd)
                    )
                )
        ) {
            // The card's gradient is the box background beneath the image, so it shows when
            // coverImage is null or blank and wherever the image draws nothing. With an image,
            // Crop fills the whole box and may cut its edges to keep the aspect ratio.
            if (!card.coverImage.isNullOrBlank()) {
                AsyncImage(
                    model = card.coverImage,
                    contentDescription = card.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            // Adds a band 50 design px tall along the bottom of the cover. The colors are listed
            // end-first, so overlayEndColor is at its top edge and overlayStartColor at the
            // bottom, behind the rank number.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(pxY(50f, heightScale))
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(card.overlayEndColor, card.overlayStartColor)
                        )
                    )
            )
            // The rank number is moved 12 design px down from the bottom-left corner. The box is
            // clipped to its rounded shape before its content is drawn, so the part pushed below
            // the edge is cut off. The white-to-transparent brush fades the rest toward the
            // bottom.
            Text(
                text = card.rank.toString(),
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = pxX(2f, widthScale))
                    .offset(y = pxY(12f, heightScale)),
                style = TextStyle(
                    brush = Brush.verticalGradient(
                        colors = listOf(Color.White, Color.Transparent)
                    ),
                    fontSize = 60.sp.scaled(textScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 60.sp.scaled(textScale)
                )
            )
        }
        // The title and hot value sit outside the cover box, so they are not clipped and do not
        // respond to taps.
        Text(
            text = card.title,
            modifier = Modifier.padding(top = pxY(6f, heightScale)),
            color = Color(0xFF7E838F),
            style = TextStyle(
                fontSize = 15.sp.scaled(textScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp.scaled(textScale)
            )
        )
        Text(
            text = card.hotValueText,
            modifier = Modifier.padding(top = pxY(5f, heightScale)),
            color = Color.White,
            style = TextStyle(
                fontSize = 11.sp.scaled(textScale),
                fontWeight = FontWeight.Normal,
                lineHeight = 11.sp.scaled(textScale)
            )
        )
    }
}

/**
 * Builds the four bottom tabs with the theater entry always marked selected. The list is built
 * again on every recomposition of TheaterRankingScreen.
 */
private fun buildTheaterRankingTabItems(): List<HappyCommunityTabItem> {
    return listOf(
        HappyCommunityTabItem(
            label = "首页",
            iconRes = R.drawable.home_tab_home_unselected,
            iconWidth = 24.dp,
            iconHeight = 24.dp
        ),
        HappyCommunityTabItem(
            label = "剧场",
            iconRes = R.drawable.home_tab_theater_selected,
            isSelected = true,
            iconWidth = 24.dp,
            iconHeight = 24.dp
        ),
        HappyCommunityTabItem(
            label = "赚钱",
            iconRes = R.drawable.home_tab_money_unselected,
            iconWidth = 24.dp,
            iconHeight = 24.dp
        ),
        HappyCommunityTabItem(
            label = "我的",
            iconRes = R.drawable.home_tab_profile_unselected,
            iconWidth = 24.dp,
            iconHeight = 24.dp
        )
    )
}

/**
 * Renders with a default-constructed TheaterRankingUiState. If that default has null content, the
 * preview shows nothing because of the early return in TheaterRankingScreen.
 */
@Preview
@Composable
private fun TheaterRankingScreenPreview() {
    HappyCommunityTheme {
        TheaterRankingScreen(uiState = TheaterRankingUiState())
    }
}
