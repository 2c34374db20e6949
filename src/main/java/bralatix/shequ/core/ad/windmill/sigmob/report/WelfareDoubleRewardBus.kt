/*
 * Publishes welfare reward replies on a hot shared flow, skipping replies that carry neither user
 * money nor user score.
 */
package bralatix.shequ.core.ad.windmill.sigmob.report

import bralatix.shequ.feature.pangle.data.model.AdRevenueRewardDataDto

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object WelfareDoubleRewardBus {

    /**
     * replay = 1 hands the newest reward to late collectors, and DROP_OLDEST means tryEmit never
     * fails; slow collectors lose older items.
     */
    private val _events = MutableSharedFlow<AdRevenueRewardDataDto>(
        replay = 1,
        extraBufferCapacity = 4,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Stops new collectors from receiving an already-handled reward.
     */
    fun resetReplay() {
        _events.resetReplayCache()
    }

    val events: SharedFlow<AdRevenueRewardDataDto> = _events.asSharedFlow()

    fun emit(reward: AdRevenueRewardDataDto) {
        if (reward.userMoney.isNullOrBlank() && reward.userScore.isNullOrBlank()) {
            // Rewards with neither money nor score are not published.
            return
        }
        _events.tryEmit(reward)
    }
}
