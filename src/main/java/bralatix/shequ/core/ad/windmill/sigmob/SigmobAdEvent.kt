package bralatix.shequ.core.ad.windmill.sigmob

import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobAdReportRecord
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.reward.WMRewardInfo

/**
 * 广告位某一阶段的事件。[reportRecord] 由 SigmobAdInfoMapper 根据 [adInfo] 生成后附上。
 */
data class SigmobAdEvent(
    val adType: SigmobAdType,
    val stage: SigmobAdStage,
    val placementId: String,
    val message: String = "",
    val adInfo: AdInfo? = null,
    val rewardInfo: WMRewardInfo? = null,
    val extras: Map<String, String> = emptyMap(),
    val reportRecord: SigmobAdReportRecord? = null,
) {
    /** 三个失败阶段为 false，其余阶段为 true。 */
    val success: Boolean
        get() = stage != SigmobAdStage.LOAD_FAILED &&
            stage != SigmobAdStage.AUTO_LOAD_FAILED &&
            stage != SigmobAdStage.SHOW_FAILED
}
