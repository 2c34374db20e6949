/*
 * Renders one lazy-list item by looking up the slot at the given position and drawing it with the
 * shared scale and text factors. A click reports the slot's own index field rather than the list
 * position, so the two may differ.
 */
package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import bralatix.shequ.core.content.WelfareSlotState

private class DailyWelfareItemContent(
    private val items: List<WelfareSlotState>,
    private val scaleX: Float,
    private val scaleY: Float,
    private val textScale: Float,
    private val onClickSlot: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val slot = items[index]
        WelfareSlotItem(
            state = slot,
            scaleX = scaleX,
            scaleY = scaleY,
            fontScale = textScale,
            onClick = {
                onClickSlot(slot.index)
            }
        )
    }
}
