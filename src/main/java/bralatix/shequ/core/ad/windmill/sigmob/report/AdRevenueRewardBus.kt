/*
 * Broadcasts server reward events raised by Sigmob revenue reports to any collector through a
 * shared flow.
 */
package bralatix.shequ.core.ad.windmill.sigmob.report

import bralatix.shequ.feature.pangle.data.model.AdRevenueRewardDataDto
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Sigmob 收益上报触发的服务端奖励事件总线。
 */
object AdRevenueRewardBus {
    /**
     * replay = 1 lets a collector that subscribes late still get the latest reward. With four
     * extra buffer slots and DROP_OLDEST, tryEmit never fails, and slow collectors lose the oldest
     * events.
     */
    private val _events = MutableSharedFlow<AdRevenueRewardEvent>(
        replay = 1,
        extraBufferCapacity = 4,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val events: SharedFlow<AdRevenueRewardEvent> = _events.asSharedFlow()

    /** Clears the replayed reward. */
    fun resetReplay() {
        // Call after handling a reward so new collectors don't receive it again.
        _events.resetReplayCache()
    }

    /** Publishes a reward only when it carries user money or user score. */
    fun emit(placementId: String, reward: AdRevenueRewardDataDto, typeCode: String? = null) {
        if (reward.userMoney.isNullOrBlank() && reward.userScore.isNullOrBlank()) return
        _events.tryEmit(AdRevenueRewardEvent(placementId, reward, typeCode))
    }
}
