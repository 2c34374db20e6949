/*
 * Keeps one SigmobRewardBiddingAdSlot per placement id in a concurrent map. The reward method
 * creates the slot on first use and returns the same instance afterwards, while the release
 * methods remove slots and destroy them.
 */
package bralatix.shequ.core.ad.windmill.sigmob.bidding

import java.util.concurrent.ConcurrentHashMap

/**
 * 竞价广告合集入口。
 */
object SigmobBiddingKit {

    private val rewardSlots = ConcurrentHashMap<String, SigmobRewardBiddingAdSlot>()

    /**
     * 获取竞价-激励视频封装实例。
     *
     * 参数：
     * - `placementId`：竞价激励广告位ID
     */
    fun reward(placementId: String): SigmobRewardBiddingAdSlot {
        return rewardSlots.getOrPut(placementId) {
            SigmobRewardBiddingAdSlot(placementId)
        }
    }

    /**
     * 释放某个广告位的资源。
     */
    fun releasePlacement(placementId: String) {
        // Removing before destroying means a later reward call builds a fresh slot; an unknown id
        // does nothing.
        rewardSlots.remove(placementId)?.destroy()
    }

    /**
     * 释放所有竞价广告位资源。
     */
    fun releaseAll() {
        rewardSlots.values.forEach { it.destroy() }
        rewardSlots.clear()
    }
}
