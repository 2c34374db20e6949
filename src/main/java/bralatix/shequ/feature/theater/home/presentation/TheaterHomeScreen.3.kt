/*
 * Draws the theater hero banner from a single TheaterHomeContent value and keeps no state of its
 * own. The banner has four layers stacked in one Box, from back to front: a background, a
 * darkening overlay, the tabs at the top, and the text block at the bottom. User input is passed
 * back out through three callbacks. Every size goes through pxX or pxY with scaleX or scaleY, and
 * every font size goes through scaled with fontScale, so the whole banner scales with the factors
 * the caller passes in.
 */
package bralatix.shequ.feature.theater.home.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import bralatix.shequ.feature.theater.home.domain.model.TheaterHomeContent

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
    onTabSelected: (String) -> Unit,
    onMoreClick: () -> Unit,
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
            onMoreClick,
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
