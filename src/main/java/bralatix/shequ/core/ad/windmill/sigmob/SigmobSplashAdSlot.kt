/*
 * Wraps a WindMill splash ad for one placement: loadAndShow requests and displays in one step,
 * while load followed by show separates preloading from display in a container. Each request first
 * destroys the previous WMSplashAd, so the slot holds at most one ad. The new ad gets a listener
 * that turns SDK callbacks into SigmobAdStage events through emit. When the ad closes it is
 * destroyed, so show fails until load runs again.
 */
package bralatix.shequ.core.ad.windmill.sigmob

import android.app.Activity
import android.view.ViewGroup
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.splash.IWMSplashEyeAd
import com.windmill.sdk.splash.WMSplashAd
import com.windmill.sdk.splash.WMSplashAdListener
import com.windmill.sdk.splash.WMSplashAdRequest

/**
 * Sigmob 开屏广告封装。
 */
class SigmobSplashAdSlot(
    placementId: String
) : SigmobBaseSlot(adType = SigmobAdType.SPLASH, placementId = placementId) {

    /**
     * Null before any load and after destroy or close; isReady and show treat null as not ready.
     */
    private var splashAd: WMSplashAd? = null

    /**
     * 已准备好容器时可一步完成加载 + 展示。
     */
    fun loadAndShow(
        activity: Activity,
        container: ViewGroup,
        userId: String = Config.currentUserId(),
        options: Map<String, Any> = emptyMap(),
        onEvent: (SigmobAdEvent) -> Unit = {}
    ): Boolean {
        bindEventListener(onEvent)
        if (!ensureSdkReady(SigmobAdStage.LOAD_FAILED)) return false
        if (!ensureActivityAlive(activity, SigmobAdStage.LOAD_FAILED)) return false

        // Releases any earlier ad; overwriting splashAd without this would leave the old one
        // undestroyed.
        destroyActiveAd()
        splashAd = createSplashAd(activity, userId, options)
        emit(SigmobAdStage.LOAD_REQUESTED, "开屏广告开始请求（自动展示）")
        // SHOW_REQUESTED is emitted up front because loadAdAndShow displays the ad by itself once
        // it loads; the outcome arrives later as SHOW_SUCCESS or SHOW_FAILED.
        emit(SigmobAdStage.SHOW_REQUESTED, "开屏广告请求后自动展示")
        splashAd?.loadAdAndShow(container)
        // A true result only means the request was issued; load and display results arrive later
        // through the listener.
        return true
    }

    /**
     * 仅请求广告，不立即展示。
     */
    fun load(
        activity: Activity,
        userId: String = Config.currentUserId(),
        options: Map<String, Any> = emptyMap(),
        onEvent: (SigmobAdEvent) -> Unit = {}
    ): Boolean {
        bindEventListener(onEvent)
        if (!ensureSdkReady(SigmobAdStage.LOAD_FAILED)) return false
        if (!ensureActivityAlive(activity, SigmobAdStage.LOAD_FAILED)) return false

        destroyActiveAd()
        splashAd = createSplashAd(activity, userId, options)
        emit(SigmobAdStage.LOAD_REQUESTED, "开屏广告开始预加载")
        // Fetches without displaying; wait for LOAD_SUCCESS or check isReady before calling show.
        splashAd?.loadAdOnly()
        return true
    }

    /**
     * load 成功后调用，展示开屏广告。
     */
    fun show(
        container: ViewGroup,
        onEvent: (SigmobAdEvent) -> Unit = eventListener
    ): Boolean {
        // When no onEvent is passed, the default keeps the listener already bound, such as the one
        // given to load.
        bindEventListener(onEvent)
        val ready = splashAd?.isReady == true
        if (!ready) {
            emit(SigmobAdStage.SHOW_FAILED, "开屏广告未就绪，无法展示")
            return false
        }
        emit(SigmobAdStage.SHOW_REQUESTED, "开屏广告开始展示")
        splashAd?.showAd(container)
        return true
    }

    /**
     * 当前是否已准备好可展示。
     */
    fun isReady(): Boolean = splashAd?.isReady == true

    override fun destroy() {
        destroyActiveAd()
    }

    private fun destroyActiveAd() {
        // Setting null after destroy makes repeated calls harmless, whether they come from
        // destroy, a new request or the close callback.
        splashAd?.destroy()
        splashAd = null
    }

    private fun createSplashAd(
        activity: Activity,
        userId: String,
        options: Map<String, Any>
    ): WMSplashAd {
        val request = WMSplashAdRequest(placementId, userId, toRequestOptions(options))
        return WMSplashAd(
            activity,
            request,
            object : WMSplashAdListener {
                override fun onSplashAdSuccessPresent(adInfo: AdInfo) {
                    emit(SigmobAdStage.SHOW_SUCCESS, "开屏广告展示成功", adInfo)
                }

                override fun onSplashAdFailToPresent(error: WindMillError, message: String) {
                    emit(SigmobAdStage.SHOW_FAILED, "开屏广告展示失败: ${errorMessage(error, message)}")
                }

                override fun onSplashAdSuccessLoad(requestId: String) {
                    emit(
                        SigmobAdStage.LOAD_SUCCESS,
                        "开屏广告加载成功",
                        extras = mapOf("requestId" to requestId)
                    )
                }

                override fun onSplashAdFailToLoad(error: WindMillError, message: String) {
                    emit(SigmobAdStage.LOAD_FAILED, "开屏广告加载失败: ${errorMessage(error, message)}")
                }

                override fun onSplashAdClicked(adInfo: AdInfo) {
                    emit(SigmobAdStage.CLICKED, "开屏广告被点击", adInfo)
                }

                override fun onSplashClosed(adInfo: AdInfo, splashEyeAd: IWMSplashEyeAd?) {
                    emit(SigmobAdStage.CLOSED, "开屏广告关闭", adInfo)
                    // Destroying on close clears splashAd, so a new load is needed before the next
                    // show.
                    destroyActiveAd()
                }
            }
        )
    }
}
