package bralatix.shequ.core.ad.windmill.sigmob.report

import bralatix.shequ.feature.pangle.data.model.AdRevenueRewardDataDto

/**
 * Sigmob 广告收益奖励事件。
 */
data class AdRevenueRewardEvent(
    val placementId: String,
    val reward: AdRevenueRewardDataDto,
    val typeCode: String? = null
)
