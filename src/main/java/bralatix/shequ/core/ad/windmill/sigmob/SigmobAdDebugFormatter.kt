/*
 * Turns ad events and ad info into JSON strings for debug logs. formatEvent copies into one
 * JSONObject the event's own fields, the network details of its reportRecord, its reward info and
 * the ad info mapped by SigmobAdInfoMapper. formatAdInfo returns only the mapped ad info.
 */
package bralatix.shequ.core.ad.windmill.sigmob

import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.reward.WMRewardInfo
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobAdInfoMapper
import org.json.JSONObject

object SigmobAdDebugFormatter {

    fun formatEvent(prefix: String, event: SigmobAdEvent): String {
        val report = event.reportRecord
        return JSONObject().apply {
            put("prefix", prefix)
            put("adType", event.adType.name)
            put("stage", event.stage.name)
            put("placementId", event.placementId)
            put("message", event.message)
            put("success", event.success)
            // platformName prefers networkFirmName and falls back to networkName. In Android's
            // org.json, putting a null value removes the key, so these network keys are absent
            // when there is no record. rewardInfo, reportRecord and adInfoDebug, by contrast, stay
            // present as explicit JSON null.
            put("platformName", report?.networkFirmName ?: report?.networkName)
            put("sdkNetworkName", report?.networkName)
            put("sdkNetworkId", report?.networkId)
            put("networkPlacementId", report?.networkPlacementId)
            put("ecpm", report?.ecpm)
            put("pecpm", report?.pecpm)
            put("currency", report?.currency)
            put("extras", JSONObject(event.extras))
            put("rewardInfo", event.rewardInfo?.toDebugJson() ?: JSONObject.NULL)
            put("reportRecord", report?.toJsonObject() ?: JSONObject.NULL)
            put(
                "adInfoDebug",
                SigmobAdInfoMapper.toDebugJson(event.adInfo, event.placementId) ?: JSONObject.NULL,
            )
        }.toString()
    }

    fun formatAdInfo(
        adInfo: AdInfo?,
        placementId: String = "",
    ): String {
        // A null mapping result becomes the text null.
        return SigmobAdInfoMapper.toDebugJson(adInfo, placementId)?.toString() ?: JSONObject.NULL.toString()
    }

    private fun WMRewardInfo.toDebugJson(): JSONObject {
        return JSONObject().apply {
            put("isReward", isReward)
            put("transId", trans_id)
            put("thirdTransId", third_trans_id)
            put("userId", user_id)
        }
    }
}
