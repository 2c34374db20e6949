/*
 * Adapts a per-slot contentType function to the position-based form by looking up the slot at each
 * index.
 */
package bralatix.shequ.feature.pangle.presentation

import bralatix.shequ.core.content.WelfareSlotState

private class DailyWelfareItemContentType(
    private val contentType: (WelfareSlotState) -> Any?,
    private val items: List<WelfareSlotState>
) : (Int) -> Any?{
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
