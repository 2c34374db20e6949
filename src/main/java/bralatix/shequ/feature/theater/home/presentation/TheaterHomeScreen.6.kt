/*
 * Renders one theater card as a composable column: a fixed-height cover area with stacked layers
 * above a title and a row of badges. Every size goes through pxX or pxY with scaleX or scaleY, and
 * every font size through scaled with fontScale, so the caller controls the whole card's
 * proportions through three numbers. All colors and texts come from the TheaterCard, and the only
 * branches are whether a cover image and an extra label are present. The tap handler is attached
 * once to the outer column, so the entire card, including its text below the cover, forwards to
 * onClick.
 */
package bralatix.shequ.feature.theater.home.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import bralatix.shequ.feature.theater.home.domain.model.TheaterCard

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
