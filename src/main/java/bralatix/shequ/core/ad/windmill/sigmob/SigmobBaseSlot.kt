/*
 * Gives every ToBid ad slot one shared path for reporting what happens to it. Subclasses call
 * emit, which builds a SigmobAdEvent tagged with this slot's ad type and placement ID. emitEvent
 * then maps the event to a report record, saves that record, logs the event, passes it to the
 * reward-close reporter obtained through Hilt, and finally calls the bound listener. The ensure
 * checks emit a failure event and return false so callers can stop early, and the option helpers
 * build the maps passed to the SDK.
 */
package bralatix.shequ.core.ad.windmill.sigmob

import android.app.Activity
import android.util.Log
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import dagger.hilt.android.EntryPointAccessors
import bralatix.shequ.core.ad.windmill.WindMillSdkManager
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobAdInfoMapper
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobAdReportStore
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReportEntryPoint

/** ToBid 广告位公共基类：事件聚合 + 校验 + 上报 */
abstract class SigmobBaseSlot(
    private val adType: SigmobAdType,
    protected val placementId: String,
) {

    private val logTag = "SigmobAdEvent"

    /**
     * Starts as a no-op, and bindEventListener replaces it, so only the latest listener receives
     * events.
     */
    protected var eventListener: (SigmobAdEvent) -> Unit = {}

    protected fun bindEventListener(listener: (SigmobAdEvent) -> Unit) {
        eventListener = listener
    }

    protected fun emit(
        stage: SigmobAdStage,
        message: String,
        adInfo: AdInfo? = null,
        extras: Map<String, String> = emptyMap(),
    ) {
        val event = SigmobAdEvent(
            adType = adType,
            stage = stage,
            placementId = placementId,
            message = message,
            adInfo = adInfo,
            extras = extras,
        )
        emitEvent(event)
    }

    protected fun emitEvent(rawEvent: SigmobAdEvent) {
        var event = rawEvent
        val record = SigmobAdInfoMapper.toReportRecord(event)
        // The record is attached to the event even when the save failed or no context existed,
        // because runCatching swallows save errors.
        if (record != null) {
            runCatching {
                WindMillSdkManager.applicationContextOrNull()?.let { appContext ->
                    SigmobAdReportStore.save(appContext, record)
                }
            }
            event = event.copy(reportRecord = record)
        }
        Log.d(logTag, SigmobAdDebugFormatter.formatEvent("slot", event))
        // Failures in looking up or running the reporter are only logged, so the listener call
        // below still runs.
        runCatching {
            val appContext = WindMillSdkManager.applicationContextOrNull() ?: return@runCatching
            EntryPointAccessors.fromApplication(
                appContext,
                SigmobRewardCloseReportEntryPoint::class.java,
            ).sigmobRewardCloseReporter().report(event)
        }.onFailure { error ->
            Log.e(logTag, "Reward close report dispatch failed", error)
        }
        eventListener(event)
    }

    protected fun ensureSdkReady(failStage: SigmobAdStage): Boolean {
        // The blank ID is checked before SDK state, so an empty ID reports that cause even when
        // the SDK is not initialized.
        if (placementId.isBlank()) {
            emit(failStage, "广告位ID为空")
            return false
        }
        if (!WindMillSdkManager.isInitialized()) {
            emit(
                failStage,
                "ToBid SDK 未初始化: ${WindMillSdkManager.statusMessage()}",
            )
            return false
        }
        return true
    }

    protected fun ensureActivityAlive(activity: Activity, failStage: SigmobAdStage): Boolean {
        if (activity.isFinishing || activity.isDestroyed) {
            emit(failStage, "Activity 已关闭，无法继续广告流程")
            return false
        }
        return true
    }

    /**
     * Non-empty options are copied into a new HashMap, so later changes to the caller's map do not
     * reach the request.
     */
    protected fun toRequestOptions(options: Map<String, Any?>): Map<String, Any?> =
        if (options.isEmpty()) emptyMap() else HashMap(options)

    protected fun toShowOptions(
        sceneId: String?,
        sceneDesc: String?,
        options: Map<String, String>,
    ): HashMap<String, String> {
        val merged = HashMap<String, String>()
        if (!sceneId.isNullOrBlank()) {
            merged["scene_id"] = sceneId
        }
        if (!sceneDesc.isNullOrBlank()) {
            merged["scene_desc"] = sceneDesc
        }
        // Caller options go in last, so a scene_id in options overrides sceneId: for example,
        // sceneId "a" with options {scene_id=b} gives scene_id=b.
        merged.putAll(options)
        return merged
    }

    /** 错误码 + 描述；[detail] 为空时使用 SDK 错误信息 */
    protected fun errorMessage(error: WindMillError, detail: String): String {
        // For errorCode 600 with a blank detail and a null SDK message, the text is empty and trim
        // drops the trailing space, which gives "600".
        val text = if (detail.isNotBlank()) detail else error.message.orEmpty()
        return "${error.errorCode} $text".trim()
    }

    abstract fun destroy()
}
