/*
 * Sends a reward-ad close report to the backend and turns the reply into an AppResult.
 * reportRewardClose gathers the success flag, type code, device model, IP, a JSON data payload,
 * welfare and ecpm. It signs them with ApiSignUtils, then posts the same values, plus the
 * signature's timestamp and sign, as plain-text parts to one of two endpoints chosen by
 * useServerSideCallback. buildDataPayload builds the JSON string and toRewardResult maps the reply
 * code.
 */
package bralatix.shequ.core.ad.windmill.sigmob.report

import android.os.Build
import bralatix.shequ.core.ad.windmill.AdPlacementCatalog
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.data.model.AuthApiResponseDto
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.core.network.sign.ApiSignUtils
import bralatix.shequ.core.network.util.IpAddressProvider
import bralatix.shequ.feature.pangle.data.model.AdRevenueRewardDataDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Holds only the injected API and session store, with no mutable state between calls.
 */
@Singleton
class SigmobRewardCloseReportRepository @Inject constructor(
    private val api: HappyCommunityApi,
    private val authSessionStore: AuthSessionStore
) {
    /**
     * A CancellationException is rethrown rather than wrapped, so coroutine cancellation still
     * propagates through runCatching; a reply counts as success only when its code is 1.
     */
    suspend fun reportRewardClose(
        success: Boolean,
        placementId: String,
        message: String,
        platformName: String,
        ecpm: String?,
        loadId: String?,
        isHeaderBidding: Boolean?,
        welfareOverride: String? = null,
        typeOverride: String? = null,
        useServerSideCallback: Boolean = false
    ): AppResult<AdRevenueRewardDataDto> {
        // A blank token is turned into null, so the request is sent with a null authorization
        // argument instead of an empty string.
        val token = authSessionStore.current().token.ifBlank { null }
        // Any exception thrown while building or sending, other than cancellation, becomes
        // AppResult.Error, using its message or the fixed fallback text.
        return runCatching {
            val successValue = if (success) "1" else "0"
            // The override wins only when non-blank; null or blank falls back to the catalog
            // lookup by placementId.
            val typeValue = typeOverride?.takeIf { it.isNotBlank() }
                ?: AdPlacementCatalog.resolveTypeCode(placementId)
            val modelValue = Build.MODEL.takeIf { it.isNotBlank() } ?: "unknown"
            val ipValue = IpAddressProvider.getReportIp()
            val dataPayload = buildDataPayload(
                placementId = placementId,
                message = message,
                success = success,
                platformName = platformName,
                ecpm = ecpm,
                loadId = loadId,
                isHeaderBidding = isHeaderBidding
            )
            val welfareValue = welfareOverride?.takeIf { it.isNotBlank() }
                ?: AdPlacementCatalog.resolveWelfare(placementId)
            // The linked map keeps insertion order for signing, and welfare may be null here. The
            // request parts below carry the same values, including the "0" ecpm default, so
            // changing a value on one side only makes the signed and sent data differ.
            val signatureFields = linkedMapOf(
                "success" to successValue,
                "type" to typeValue,
                "model" to modelValue,
                "ip" to ipValue,
                "aid" to APP_AID,
                "data" to dataPayload,
                "welfare" to welfareValue,
                "ecpm" to ecpm.orEmpty().ifBlank { "0" }
            )
            val signature = ApiSignUtils.sign(signatureFields)
            // Both endpoints take identical parts; the flag only selects which API method is
            // called.
            if (useServerSideCallback) {
                api.reportAdRevenueStatus2(
                    authorization = token,
                    success = successValue.toPlainPart(),
                    type = typeValue.toPlainPart(),
                    model = modelValue.toPlainPart(),
                    ip = ipValue.toPlainPart(),
                    aid = APP_AID.toPlainPart(),
                    data = dataPayload.toPlainPart(),
                    welfare = welfareValue?.toPlainPart(),
                    ecpm = ecpm.orEmpty().ifBlank { "0" }.toPlainPart(),
                    timestamp = signature.timestamp.toPlainPart(),
                    sign = signature.sign.toPlainPart()
                )
            } else {
                api.reportAdRevenueStatus(
                    authorization = token,
                    success = successValue.toPlainPart(),
                    type = typeValue.toPlainPart(),
                    model = modelValue.toPlainPart(),
                    ip = ipValue.toPlainPart(),
                    aid = APP_AID.toPlainPart(),
                    data = dataPayload.toPlainPart(),
                    welfare = welfareValue?.toPlainPart(),
                    ecpm = ecpm.orEmpty().ifBlank { "0" }.toPlainPart(),
                    timestamp = signature.timestamp.toPlainPart(),
                    sign = signature.sign.toPlainPart()
                )
            }
        }.fold(
            onSuccess = { it.toRewardResult("广告收益状态上报失败") },
            onFailure = {
                if (it is CancellationException) throw it
                AppResult.Error(it.message ?: "广告收益状态上报失败", it)
            }
        )
    }

    /**
     * placementId, success and reportRecord are always written, while blank or null optional
     * fields are left out entirely.
     */
    private fun buildDataPayload(
        placementId: String,
        message: String,
        success: Boolean,
        platformName: String,
        ecpm: String?,
        loadId: String?,
        isHeaderBidding: Boolean?
    ): String = JSONObject().apply {
        put("placementId", placementId)
        if (message.isNotBlank()) {
            put("message", message)
        }
        put("success", success)
        if (platformName.isNotBlank()) {
            put("platformName", platformName)
        }
        // Unlike the top-level ecpm part, no "0" default applies here: with ecpm "" the payload
        // has no ecpm key while the request part is "0".
        if (!ecpm.isNullOrBlank()) {
            put("ecpm", ecpm)
        }
        if (isHeaderBidding != null) {
            put("isHeaderBidding", isHeaderBidding)
        }
        put("reportRecord", JSONObject().apply {
            // org.json removes a key when put is given null, so a null loadId yields an empty
            // reportRecord object.
            put("loadId", loadId)
        })
    }.toString()

    private fun AuthApiResponseDto<AdRevenueRewardDataDto>.toRewardResult(
        defaultMessage: String
    ): AppResult<AdRevenueRewardDataDto> {
        return if (code == 1) {
            // A missing data field becomes a default DTO, so callers always get a non-null value
            // on success.
            AppResult.Success(data ?: AdRevenueRewardDataDto())
        } else {
            // A null or blank server msg falls back to defaultMessage.
            AppResult.Error(msg?.ifBlank { defaultMessage } ?: defaultMessage)
        }
    }

    /**
     * Each field is sent as its own text/plain request body.
     */
    private fun String.toPlainPart(): RequestBody = toRequestBody("text/plain".toMediaType())

    private companion object {
        // Sent both as the aid part and inside the signed fields.
        const val APP_AID = "3"
    }
}
