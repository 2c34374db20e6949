/*
 * Holds the decoded welfare-center status reply: plain Int statuses plus two maps of JSON
 * primitives, one keyed by reward position and one by welfare code. Each lookup turns a primitive
 * into an Int status. A missing key or a value that cannot be read as an integer becomes
 * STATUS_DISABLED.
 */
package bralatix.shequ.feature.pangle.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

/**
 * 福利中心任务完成状态：
 * - 0: 可领取
 * - 1: 已领取
 * - 2: 禁用
 *
 * [welfare1] 以 1-based 的奖励位置作为 key。
 * [welfare2] 的 key 为 `welfare_code`，用于识别具体福利任务状态。
 */
@Serializable
data class WelfareStatusResponseDto(
    val checkin: Int = 0,
    val lottery: Int = 0,
    val task: Int = 0,
    @SerialName("welfare_3")
    val welfare1: Map<String, JsonPrimitive> = emptyMap(),
    @SerialName("welfare_2")
    val welfare2: Map<String, JsonPrimitive> = emptyMap(),
    val game: Int = 0,
) {
    /**
     * 按 1-based position 获取 welfare_3 的状态值；未命中时默认禁用（2）
     */
    fun welfareSlotStatus(oneBasedIndex: Int): Int {
        // The position is matched as a decimal string, so index 3 reads key "3"; there is no range
        // check, so 0 or negatives simply miss.
        val primitive = welfare1[oneBasedIndex.toString()] ?: return STATUS_DISABLED
        // A value such as "abc" fails both conversions and yields 2.
        return primitive.intOrNull ?: primitive.content.toIntOrNull() ?: STATUS_DISABLED
    }

    /**
     * 按 welfareCode 获取 welfare_2 的状态值；未命中时默认禁用（2）
     */
    fun welfareTaskStatus(welfareCode: String): Int {
        // Codes must match the map keys exactly.
        val primitive = welfare2[welfareCode] ?: return STATUS_DISABLED
        return primitive.intOrNull ?: primitive.content.toIntOrNull() ?: STATUS_DISABLED
    }

    /**
     * 生成以 welfareCode 为 key 的状态映射；非法值归一为禁用（2）
     */
    fun welfareTaskStatusMap(): Map<String, Int> = welfare2.mapValues { (_, primitive) ->
        primitive.intOrNull ?: primitive.content.toIntOrNull() ?: STATUS_DISABLED
    }

    /**
     * DEFAULT_UNKNOWN shares value 2 with STATUS_DISABLED.
     */
    companion object {
        const val STATUS_CAN_CLAIM = 0
        const val STATUS_CLAIMED = 1
        const val STATUS_DISABLED = 2
        const val DEFAULT_UNKNOWN = STATUS_DISABLED
    }
}
