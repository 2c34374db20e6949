/*
 * Turns a SigmobAdEvent that carries SDK AdInfo into a SigmobAdReportRecord. It copies the
 * network, eCPM, currency, load id and header-bidding fields, and also embeds them with the
 * placement id as a JSON string built by toDebugJson.
 */
package bralatix.shequ.core.ad.windmill.sigmob.report

import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdEvent
import com.windmill.sdk.models.AdInfo
import java.util.UUID
import org.json.JSONObject

/** 把 SDK 的 [AdInfo] 转成上报记录与调试 JSON。 */
object SigmobAdInfoMapper {

    /**
     * 只有带 adInfo 的事件才生成记录，否则返回 null。loadId 取自 adInfo，每次展示各不相同，
     * 上报去重依赖它。
     */
    fun toReportRecord(event: SigmobAdEvent): SigmobAdReportRecord? {
        val info = event.adInfo ?: return null
        // recordId is a new random UUID on each call, so mapping one event twice yields two
        // records; SigmobAdReportStore.markReported removes records by this id.
        return SigmobAdReportRecord(
            recordId = UUID.randomUUID().toString(),
            placementId = event.placementId,
            adType = event.adType.name,
            stage = event.stage.name,
            createdAtMs = System.currentTimeMillis(),
            networkName = info.networkName,
            networkId = info.networkId,
            networkPlacementId = info.networkPlacementId,
            ecpm = info.geteCPM(),
            currency = info.currency,
            loadId = info.loadId,
            isHeaderBidding = info.isHeaderBidding,
            rawAdInfoJson = toDebugJson(info, event.placementId)?.toString(),
        )
    }

    /** adInfo 为 null 时返回 null。 */
    fun toDebugJson(adInfo: AdInfo?, placementId: String): JSONObject? {
        val info = adInfo ?: return null
        // put with a null value drops the key, so AdInfo fields that are null are absent from the
        // JSON.
        return JSONObject().apply {
            put("placementId", placementId)
            put("loadId", info.loadId)
            put("networkId", info.networkId)
            put("networkName", info.networkName)
            put("networkPlacementId", info.networkPlacementId)
            put("ecpm", info.geteCPM())
            put("currency", info.currency)
            put("isHeaderBidding", info.isHeaderBidding)
        }
    }
}
