package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

@Composable
private fun HistoryTab(
    label: String,
    selected: Boolean,
    scale: Float,
    onClick: () -> Unit,
) {
    Text(
        text = label,
        color = if (selected) Color.White else Color(0xFF7E838F),
        style = TextStyle(
            fontSize = scaled(15.sp, scale),
            fontWeight = FontWeight.Bold,
        ),
        modifier = Modifier.noRippleClickable(onClick = onClick),
    )
}

/**
 * Widths, heights and font sizes scale on separate factors, so the caller passes all three.
 */
@Composable
private fun HistoryPosterCard(
    title: String,
    subtitle: String,
    imageUrl: String?,
    onClick: () -> Unit,
    modifier: Modifier,
    gradient: List<Color>,
    widthScale: Float,
    heightScale: Float,
    fontScale: Float,
    selected: Boolean = false,
) {
    Column(
        modifier = modifier.noRippleClickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Clip comes before background so the gradient and the cropped image both get the rounded
        // corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height((if (selected) 142f else 146f).pxY(heightScale))
                .clip(RoundedCornerShape(5f.pxX(widthScale)))
                .background(Brush.verticalGradient(gradient)),
            contentAlignment = Alignment.TopStart,
        ) {
            // A null or blank URL skips both the image and its scrim, leaving only the gradient.
            if (!imageUrl.isNullOrBlank()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // Light scrim over the poster image
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0x220F1116)))),
                )
            }
            // The first padding sets the badge's offset from the top-end corner before the clip.
            // The second comes after the background, so it is filled and forms the chip's inner
            // space.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 8f.pxY(heightScale), end = 8f.pxX(widthScale))
                    .clip(RoundedCornerShape(3f.pxX(widthScale)))
                    .background(if (selected) Color(0xFF2FC6FF) else Color(0xFF26B320))
                    .padding(horizontal = 8f.pxX(widthScale), vertical = 3f.pxY(heightScale)),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = title,
                    color = if (selected) Color.White else Color(0xFF161E31),
                    style = TextStyle(
                        fontSize = scaled(9.sp, fontScale),
                        fontWeight = FontWeight.Bold,
                    ),
                )
            }
        }
        // The subtitle is held to one line, and long text ends in an ellipsis.
        Text(
            text = subtitle,
            color = Color(0xFF7E838F),
            style = TextStyle(
                fontSize = scaled(11.sp, fontScale),
                fontWeight = FontWeight.Bold,
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 8f.pxY(heightScale)),
        )
    }
}

// Cycles through three two-stop palettes, with a separate set for the compact layout
private fun historyCardGradient(index: Int, compact: Boolean): List<Color> = if (compact) {
    // Kotlin's % keeps the sign of the dividend, so a negative index gives -1 or -2 and lands in
    // the else palette. For example, 4 % 3 = 1 picks the second pair, and -1 falls to the third.
    when (index % 3) {
        0 -> listOf(Color(0xFF304A67), Color(0xFF141A22))
        1 -> listOf(Color(0xFF6A5750), Color(0xFF211E20))
        else -> listOf(Color(0xFF4B3D57), Color(0xFF1D1B20))
    }
} else {
    // This uses the same index rule as the compact set, so a given index picks the same slot in
    // either layout.
    when (index % 3) {
        0 -> listOf(Color(0xFF5E5A47), Color(0xFF1C1C1B))
        1 -> listOf(Color(0xFF6A4D45), Color(0xFF1E1B20))
        else -> listOf(Color(0xFF36556E), Color(0xFF1A1F27))
    }
}
