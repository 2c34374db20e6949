package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY

// Draws the layered background of the money page: a full-size gradient, a glowing
// circle at the top and a fading band at the bottom.

@Composable
private fun MoneyPageBackground(modifier: Modifier = Modifier, scaleX: Float, scaleY: Float) {
    // Children are drawn in order, so the glow and the bottom band sit on top of the full
    // gradient. The Box takes its size from the modifier passed in.
    Box(modifier = modifier) {
        // matchParentSize fills the Box without adding to its measured size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .matchParentSize()
                .background(
                    Brush.verticalGradient(
                        colorStops = arrayOf(
                            0f to Color(0xFF26B320),
                            0.50f to Color(0x330F1116),
                            1f to Color(0xFF0F1116)
                        )
                    )
                )
        )

        // With width 430 and height 312, CircleShape clips to an ellipse. The offset of -116 moves
        // it up without changing layout, so its upper part is cut off.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = pxY(-116f, scaleY))
                .size(
                    width = pxX(430f, scaleX),
                    height = pxY(312f, scaleY)
                )
                .clip(CircleShape)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            Color(0x99239535),
                            Color(0x33239535),
                            Color.Transparent
                        )
                    )
                )
        )

        // Ends on the same 0xFF0F1116 as the full gradient, so the band blends into it.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(pxY(188f, scaleY))
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            Color(0xCC0F1116),
                            Color(0xFF0F1116)
                        )
                    )
                )
        )
    }
}
