package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.noRippleClickable
import kotlin.math.abs

// Top channel tab strip: the tab row, the swipe gesture between tabs, and the search icon.
@Composable
fun TopChannelTabs(
    tabs: List<String>,
    selectedTab: String,
    onTabSelected: (String) -> Unit,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    onOpenSearch: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The threshold scales with density. At density 3, 48 dp is 144 px.
    val swipeThresholdPx = with(LocalDensity.current) { 48.dp.toPx() }
    // The row currently renders no tab labels; switching happens through the swipe gesture.
    val visibleTabs = emptyList<String>()
    val onHorizontalSwipe = remember(tabs, selectedTab, onTabSelected) {
        { goNext: Boolean ->
            val currentIndex = tabs.indexOf(selectedTab)
            // If selectedTab is not in tabs, swipes do nothing.
            if (currentIndex != -1) {
                val nextIndex = if (goNext) {
                    (currentIndex + 1).coerceAtMost(tabs.lastIndex)
                } else {
                    (currentIndex - 1).coerceAtLeast(0)
                }
                // At either end the index is clamped, so no selection callback fires.
                if (nextIndex != currentIndex) {
                    onTabSelected(tabs[nextIndex])
                }
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .horizontalChannelSwipe(
                key1 = tabs,
                key2 = selectedTab,
                swipeThresholdPx = swipeThresholdPx,
                onSwipe = onHorizontalSwipe,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(pxX(16f, scaleX)),
            verticalAlignment = Alignment.Top,
        ) {
            visibleTabs.forEach { tab ->
                val isSelected = tab == selectedTab
                val onClick = remember(onTabSelected, tab) {
                    { onTabSelected(tab) }
                }
                Box(
                    modifier = Modifier
                        .widthIn(min = pxX(33f, scaleX))
                        .height(pxY(24f, scaleY))
                        .noRippleClickable(onClick = onClick),
                    contentAlignment = Alignment.TopStart,
                ) {
                    val tabTextStyle = TextStyle(
                        fontSize = 17.sp.scaled(textScale),
                        lineHeight = 20.sp.scaled(textScale),
                        fontWeight = FontWeight.Bold,
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                    )
                    Text(
                        text = tab,
                        color = if (isSelected) Color.White else Color.White.copy(alpha = 0.7f),
                        style = tabTextStyle,
                        modifier = Modifier.align(Alignment.TopCenter),
                    )
                    if (isSelected) {
                        SelectedTabIndicator(
                            scaleX,
                            scaleY,
                            Modifier
                                .align(Alignment.BottomCenter)
                                .offset(y = pxY(5f, scaleY)),
                        )
                    }
                }
            }
        }
        // The search icon appears only while this tab is selected.
        if (selectedTab == "推荐") {
            Image(
                painter = painterResource(R.drawable.home_recommend_search),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = pxX(15f, scaleX))
                    .offset(y = -pxY(3f, scaleY))
                    .size(pxX(20f, scaleX))
                    .noRippleClickable(onClick = onOpenSearch),
            )
        }

    }

}

private fun Modifier.horizontalChannelSwipe(
    key1: Any?,
    key2: Any?,
    swipeThresholdPx: Float,
    blockedBottomAreaPx: Float = 0f,
    maxStartYFraction: Float = 1f,
    onSwipe: (goNext: Boolean) -> Unit,
): Modifier = pointerInput(key1, key2) {
    awaitEachGesture {
        // The down is observed even if a child, such as a clickable tab, has already consumed it,
        // so swipes can start on top of the tabs.
        val down = awaitFirstDown(requireUnconsumed = false)
        val startPosition = down.position
        // The fraction is clamped to 0..1. The default of 1 accepts downs anywhere in the height.
        if (startPosition.y > maxStartYFraction.coerceIn(0f, 1f) * size.height.toFloat()) return@awaitEachGesture
        if (blockedBottomAreaPx > 0f && startPosition.y >= size.height - blockedBottomAreaPx) return@awaitEachGesture
        var totalDx = 0f
        var latestDx = 0f
        var movedThresholdChange: PointerInputChange? = null

        do {
            val event = awaitPointerEvent()
            // The loop ends if the original pointer is no longer reported.
            val change = event.changes.firstOrNull { it.id == down.id } ?: break
            val dx = change.position.x - startPosition.x
            val dy = change.position.y - startPosition.y
            latestDx = dx
            // Horizontal dominance needs dx to exceed dy by 20%. For example, dx=30 and dy=20
            // qualifies because 30 > 24.
            val horizontalDominant = abs(dx) > abs(dy) * 1.2f
            // Once the drag is past 8 px but not clearly horizontal, the gesture is abandoned so
            // vertical scrolling keeps it.
            if (!horizontalDominant && abs(dx) > 8f) return@awaitEachGesture
            if (abs(dx) >= 8f && horizontalDominant) {
                totalDx = dx
            }
            if (abs(dx) > abs(dy)) {
                if (abs(totalDx) >= swipeThresholdPx) {
                    movedThresholdChange = change
                    break
                }
            } else if (abs(dy) > 24f) {
                return@awaitEachGesture
            }
            if (!change.pressed) break
        } while (true)

        val triggered = movedThresholdChange
        // A swipe that crosses the threshold only at release still fires, judged by the last
        // measured dx.
        if (triggered == null && abs(latestDx) < swipeThresholdPx) {
            return@awaitEachGesture
        }

        // A negative dx means the finger moved left, which advances to the next tab. A rightward
        // drag goes back to the previous tab.
        onSwipe(latestDx < 0f)
        // Only a change that crossed the threshold mid-drag is consumed. The release path consumes
        // nothing.
        triggered?.consume()
    }
}
