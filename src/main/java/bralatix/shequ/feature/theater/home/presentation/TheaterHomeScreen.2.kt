/*
 * Renders the theater home page from the view model's UI state, sizing every dimension against a
 * fixed design canvas so the layout stretches with the screen. The main screen derives width and
 * height scale factors from the available space and passes them, with the content, to a search
 * bar, hero section and card grid stacked in one scrolling column. Pulling down calls the view
 * model's refresh, and the state's refreshing flag drives the indicator. Click callbacks pass
 * straight through, except the hero drama click, which is wrapped here to resolve an optional id.
 */
package bralatix.shequ.feature.theater.home.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import bralatix.shequ.R
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import bralatix.shequ.feature.theater.home.domain.model.TheaterHomeContent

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
    onHeroLinkClick: (String) -> Unit,
    onHeroPlayClick: () -> Unit,
) {
    // Collecting the state flow recomposes the screen whenever the view model emits new content or
    // a new refreshing flag.
    val uiState by viewModel.uiState.collectAsState()
    val content = uiState.content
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
            isRefreshing = uiState.isRefreshing,
            onRefresh = viewModel::refresh,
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
                // The hero section gets the link and play callbacks unchanged, plus the wrapped
                // drama click.
                TheaterHeroSection(
                    content,
                    scale,
                    heightScale,
                    fontScale,
                    onHeroLinkClick,
                    onHeroPlayClick,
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
