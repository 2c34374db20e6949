/*
 * Maps a list position to the key computed from the slot stored at that position.
 */
package bralatix.shequ.feature.pangle.presentation

import bralatix.shequ.core.content.WelfareSlotState

private class DailyWelfareItemKey(
    private val key: (WelfareSlotState) -> Any,
    private val items: List<WelfareSlotState>
) : (Int) -> Any?{
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
