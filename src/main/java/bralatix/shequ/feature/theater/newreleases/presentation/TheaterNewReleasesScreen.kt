/*
 * Draws the theater new-releases page in Jetpack Compose: a search bar, a sideways-scrolling strip
 * of filter and category labels, a section title, and a two-column grid of drama cards, with the
 * app's tab bar pinned over the bottom. TheaterNewReleasesRoute collects the view model's UI state
 * and hands it to TheaterNewReleasesScreen, which holds no state of its own, so the preview can
 * drive it directly. The screen measures its available size once and derives width, height and
 * text scale factors against a 375 by 812 design. It passes all three down to the header, grid and
 * card composables. User actions leave only through the callback parameters, and a card tap
 * reports that card's dramaId.
 */
package bralatix.shequ.feature.theater.newreleases.presentation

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
import bralatix.shequ.feature.theater.newreleases.domain.model.TheaterNewReleaseCard
import bralatix.shequ.feature.theater.newreleases.domain.model.TheaterNewReleasesContent

import kotlin.math.min

/**
 * Every callback defaults to a no-op, so a caller can wire only the actions it handles and the
 * rest do nothing.
 */
@Composable
fun TheaterNewReleasesRoute(
    viewModel: TheaterNewReleasesViewModel,
    onTabClick: (HappyCommunityTabItem) -> Unit = {},
    onSearchClick: () -> Unit = {},
    onSelectionClick: () -> Unit = {},
    onRankingClick: () -> Unit = {},
    onHotClick: () -> Unit = {},
    onClassicClick: () -> Unit = {},
    onFilterClick: () -> Unit = {},
    onCardClick: (Long) -> Unit = {},
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below started, and each
    // new state value recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    TheaterNewReleasesScreen(
        uiState = uiState,
        onTabClick = onTabClick,
        onSearchClick = onSearchClick,
        onSelectionClick = onSelectionClick,
        onRankingClick = onRankingClick,
        onHotClick = onHotClick,
        onClassicClick = onClassicClick,
        onFilterClick = onFilterClick,
        onCardClick = onCardClick,
    )
}

