/*
 * A rewarded bidding slot that keeps only its placement id; destroy passes that id to
 * RewardAdPool.destroy.
 */
package bralatix.shequ.core.ad.windmill.sigmob.bidding

import bralatix.shequ.core.ad.windmill.RewardAdPool
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdType
import bralatix.shequ.core.ad.windmill.sigmob.SigmobBaseSlot

/**
 * 竞价激励视频广告位。当前只持有广告位 ID；
 * 销毁时释放该广告位在预加载池中的广告。
 */
class SigmobRewardBiddingAdSlot(placementId: String) : SigmobBaseSlot(SigmobAdType.REWARDED, placementId) {

    override fun destroy() {
        RewardAdPool.destroy(placementId)
    }
}
