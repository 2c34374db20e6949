/*
 * Manages one SDK interstitial ad for a single placement. load builds a new WMInterstitialAd from
 * a request and routes its playback and auto-load callbacks into stage events through emit. It
 * then starts loading. show plays that ad only once it reports ready. The interstitialAd field is
 * shared by load, show, isReady and destroy, so show has no effect until a load has run. Each
 * failed guard both emits a failure stage and returns false.
 */
package bralatix.shequ.core.ad.windmill.sigmob

import android.app.Activity
import com.windmill.sdk.WindMillError
import com.windmill.sdk.base.AutoAdLoadListener
import com.windmill.sdk.interstitial.WMInterstitialAd
import com.windmill.sdk.interstitial.WMInterstitialAdListener
import com.windmill.sdk.interstitial.WMInterstitialAdRequest
import com.windmill.sdk.models.AdInfo

class SigmobInterstitialAdSlot(
    placementId: String
) : SigmobBaseSlot(
    adType = SigmobAdType.INTERSTITIAL,
    placementId = placementId
) {
    /**
     * Holds the ad created by the latest load. It is null before the first load and after destroy.
     */
    private var interstitialAd: WMInterstitialAd? = null

    /**
     * Returns only whether the SDK accepted the load request. The real outcome arrives later as a
     * LOAD_SUCCESS or LOAD_FAILED event.
     */
    fun load(
        activity: Activity,
        userId: String = Config.currentUserId(),
        options: Map<String, Any?> = emptyMap(),
        onEvent: (SigmobAdEvent) -> Unit = {}
    ): Boolean {
        // The listener is bound first, so it is in place before any event this call can raise.
        bindEventListener(onEvent)
        if (!ensureSdkReady(SigmobAdStage.LOAD_FAILED)) {
            return false
        }
        if (!ensureActivityAlive(activity, SigmobAdStage.LOAD_FAILED)) {
            return false
        }

        // Releases the previous ad, so calling load again replaces the old ad instead of keeping
        // two.
        destroy()
        val request = WMInterstitialAdRequest(
            placementId,
            userId,
            toRequestOptions(options)
        )
        val ad = WMInterstitialAd(activity, request)
        ad.setInterstitialAdListener(object : WMInterstitialAdListener {
            override fun onInterstitialAdLoadSuccess(requestId: String) {
                emit(SigmobAdStage.LOAD_SUCCESS, "插屏广告加载成功", extras = mapOf("requestId" to requestId))
            }

            override fun onInterstitialAdPlayStart(adInfo: AdInfo) {
                emit(SigmobAdStage.SHOW_SUCCESS, "插屏广告展示成功", adInfo = adInfo)
            }

            override fun onInterstitialAdPlayEnd(adInfo: AdInfo) {
                emit(SigmobAdStage.PLAY_ENDED, "插屏广告播放结束", adInfo = adInfo)
            }

            override fun onInterstitialAdClicked(adInfo: AdInfo) {
                emit(SigmobAdStage.CLICKED, "插屏广告被点击", adInfo = adInfo)
            }

            override fun onInterstitialAdClosed(adInfo: AdInfo) {
                emit(SigmobAdStage.CLOSED, "插屏广告关闭", adInfo = adInfo)
            }

            override fun onInterstitialAdLoadError(error: WindMillError, detail: String) {
                emit(
                    SigmobAdStage.LOAD_FAILED,
                    "插屏广告加载失败: ${errorMessage(error, detail)}"
                )
            }

            override fun onInterstitialAdPlayError(error: WindMillError, detail: String) {
                emit(
                    SigmobAdStage.SHOW_FAILED,
                    "插屏广告播放失败: ${errorMessage(error, detail)}"
                )
            }
        })
        // Auto-load results get their own AUTO_LOAD_* stages, so callers can tell them apart from
        // the explicit load.
        ad.setAutoLoadListener(object : AutoAdLoadListener {
            override fun onAutoAdLoadSuccess(requestId: String) {
                emit(
                    SigmobAdStage.AUTO_LOAD_SUCCESS,
                    "插屏广告自动加载成功",
                    extras = mapOf("requestId" to requestId)
                )
            }

            override fun onAutoAdLoadFail(error: WindMillError, detail: String) {
                emit(
                    SigmobAdStage.AUTO_LOAD_FAILED,
                    "插屏广告自动加载失败: ${errorMessage(error, detail)}"
                )
            }
        })

        // The ad is stored before loading starts, so isReady and show refer to this ad while its
        // load is still pending.
        interstitialAd = ad
        emit(SigmobAdStage.LOAD_REQUESTED, "插屏广告开始请求")
        // LOAD_REQUESTED is always emitted first. A refused start therefore shows up to a listener
        // as LOAD_REQUESTED followed by LOAD_FAILED.
        return ad.loadAd().also { started ->
            if (!started) {
                emit(SigmobAdStage.LOAD_FAILED, "插屏广告发起加载失败")
            }
        }
    }

    fun show(
        activity: Activity,
        sceneId: String? = null,
        sceneDesc: String? = null,
        options: Map<String, String> = emptyMap()
    ): Boolean {
        if (!ensureSdkReady(SigmobAdStage.SHOW_FAILED)) {
            return false
        }
        if (!ensureActivityAlive(activity, SigmobAdStage.SHOW_FAILED)) {
            return false
        }
        val ad = interstitialAd
        // This one check covers an ad that was never loaded, one that was destroyed, and one whose
        // load has not finished. In each case no SDK show call is made.
        if (ad == null || !ad.isReady) {
            emit(SigmobAdStage.SHOW_FAILED, "插屏广告未就绪，无法展示")
            return false
        }
        emit(SigmobAdStage.SHOW_REQUESTED, "插屏广告开始展示")
        // A true result means the show call was accepted. SHOW_SUCCESS arrives only later, from
        // onInterstitialAdPlayStart.
        return ad.show(activity, toShowOptions(sceneId, sceneDesc, options)).also { started ->
            if (!started) {
                emit(SigmobAdStage.SHOW_FAILED, "插屏广告调用展示失败")
            }
        }
    }

    /**
     * The comparison with true makes a missing ad count as not ready.
     */
    fun isReady(): Boolean = interstitialAd?.isReady == true

    /**
     * Repeat calls do nothing, because the field is already null after the first call.
     */
    override fun destroy() {
        interstitialAd?.destroy()
        interstitialAd = null
    }
}