@Composable
fun TheaterNewReleasesScreen(
    uiState: TheaterNewReleasesUiState,
    onTabClick: (HappyCommunityTabItem) -> Unit = {},
    onSearchClick: () -> Unit = {},
    onSelectionClick: () -> Unit = {},
    onRankingClick: () -> Unit = {},
    onHotClick: () -> Unit = {},
    onClassicClick: () -> Unit = {},
    onFilterClick: () -> Unit = {},
    onCardClick: (Long) -> Unit = {},
) {
    // Without content the composable returns before drawing anything, so a null content shows
    // neither the dark background nor the tab bar.
    val content = uiState.content ?: return

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(TheaterNewReleasesBackground),
    ) {
        // Example: in a 390 by 844 dp window, widthScale is 390 / 375 = 1.04 and heightScale is
        // 844 / 812 ≈ 1.039, so textScale takes the smaller value, ≈ 1.039, and text never grows
        // faster than either dimension.
        val widthScale = maxWidth.value / TheaterNewReleasesDesignWidth
        val heightScale = maxHeight.value / TheaterNewReleasesDesignHeight
        val textScale = min(widthScale, heightScale)

        Box(modifier = Modifier.fillMaxSize()) {
            // The tab bar is added after the list in the same Box, so it draws on top of it; the
            // 104 bottom content padding lets the last cards scroll up past that overlap.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 104f.pxY(heightScale)),
            ) {
                item {
                    TheaterNewReleasesHeader(
                        content = content,
                        widthScale = widthScale,
                        heightScale = heightScale,
                        textScale = textScale,
                        onSearchClick = onSearchClick,
                        onSelectionClick = onSelectionClick,
                        onRankingClick = onRankingClick,
                        onHotClick = onHotClick,
                        onClassicClick = onClassicClick,
                        onFilterClick = onFilterClick,
                    )
                }
                // The whole grid is a single lazy item, so all cards are composed together with it
                // rather than one at a time as they scroll into view.
                item {
                    TheaterNewReleasesGrid(
                        cards = content.cards,
                        widthScale = widthScale,
                        heightScale = heightScale,
                        textScale = textScale,
                        onCardClick = onCardClick,
                    )
                }
            }

            // onTabClick receives the tapped HappyCommunityTabItem itself; the screen keeps no tab
            // selection, and the builder always marks the theater entry as selected.
            HappyCommunityTabBar(
                items = buildTheaterNewReleasesTabItems(),
                onTabSelected = onTabClick,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}

/**
 * Horizontal distances go through pxX with widthScale and vertical ones through pxY with
 * heightScale, so the 15 side insets and the 52 top inset follow the window's width and height
 * separately.
 */
@Composable
private fun TheaterNewReleasesHeader(
    content: TheaterNewReleasesContent,
    widthScale: Float,
    heightScale: Float,
    textScale: Float,
    onSearchClick: () -> Unit,
    onSelectionClick: () -> Unit,
    onRankingClick: () -> Unit,
    onHotClick: () -> Unit,
    onClassicClick: () -> Unit,
    onFilterClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 15f.pxX(widthScale),
                top = 52f.pxY(heightScale),
                end = 15f.pxX(widthScale),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // clickable sits ahead of clip and background, so its touch area and indication are not
        // cut to the rounded corners; the inner 15 horizontal padding keeps the icon and the
        // action text off the edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(34f.pxY(heightScale))
                .clickable(onClick = onSearchClick)
                .clip(RoundedCornerShape(5f.pxX(widthScale)))
                .background(Color.White.copy(alpha = 0.1f))
                .padding(horizontal = 15f.pxX(widthScale)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(R.drawable.theater_home_search_icon),
                    contentDescription = null,
                    modifier = Modifier.size(
                        width = 17f.pxX(widthScale),
                        height = 17f.pxY(heightScale),
                    ),
                )
                Text(
                    text = content.searchPlaceholder,
                    modifier = Modifier.padding(start = 10f.pxX(widthScale)),
                    color = Color.White.copy(alpha = 0.5f),
                    style = androidx.compose.ui.text.TextStyle(
                        fontSize = 12.sp.scaled(textScale),
                        fontWeight = FontWeight.Normal,
                        lineHeight = 12.sp.scaled(textScale),
                    ),
                )
            }
            // SpaceBetween pushes this action text to the right end; it has no click handler of
            // its own, so tapping it also calls onSearchClick through the row.
            Text(
                text = content.searchActionText,
                color = Color.White,
                style = androidx.compose.ui.text.TextStyle(
                    fontSize = 12.sp.scaled(textScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 12.sp.scaled(textScale),
                ),
            )
        }

        // The filter entry and all tab labels scroll sideways together as one strip, with the
        // filter entry fixed at its start and not taken from content.tabs.
        Row(
            modifier = Modifier
                .padding(top = 15f.pxY(heightScale))
                .horizontalScroll(rememberScrollState()),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tapping either the filter icon or its label calls onFilterClick without a ripple;
            // the 20 end padding matches the gap that follows each tab.
            Row(
                modifier = Modifier
                    .padding(end = 20f.pxX(widthScale))
                    .noRippleClickable(onClick = onFilterClick),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.theater_home_filter_icon),
                    contentDescription = null,
                    modifier = Modifier.size(
                        width = 18f.pxX(widthScale),
                        height = 18f.pxY(heightScale),
                    ),
                )
                Text(
                    text = "筛选",
                    modifier = Modifier.padding(start = 6f.pxX(widthScale)),
                    color = Color.White.copy(alpha = 0.7f),
                    style = androidx.compose.ui.text.TextStyle(
                        fontSize = 14.sp.scaled(textScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = 14.sp.scaled(textScale),
                    ),
                )
            }
            // A tab counts as selected only by string equality with selectedTab, so when no entry
            // matches, as in the preview where selectedTab is missing from the list, every label
            // is drawn at the unselected 14 size.
            content.tabs.forEach { tab ->
                val selected = tab == content.selectedTab
                // Actions are looked up by the label text; any label not listed here maps to null
                // and is shown but cannot be tapped.
                val selectableClick = when (tab) {
                    "热播" -> onHotClick
                    "精选" -> onSelectionClick
                    "排行榜" -> onRankingClick
                    "经典好剧" -> onClassicClick
                    else -> null
                }
                // Only an unselected tab that has an action gets a click handler, so tapping the
                // current tab does nothing; softWrap off with a single line keeps each label
                // unbroken inside the scrolling strip.
                Text(
                    text = tab,
                    modifier = Modifier
                        .padding(end = 20f.pxX(widthScale))
                        .then(
                            if (!selected && selectableClick != null) {
                                Modifier.noRippleClickable(onClick = selectableClick)
                            } else {
                                Modifier
                            },
                        ),
                    color = if (selected) Color.White else Color.White.copy(alpha = 0.7f),
                    overflow = TextOverflow.Visible,
                    softWrap = false,
                    maxLines = 1,
                    style = androidx.compose.ui.text.TextStyle(
                        fontSize = (if (selected) 18.sp else 14.sp).scaled(textScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = (if (selected) 18.sp else 14.sp).scaled(textScale),
                    ),
                )
            }
        }

        // The brush fades the title from 70 to 20 percent white across its width and supplies the
        // text colour, which is why no color argument is given.
        Text(
            text = content.sectionTitle,
            modifier = Modifier.padding(top = 34f.pxY(heightScale)),
            style = androidx.compose.ui.text.TextStyle(
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.7f),
                        Color.White.copy(alpha = 0.2f),
                    ),
                ),
                fontSize = 14.sp.scaled(textScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 14.sp.scaled(textScale),
            ),
        )
    }
}

