/*
 * Sets up rewarded-ad episode unlocking for the drama player with Sigmob ads. The detail config
 * preloads the placement's reward ad and installs an unlock listener. That listener confirms the
 * unlock and then shows a Sigmob reward ad through the player's custom-ad callback. The ad's event
 * stream is reduced to a single result for the callback. A separate cadence ad uses the same
 * placement but ignores its outcome.
 */
package bralatix.shequ.feature.pangle.presentation

import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.djx.DJXRewardAdResult
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod
import com.windmill.sdk.models.AdInfo
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdDebugFormatter
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdKit
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdStage
import bralatix.shequ.core.pangle.PanglePlayletConfig

/**
 * One placement id is shared by the preload, the unlock ad and the cadence ad.
 */
private const val DRAMA_EPISODE_UNLOCK_PLACEMENT_ID = "YOUR_SIGMOB_PLACEMENT_ID"

fun buildDramaDetailConfig(
    activity: AppCompatActivity?,
    logTag: String,
): DJXDramaDetailConfig {
    // Preloads before the config is returned, so an ad may already be loaded when the first unlock
    // starts.
    SigmobAdKit.preloadReward(
        placementId = DRAMA_EPISODE_UNLOCK_PLACEMENT_ID,
        sceneId = "preload_drama_unlock",
        sceneDesc = "短剧播放器-剧集解锁-预拉-$logTag",
    )

    // Episodes up to freeEpisodeCount play free, and this mode sends unlocks to the listener;
    // hideRewardDialog(true) turns off the player's own reward dialog.
    return DJXDramaDetailConfig.obtain(
        DJXDramaUnlockAdMode.MODE_SPECIFIC,
        PanglePlayletConfig.freeEpisodeCount,
        createDramaUnlockListener(activity, logTag),
    )
        .hideRewardDialog(true)
}

fun createDramaUnlockListener(
    activity: AppCompatActivity?,
    logTag: String,
) = object : IDJXDramaUnlockListener {
    override fun unlockFlowStart(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.UnlockCallback,
        map: Map<String, Any>?,
    ) {
        // A missing, finishing or destroyed activity cannot show an ad, so the unlock is cancelled
        // before it begins.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Log.w(logTag, "Drama unlock skipped: invalid host activity, dramaId=${drama.id}")
            callback.notifyDramaUnlockCanceled()
            return
        }

        // Asks for an ad-based unlock of unlockEpisodeCount episodes, raised to at least 1 if set
        // lower.
        callback.onConfirm(
            DJXDramaUnlockInfo(
                drama.id,
                PanglePlayletConfig.unlockEpisodeCount.coerceAtLeast(1),
                DJXDramaUnlockMethod.METHOD_AD,
                false,
            ),
        )
    }

    override fun unlockFlowEnd(
        drama: DJXDrama,
        errCode: IDJXDramaUnlockListener.UnlockErrorStatus?,
        map: Map<String, Any>?,
    ) {
        Log.d(logTag, "Drama unlock end: dramaId=${drama.id}, err=$errCode")
    }

    override fun showCustomAd(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.CustomAdCallback,
    ) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Log.w(logTag, "Drama custom ad skipped: invalid host activity, dramaId=${drama.id}")
            callback.onError()
            return
        }

        // rewardVerified records that a final result was sent, so the callback gets at most one
        // onRewardVerify or onError. adShown decides whether a failure counts as an error or as an
        // unrewarded view.
        var rewardVerified = false
        var adShown = false
        var rewarded = false
        // Records this drama's unlock ad with the cadence tracker before the ad is requested.
        DramaUnlockAdCadence.noteDjxUnlockAd(drama.id)
        val started = SigmobAdKit.reward(DRAMA_EPISODE_UNLOCK_PLACEMENT_ID).loadAndShow(
            activity = activity,
            userId = SigmobAdKit.userId(),
            sceneId = PanglePlayletConfig.rewardSceneId,
            sceneDesc = "${PanglePlayletConfig.rewardSceneDesc}-$logTag",
        ) { event ->
            Log.d(logTag, SigmobAdDebugFormatter.formatEvent("Drama custom ad dramaId=${drama.id}", event))
            when (event.stage) {
                SigmobAdStage.SHOW_SUCCESS -> {
                    // Reports onShow once with the eCPM string, and never after a result.
                    if (!rewardVerified && !adShown) {
                        adShown = true
                        callback.onShow(event.adInfo.extractCpm())
                    }
                }

                SigmobAdStage.REWARDED -> {
                    // Grants the reward only when the event's rewardInfo says isReward is true; a
                    // null value counts as false.
                    if (!rewardVerified && !rewarded && event.rewardInfo?.isReward.orFalse()) {
                        rewarded = true
                        rewardVerified = true
                        callback.onRewardVerify(DJXRewardAdResult(true, emptyMap()))
                    }
                }

                SigmobAdStage.CLOSED -> {
                    // Closing a shown ad with no reward event reports a failed reward
                    // verification.
                    if (!rewardVerified && !rewarded && adShown) {
                        rewardVerified = true
                        callback.onRewardVerify(DJXRewardAdResult(false, emptyMap()))
                    }
                }

                SigmobAdStage.LOAD_FAILED,
                SigmobAdStage.SHOW_FAILED,
                -> {
                    // Failures after a result are ignored. A failure before the ad shows gives
                    // onError, and one after it shows gives a false reward result.
                    if (rewardVerified) {
                        return@loadAndShow
                    }
                    rewardVerified = true
                    Toast.makeText(activity, event.message, Toast.LENGTH_SHORT).show()
                    if (adShown) {
                        callback.onRewardVerify(DJXRewardAdResult(false, emptyMap()))
                    } else {
                        callback.onError()
                    }
                }

                else -> Unit
            }
        }
        // If the load could not start, setting the flag makes any later events no-ops, and the
        // callback gets onError.
        if (!started) {
            rewardVerified = true
            Toast.makeText(activity, "激励视频发起失败", Toast.LENGTH_SHORT).show()
            callback.onError()
        }
    }
}

