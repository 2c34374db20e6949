/*
 * Turns a horizontal swipe into a channel change: drag deltas accumulate in totalDrag, and on drag
 * end a net movement of at least swipeThresholdPx selects the adjacent category and passes its
 * label to onChannelSelected. Nothing happens when no category is selected, and the sum resets
 * after every end or cancel so each gesture starts from zero.
 */
package bralatix.shequ.feature.article.list.presentation

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import bralatix.shequ.feature.article.list.domain.model.ArticleListContent
import kotlin.math.abs
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

internal fun channelSwipeHandler(
    content: ArticleListContent,
    swipeThresholdPx: Float,
    onChannelSelected: (String) -> Unit,
): PointerInputEventHandler = PointerInputEventHandler {
    var totalDrag = 0f
    detectHorizontalDragGestures(
        onDragEnd = {
            val currentSelectedIndex = content.categories.indexOfFirst { it.isSelected }
            if (currentSelectedIndex != -1 && abs(totalDrag) >= swipeThresholdPx) {
                // A leftward swipe moves to the next channel, a rightward one to the previous.
                val nextIndex = if (totalDrag < 0) {
                    (currentSelectedIndex + 1).coerceAtMost(content.categories.lastIndex)
                } else {
                    (currentSelectedIndex - 1).coerceAtLeast(0)
                }

                // At either end clamping keeps the current index, e.g. a rightward swipe at index
                // 0 stays at 0, so no callback fires.
                if (nextIndex != currentSelectedIndex) {
                    onChannelSelected(content.categories[nextIndex].label)
                }
            }
            totalDrag = 0f
        },
        onDragCancel = { totalDrag = 0f },
        onHorizontalDrag = { _, dragAmount ->
            totalDrag += dragAmount
        },
    )
}