/**
 * Card rows sit 28 apart and cards within a row 10 apart, and the 15 side insets match the header
 * so the grid lines up under the search bar.
 */
@Composable
private fun TheaterNewReleasesGrid(
    cards: List<TheaterNewReleaseCard>,
    widthScale: Float,
    heightScale: Float,
    textScale: Float,
    onCardClick: (Long) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 15f.pxX(widthScale),
                top = 25f.pxY(heightScale),
                end = 15f.pxX(widthScale),
            ),
        verticalArrangement = Arrangement.spacedBy(28f.pxY(heightScale)),
        horizontalAlignment = Alignment.Start,
    ) {
        // chunked(2) splits cards into rows of two in list order; five cards give rows of 2, 2 and
        // 1, and since each card takes weight 1f, a lone last card spans the whole row. An empty
        // list draws no rows, leaving only the padded Column.
        cards.chunked(2).forEach { rowCards ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10f.pxX(widthScale)),
                verticalAlignment = Alignment.Top,
            ) {
                rowCards.forEach { card ->
                    TheaterNewReleaseCardItem(
                        card = card,
                        widthScale = widthScale,
                        heightScale = heightScale,
                        textScale = textScale,
                        onCardClick = onCardClick,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

/**
 * Draws one card as a 230-high poster box followed by its title; the width comes from the caller's
 * modifier, which carries the row weight from the grid.
 */
@Composable
private fun TheaterNewReleaseCardItem(
    card: TheaterNewReleaseCard,
    widthScale: Float,
    heightScale: Float,
    textScale: Float,
    onCardClick: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // clickable comes before clip, so the whole poster area reports dramaId; the vertical
        // gradient from cardGradientStart to cardGradientEnd shows wherever no cover image is
        // drawn over it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(230f.pxY(heightScale))
                .clickable { onCardClick(card.dramaId) }
                .clip(RoundedCornerShape(3f.pxX(widthScale)))
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            card.cardGradientStart,
                            card.cardGradientEnd,
                        ),
                    ),
                ),
        ) {
            // A null or blank coverImage skips loading and leaves only the gradient; otherwise the
            // image is cropped to fill the box and uses the title as its content description.
            if (!card.coverImage.isNullOrBlank()) {
                AsyncImage(
                    model = card.coverImage,
                    contentDescription = card.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            // Box children stack in order, so the tag and the footer strip draw over the cover;
            // only the tag's bottom-start corner is rounded, which keeps it flush with the card's
            // top and right edges.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clip(
                        RoundedCornerShape(
                            bottomStart = 4f.pxX(widthScale),
                            bottomEnd = 0.dp,
                            topStart = 0.dp,
                            topEnd = 0.dp,
                        ),
                    )
                    .background(card.tagBackgroundColor)
                    .padding(
                        horizontal = 8f.pxX(widthScale),
                        vertical = 5f.pxY(heightScale),
                    ),
            ) {
                Text(
                    text = card.tagText,
                    color = card.tagTextColor,
                    style = androidx.compose.ui.text.TextStyle(
                        fontSize = 11.sp.scaled(textScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = 11.sp.scaled(textScale),
                    ),
                )
            }
            // This 31-high strip fades from transparent to black along the bottom edge, darkening
            // the poster behind the white footer text.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(31f.pxY(heightScale))
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                Color.Black,
                            ),
                        ),
                    ),
            ) {
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(
                            start = 10f.pxX(widthScale),
                            bottom = 7f.pxY(heightScale),
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon is optional: when footerIconRes is null, the text gets no start
                    // gap; otherwise the text sits 6 past the 9-square icon.
                    card.footerIconRes?.let { iconRes ->
                        Image(
                            painter = painterResource(iconRes),
                            contentDescription = null,
                            modifier = Modifier.size(
                                width = 9f.pxX(widthScale),
                                height = 9f.pxY(heightScale),
                            ),
                        )
                    }
                    Text(
                        text = card.footerText,
                        modifier = Modifier.padding(
                            start = if (card.footerIconRes != null) 6f.pxX(widthScale) else 0.dp,
                        ),
                        color = Color.White,
                        style = androidx.compose.ui.text.TextStyle(
                            fontSize = 12.sp.scaled(textScale),
                            fontWeight = FontWeight.Normal,
                            lineHeight = 12.sp.scaled(textScale),
                        ),
                    )
                }
            }
        }
        // The title sits 7 below the poster in a fixed gray, outside the clickable box, so tapping
        // it does not call onCardClick.
        Text(
            text = card.title,
            modifier = Modifier.padding(top = 7f.pxY(heightScale)),
            color = Color(0xFF7E838F),
            style = androidx.compose.ui.text.TextStyle(
                fontSize = 15.sp.scaled(textScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp.scaled(textScale),
            ),
        )
    }
}

