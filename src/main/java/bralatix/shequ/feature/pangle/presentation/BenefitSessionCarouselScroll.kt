/*
 * Animates a ScrollState to the card at activeIndex, stepping by card width plus spacing.
 */
package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

private suspend fun scrollToActiveCard(
    scrollState: ScrollState,
    activeIndex: Int,
    density: Density,
    cardWidthDp: Float,
    cardSpacingDp: Float
) {
    if (scrollState.maxValue <= 0 || activeIndex <= 0) return
    val itemStep = with(density) { Dp(cardWidthDp + cardSpacingDp).toPx() }
    // For example, 100dp width plus 12dp spacing at density 2 gives 224px per step, so index 3
    // targets 672px unless maxValue is smaller.
    val target = (itemStep * activeIndex).toInt().coerceAtMost(scrollState.maxValue)
    scrollState.animateScrollTo(target)
}
