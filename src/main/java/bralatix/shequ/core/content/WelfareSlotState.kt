package bralatix.shequ.core.content

/**
 * 福利领取页槽位状态。
 */
data class WelfareSlotState(
    val index: Int,
    val isClaimed: Boolean,
    val canClaim: Boolean,
    val remainingSeconds: Long
)