/**
 * Shows the cadence reward ad as fire-and-forget; events are only logged, and a failed start just
 * skips this round.
 */
fun showEpisodeCadenceRewardAd(
    activity: AppCompatActivity?,
    logTag: String,
) {
    if (activity == null || activity.isFinishing || activity.isDestroyed) {
        return
    }
    val started = SigmobAdKit.reward(DRAMA_EPISODE_UNLOCK_PLACEMENT_ID).loadAndShow(
        activity = activity,
        userId = SigmobAdKit.userId(),
        sceneId = PanglePlayletConfig.rewardSceneId,
        sceneDesc = "${PanglePlayletConfig.rewardSceneDesc}-每6集-$logTag",
    ) { event ->
        Log.d(logTag, SigmobAdDebugFormatter.formatEvent("Drama cadence ad", event))
    }
    if (!started) {
        Log.d(logTag, "Drama cadence ad not started (busy/failed), skip this round")
    }
}

/**
 * Maps both null and false to false.
 */
private fun Boolean?.orFalse(): Boolean = this == true

// Invokes a no-arg onCancel() reflectively when the callback implementation provides one.
private fun IDJXDramaUnlockListener.UnlockCallback.notifyDramaUnlockCanceled() {
    // runCatching swallows reflection failures, and the return leaves the whole function when no
    // matching method exists.
    runCatching {
        val onCancel = javaClass.methods.firstOrNull { method ->
            method.name == "onCancel" && method.parameterCount == 0
        } ?: return
        onCancel.invoke(this)
    }
}

// Tries the known eCPM getter names reflectively; returns "" when none yields a non-blank value.
private fun AdInfo?.extractCpm(): String {
    if (this == null) return ""
    // Getter names are tried in this order and the first non-blank result wins; a getter that
    // throws is treated as absent.
    return sequenceOf("geteCPM", "getECPM", "getPecpm", "getPECPM").firstNotNullOfOrNull { methodName ->
        runCatching {
            this.javaClass.methods.firstOrNull { method ->
                method.name == methodName && method.parameterCount == 0
            }?.invoke(this)?.toString()?.trim()?.takeIf { it.isNotBlank() }
        }.getOrNull()
    }.orEmpty()
}
