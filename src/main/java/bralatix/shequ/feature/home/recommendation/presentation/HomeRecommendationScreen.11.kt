package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import bralatix.shequ.core.pangle.PangleDramaOverlayInfo
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityTheme

/** 与 [noRippleClickable] + 外层长按配合：内层先消费，避免误触发单击 */
@Composable
private fun Modifier.noRippleClickConsumeLongPress(
    enabled: Boolean = true,
    onClick: () -> Unit,
): Modifier = noRippleClickable(enabled, onClick)

/**
 * Returns the first run of digits as a 1-based index, e.g. "第12集" gives 12 and "3-4" gives 3. No
 * digits, "0", or a number too large for Int all give 1.
 */
private fun parseEpisodeIndex(label: String): Int {
    return Regex("(\\d+)").find(label)?.groupValues?.getOrNull(1)?.toIntOrNull()?.coerceAtLeast(1) ?: 1
}

@Preview(showBackground = true)
private @Composable fun HomeRecommendationScreenPreview() {
    HappyCommunityTheme {
    }
}

/**
 * Multiplies a design-pixel value by the horizontal factor and treats the result as dp, e.g. 100f
 * at scaleX 0.5f gives 50.dp; pxY does the same vertically.
 */
fun pxX(value: Float, scaleX: Float): Dp = (value * scaleX).dp

fun pxY(value: Float, scaleY: Float): Dp = (value * scaleY).dp

/** Scales the value while keeping the unit type (sp or em). */
fun TextUnit.scaled(scale: Float): TextUnit = this * scale

private fun readRouteUiState(state: State<HomeRecommendationUiState>): HomeRecommendationUiState =
    state.value

private fun readRouteText(state: State<String>): String = state.value

private fun setOverlayInfo(state: MutableState<PangleDramaOverlayInfo?>, info: PangleDramaOverlayInfo?) {
    state.value = info
}

private fun setIndex18(state: MutableIntState, i: Int) {
    state.intValue = i
}

private fun setOffset21(state: MutableFloatState, f: Float) {
    state.floatValue = f
}

private fun setIndex24(state: MutableIntState, i: Int) {
    state.intValue = i
}

private fun setIndex27(state: MutableIntState, i: Int) {
    state.intValue = i
}

private fun setFallbackIndex(state: MutableIntState, i: Int) {
    state.intValue = i
}
