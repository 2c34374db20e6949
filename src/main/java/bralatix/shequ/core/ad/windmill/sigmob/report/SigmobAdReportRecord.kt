/*
 * A flat record of one ad event that round-trips through JSON for SigmobAdReportStore.
 * toJsonObject writes each field under its own name. fromJsonObject reads the five required fields
 * with get* calls and reads the rest only when the key is present, so a record written by
 * toJsonObject comes back with the same nulls. rawAdInfoJson holds a nested JSON document as a
 * plain string, not as an object.
 */
package bralatix.shequ.core.ad.windmill.sigmob.report

import org.json.JSONObject

/**
 * 一条本地广告上报记录：事件所属广告位、阶段与 SDK 给出的广告信息。
 * SDK 未提供的字段为 null，写入 JSON 时省略。
 */
data class SigmobAdReportRecord(
    val recordId: String,
    val placementId: String,
    val adType: String,
    val stage: String,
    val createdAtMs: Long,
    val networkFirmName: String? = null,
    val networkName: String? = null,
    val networkId: Int? = null,
    val networkPlacementId: String? = null,
    val ecpm: String? = null,
    val pecpm: String? = null,
    val currency: String? = null,
    val loadId: String? = null,
    val isHeaderBidding: Boolean? = null,
    val rawAdInfoJson: String? = null,
) {
    /**
     * org.json's put removes the key when the value is null, so each null optional field is left
     * out rather than written as JSON null; fromJsonObject uses has() to turn that absence back
     * into null.
     */
    fun toJsonObject(): JSONObject = JSONObject().apply {
        put("recordId", recordId)
        put("placementId", placementId)
        put("adType", adType)
        put("stage", stage)
        put("createdAtMs", createdAtMs)
        put("networkFirmName", networkFirmName)
        put("networkName", networkName)
        put("networkId", networkId)
        put("networkPlacementId", networkPlacementId)
        put("ecpm", ecpm)
        put("pecpm", pecpm)
        put("currency", currency)
        put("loadId", loadId)
        put("isHeaderBidding", isHeaderBidding)
        put("rawAdInfoJson", rawAdInfoJson)
    }

    companion object {
        /**
         * The required fields are read with get*, which throws JSONException when a key is
         * missing, so one malformed stored entry makes SigmobAdReportStore.read, which maps the
         * whole array, throw as well.
         */
        fun fromJsonObject(json: JSONObject): SigmobAdReportRecord = SigmobAdReportRecord(
            recordId = json.getString("recordId"),
            placementId = json.getString("placementId"),
            adType = json.getString("adType"),
            stage = json.getString("stage"),
            createdAtMs = json.getLong("createdAtMs"),
            networkFirmName = json.optStringOrNull("networkFirmName"),
            networkName = json.optStringOrNull("networkName"),
            networkId = if (json.has("networkId")) json.getInt("networkId") else null,
            networkPlacementId = json.optStringOrNull("networkPlacementId"),
            ecpm = json.optStringOrNull("ecpm"),
            pecpm = json.optStringOrNull("pecpm"),
            currency = json.optStringOrNull("currency"),
            loadId = json.optStringOrNull("loadId"),
            isHeaderBidding = if (json.has("isHeaderBidding")) json.getBoolean("isHeaderBidding") else null,
            rawAdInfoJson = json.optStringOrNull("rawAdInfoJson"),
        )

        private fun JSONObject.optStringOrNull(key: String): String? = if (has(key)) getString(key) else null
    }
}
