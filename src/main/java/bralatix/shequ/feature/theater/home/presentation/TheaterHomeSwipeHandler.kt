/*
 * Turns a finished horizontal drag into a category change. Drag deltas are summed over one gesture
 * and acted on only at its end, once the total reaches the threshold. A left swipe selects the
 * next tab, a right swipe selects the previous one, and a right swipe on the first tab opens the
 * filter instead.
 */
package bralatix.shequ.feature.theater.home.presentation

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlin.math.abs

/**
 * @description 小剧场分类页左右滑动手势处理。
 * 输入：当前 UI 状态、滑动阈值与分类变更回调。
 * 输出：供 Modifier.pointerInput 使用的手势处理器；分类位于第一个时继续右滑打开筛选。
 */
internal fun theaterHomeSwipeHandler(
    uiState: TheaterHomeUiState,
    swipeThresholdPx: Float,
    onOpenFilter: () -> Unit,
    onCategorySelected: (String?) -> Unit
): PointerInputEventHandler = PointerInputEventHandler {
    // Reset on both end and cancel so that each gesture starts from zero.
    var totalDrag = 0f
    detectHorizontalDragGestures(
        onHorizontalDrag = { change, dragAmount ->
            change.consume()
            totalDrag += dragAmount
        },
        onDragEnd = {
            val content = uiState.content
            if (content != null && abs(totalDrag) >= swipeThresholdPx) {
                // A selectedTabId that matches no tab is treated as index 0.
                val currentIndex = content.tabs.indexOfFirst { it.id == content.selectedTabId }
                    .takeIf { it >= 0 } ?: 0
                if (totalDrag > 0 && currentIndex == 0) {
                    onOpenFilter()
                } else {
                    // Clamped to the tab range, so a left swipe on the last of four tabs gives
                    // index 3 again and the check below sends no callback.
                    val targetIndex = if (totalDrag < 0) {
                        (currentIndex + 1).coerceAtMost(content.tabs.lastIndex)
                    } else {
                        (currentIndex - 1).coerceAtLeast(0)
                    }
                    if (targetIndex != currentIndex) {
                        onCategorySelected(content.tabs[targetIndex].id)
                    }
                }
            }
            totalDrag = 0f
        },
        onDragCancel = {
            totalDrag = 0f
        }
    )
}