/**
 * The list is rebuilt on each call during composition and holds four fixed entries, each with a 24
 * by 24 dp icon; only the theater entry is marked isSelected, with its selected icon.
 */
private fun buildTheaterNewReleasesTabItems(): List<HappyCommunityTabItem> {
    return listOf(
        HappyCommunityTabItem("首页", R.drawable.home_tab_home_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
        HappyCommunityTabItem(
            "剧场",
            R.drawable.home_tab_theater_selected,
            isSelected = true,
            iconWidth = 24.dp,
            iconHeight = 24.dp,
        ),
        HappyCommunityTabItem("赚钱", R.drawable.home_tab_money_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
        HappyCommunityTabItem("我的", R.drawable.home_tab_profile_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
    )
}

/**
 * Painted by the outer BoxWithConstraints behind both the list and the tab bar.
 */
private val TheaterNewReleasesBackground = Color(0xFF0F1116)

/**
 * Reference width in dp used as the divisor for widthScale; a 375-wide window gives a factor of
 * exactly 1.
 */
private const val TheaterNewReleasesDesignWidth = 375f

/**
 * Reference height in dp used as the divisor for heightScale; textScale takes the smaller of the
 * two factors.
 */
private const val TheaterNewReleasesDesignHeight = 812f

/**
 * Renders a single card with a footer icon. selectedTab is absent from tabs, so no label is drawn
 * as selected, and the filter label appears twice: once as the fixed filter entry and once as a
 * tab with no action.
 */
@Composable
@Preview(showSystemUi = true)
private fun TheaterNewReleasesScreenPreview() {
    HappyCommunityTheme {
        TheaterNewReleasesScreen(
            uiState = TheaterNewReleasesUiState(
                content = TheaterNewReleasesContent(
                    searchPlaceholder = "搜索",
                    searchActionText = "搜索",
                    tabs = listOf("筛选", "精选", "排行榜", "经典好剧"),
                    selectedTab = "热播",
                    sectionTitle = "精选热播",
                    cards = listOf(
                        TheaterNewReleaseCard(
                            title = "科技大佬的错爱",
                            footerText = "9.5",
                            tagText = "热播",
                            tagBackgroundColor = Color(0xFFF73746),
                            tagTextColor = Color.White,
                            cardGradientStart = Color(0xFF8B6D46),
                            cardGradientEnd = Color(0xFF4F4A2F),
                            footerIconRes = R.drawable.play_calendar_star_icon,
                        ),
                    ),
                ),
            ),
        )
    }
}
