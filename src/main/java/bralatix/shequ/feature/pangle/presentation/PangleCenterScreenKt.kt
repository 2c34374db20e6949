package bralatix.shequ.feature.pangle.presentation

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import kotlin.math.roundToInt

// Horizontally scrolling row of benefit session cards with a progress indicator below it.
@Composable
private fun BenefitSessionCarousel(
    list: List<BenefitSession>,
    xScale: Float,
    yScale: Float,
    cardHeight: Float
) {
    val scrollState = rememberScrollState()
    // Scroll fraction from 0 to 1. When maxValue is 0 (content fits, or not yet measured) it stays
    // 0 instead of dividing by zero.
    val progress by animateFloatAsState(
        targetValue = (if (scrollState.maxValue <= 0) 0f else scrollState.value.toFloat() / scrollState.maxValue.toFloat())
            .coerceIn(0f, 1f),
        label = "benefit_carousel_progress"
    )
    // indexOfFirst gives -1 when no session is Active, so this falls back to the first card. It is
    // recomputed only when the list changes.
    val activeIndex = remember(list) {
        list.indexOfFirst { it.state is BenefitSessionState.Active }.coerceAtLeast(0)
    }
    val density = LocalDensity.current

    val progressTravel = pxX(28f, xScale)
    val progressWidth = pxX(8f, xScale)
    // The thumb moves across the track minus its own width (28 - 8 = 20 scaled units), so at
    // progress 1 its right edge meets the track end.
    val progressOffset = (progressTravel - progressWidth) * progress

    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        val sidePaddingPx = pxX(15f, xScale)
        // For example, a maxWidth of 360 gives cards of (360 - 30 - 10) / 1.5 ≈ 213.3.
        val cardGap = 10f
        // Roughly one and a half cards visible, never narrower than 140.
        val cardWidthPx = ((maxWidth.value - 30f - cardGap) / 1.5f).coerceAtLeast(140f)

        // Scroll the active session into view.
        LaunchedEffect(activeIndex, scrollState.maxValue, cardWidthPx) {
            val maxValue = scrollState.maxValue
            // The effect reruns once maxValue grows after layout, so skipping here does not lose
            // the scroll.
            if (maxValue <= 0) return@LaunchedEffect
            // Card index 2 at width 160 gives 2 × (160 + 10) = 340, converted from dp to px.
            val targetPx = with(density) { (activeIndex * (cardWidthPx + cardGap)).dp.toPx() }
            // The clamp keeps the last cards from scrolling past the end.
            scrollState.animateScrollTo(targetPx.roundToInt().coerceIn(0, maxValue))
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(0.dp, 0.dp, pxX(12f, xScale), pxX(12f, xScale)))
                .background(Color(0x8023252B))
                .padding(horizontal = sidePaddingPx, vertical = pxY(14f, yScale)),
            verticalArrangement = Arrangement.spacedBy(pxY(12f, yScale))
        ) {
            Row(
                modifier = Modifier.horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.spacedBy(pxX(10f, xScale)),
                verticalAlignment = Alignment.Top
            ) {
                list.forEach { session ->
                    BenefitSessionCard(session, cardWidthPx, xScale, yScale, cardHeight)
                }
            }
            // The track is exactly progressTravel wide, which keeps the thumb inside it.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = pxY(2f, yScale))
                    .width(progressTravel)
                    .height(pxY(3f, yScale))
                    .clip(RoundedCornerShape(pxY(3f, yScale)))
                    .background(Color(0x4DFFFFFF))
            ) {
                Box(
                    modifier = Modifier
                        .offset(x = progressOffset)
                        .width(progressWidth)
                        .height(pxY(3f, yScale))
                        .clip(RoundedCornerShape(pxY(3f, yScale)))
                        .background(Color(0xFFF4C629))
                )
            }
        }
    }
}
