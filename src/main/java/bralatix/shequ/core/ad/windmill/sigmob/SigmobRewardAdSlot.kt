/*
 * Wraps one SDK rewarded-video object for a single placement and turns every SDK callback into a
 * SigmobAdEvent sent to the listener registered through bindEventListener. The load method builds
 * a fresh request and ad and attaches new listeners. The show method plays the ad only once it
 * reports ready. The loadAndShow method adds a guard from RewardAdPool against overlapping runs,
 * takes a preloaded ad when the pool has one, and otherwise shows from inside the load callback.
 * The rewardAd field is the single piece of state that load, show, isReady and destroy share.
 */
package bralatix.shequ.core.ad.windmill.sigmob

import android.app.Activity
import android.util.Log
import com.windmill.sdk.WindMillError
import com.windmill.sdk.base.AutoAdLoadListener
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.reward.WMRewardAd
import com.windmill.sdk.reward.WMRewardAdListener
import com.windmill.sdk.reward.WMRewardAdRequest
import com.windmill.sdk.reward.WMRewardInfo
import bralatix.shequ.core.ad.windmill.RewardAdPool

/**
 * Sigmob 激励视频广告位。
 *
 * 业务侧通过 onEvent 接收每一阶段的 [SigmobAdEvent]，
 * 激励回调到达时会收到 [SigmobAdStage.REWARDED] 事件。
 */
class SigmobRewardAdSlot(placementId: String) : SigmobBaseSlot(SigmobAdType.REWARDED, placementId) {

    /**
     * Current SDK ad. It is replaced by load or by a pool hit and is null before the first load
     * and after destroy.
     */
    private var rewardAd: WMRewardAd? = null

    /**
     * 加载激励视频广告。
     *
     * @param userId 随请求传给 SDK 的用户标识，默认取当前登录用户。
     * @param options 额外的请求参数，可为空。
     */
    fun load(
        activity: Activity,
        userId: String = Config.currentUserId(),
        options: Map<String, Any?> = emptyMap(),
        onEvent: (SigmobAdEvent) -> Unit = {}
    ): Boolean {
        // The listener is bound before the checks, so any event emitted while they run goes to
        // this call's onEvent.
        bindEventListener(onEvent)
        if (!ensureSdkReady(SigmobAdStage.LOAD_FAILED)) return false
        if (!ensureActivityAlive(activity, SigmobAdStage.LOAD_FAILED)) return false

        // 重复调用 load 前先销毁旧对象。
        destroy()

        val request = WMRewardAdRequest(placementId, userId, toRequestOptions(options))
        val ad = WMRewardAd(activity, request)
        ad.setRewardedAdListener(buildRewardAdListener())
        ad.setAutoLoadListener(buildAutoAdLoadListener())
        rewardAd = ad

        emit(SigmobAdStage.LOAD_REQUESTED, "激励视频开始请求")
        val started = ad.loadAd()
        if (!started) {
            emit(SigmobAdStage.LOAD_FAILED, "激励视频发起加载失败")
        }
        return started
    }

    /**
     * The flags are locals captured by the returned object, so each attached ad gets its own fresh
     * pair and a new ad is never muted by an old close.
     */
    private fun buildRewardAdListener(): WMRewardAdListener {
        // 防重发标记：同一个监听器内 CLOSED 事件只触发一次。
        var rewardCompleted = false
        var closeDispatched = false

        return object : WMRewardAdListener {
            override fun onVideoAdLoadSuccess(requestId: String) {
                emit(SigmobAdStage.LOAD_SUCCESS, "激励视频加载成功", extras = mapOf("requestId" to requestId))
            }

            override fun onVideoAdLoadError(error: WindMillError, detail: String) {
                emit(SigmobAdStage.LOAD_FAILED, "激励视频加载失败: ${errorMessage(error, detail)}")
            }

            override fun onVideoAdPlayStart(adInfo: AdInfo) {
                emit(SigmobAdStage.SHOW_SUCCESS, "激励视频展示成功", adInfo)
            }

            override fun onVideoAdPlayError(error: WindMillError, detail: String) {
                emit(SigmobAdStage.SHOW_FAILED, "激励视频播放失败: ${errorMessage(error, detail)}")
            }

            override fun onVideoAdPlayEnd(adInfo: AdInfo) {
                emit(SigmobAdStage.PLAY_ENDED, "激励视频播放结束", adInfo)
            }

            override fun onVideoAdClicked(adInfo: AdInfo) {
                emit(SigmobAdStage.CLICKED, "激励视频被点击", adInfo)
            }

            override fun onVideoAdClosed(adInfo: AdInfo) {
                // 同一广告关闭回调可能触发多次，这里保证业务侧只收到一次关闭事件。
                if (closeDispatched) return
                closeDispatched = true
                emit(
                    SigmobAdStage.CLOSED,
                    "激励视频关闭",
                    adInfo,
                    extras = mapOf("rewardCompleted" to rewardCompleted.toString())
                )
            }

            override fun onVideoRewarded(adInfo: AdInfo, rewardInfo: WMRewardInfo) {
                // Later callbacks overwrite this value: a reward with isReward false followed by a
                // close yields rewardCompleted "false" in the CLOSED event.
                rewardCompleted = rewardInfo.isReward

                // 激励事件直接构造 SigmobAdEvent，以便携带 rewardInfo 对象给业务侧
                emitEvent(
                    SigmobAdEvent(
                        adType = SigmobAdType.REWARDED,
                        stage = SigmobAdStage.REWARDED,
                        placementId = placementId,
                        message = if (rewardInfo.isReward) "激励回调成功" else "激励回调到达但奖励校验失败",
                        adInfo = adInfo,
                        rewardInfo = rewardInfo,
                        extras = mapOf(
                            "isReward" to rewardInfo.isReward.toString(),
                            "rewardCompleted" to rewardCompleted.toString(),
                            "transId" to (rewardInfo.trans_id.orEmpty()),
                            "thirdTransId" to (rewardInfo.third_trans_id.orEmpty()),
                            "userId" to (rewardInfo.user_id.orEmpty())
                        )
                    )
                )
            }
        }
    }

    /**
     * Auto-load results use their own AUTO_LOAD stages rather than LOAD_SUCCESS, so the auto-show
     * logic in loadAndShow never reacts to them.
     */
    private fun buildAutoAdLoadListener(): AutoAdLoadListener = object : AutoAdLoadListener {
        override fun onAutoAdLoadSuccess(requestId: String) {
            emit(SigmobAdStage.AUTO_LOAD_SUCCESS, "激励视频自动加载成功", extras = mapOf("requestId" to requestId))
        }

        override fun onAutoAdLoadFail(error: WindMillError, detail: String) {
            emit(SigmobAdStage.AUTO_LOAD_FAILED, "激励视频自动加载失败: ${errorMessage(error, detail)}")
        }
    }

    /**
     * 展示激励视频广告。
     *
     * @return 调用 [WMRewardAd.show] 成功返回 true，
     * 否则已通过 [SigmobAdStage.SHOW_FAILED] 事件通知失败原因。
     */
    fun show(
        activity: Activity,
        sceneId: String? = null,
        sceneDesc: String? = null,
        options: Map<String, String> = emptyMap()
    ): Boolean {
        if (!ensureSdkReady(SigmobAdStage.SHOW_FAILED)) return false
        if (!ensureActivityAlive(activity, SigmobAdStage.SHOW_FAILED)) return false
        val ad = rewardAd
        // The ad is null when nothing was loaded or it was destroyed, and not ready while a load
        // is pending or after it failed.
        if (ad == null || !ad.isReady) {
            emit(SigmobAdStage.SHOW_FAILED, "激励视频未就绪，无法展示")
            return false
        }
        emit(SigmobAdStage.SHOW_REQUESTED, "激励视频开始展示")
        // When show returns true, the later progress arrives as SHOW_SUCCESS, PLAY_ENDED, REWARDED
        // and CLOSED events from the reward listener.
        val started = ad.show(activity, toShowOptions(sceneId, sceneDesc, options))
        if (!started) {
            emit(SigmobAdStage.SHOW_FAILED, "激励视频调用展示失败")
        }
        return started
    }

    /**
     * 便捷方法：优先使用预加载池中的广告直接 [show]，否则先 [load] 再在加载成功后 [show]。
     *
     * 关闭或加载/展示失败后，会释放展示中标记并串联下一轮预加载。
     */
    fun loadAndShow(
        activity: Activity,
        userId: String = Config.currentUserId(),
        requestOptions: Map<String, Any?> = emptyMap(),
        sceneId: String? = null,
        sceneDesc: String? = null,
        showOptions: Map<String, String> = emptyMap(),
        onEvent: (SigmobAdEvent) -> Unit = {}
    ): Boolean {
        // ── Inflight 防重守卫：防止快速连点弹出多个广告 ──
        if (!RewardAdPool.markShowStart()) {
            // The guard's flag belongs to the run already in progress, so this path does not call
            // markShowEnd; it only reports the rejection to the new caller.
            Log.d("SigmobRewardAdSlot", "loadAndShow blocked by inflight guard: placementId=$placementId")
            bindEventListener(onEvent)
            emit(SigmobAdStage.LOAD_FAILED, "广告加载中，请稍候")
            return false
        }

        // ── 池命中检查 ──
        val pooledAd = RewardAdPool.tryAcquire(placementId)
        // A pooled ad skips load, so no auto-load listener is attached.
        if (pooledAd != null) {
            // 包装 onEvent：终止事件时释放 inflight 标记并触发下一轮预加载
            bindEventListener { ev ->
                onEvent(ev)
                // Only these three stages end a run. Each one releases the guard and chains a
                // preload; a sceneId of null becomes "_chain" and "s1" becomes "s1_chain".
                if (ev.stage == SigmobAdStage.CLOSED
                    || ev.stage == SigmobAdStage.LOAD_FAILED
                    || ev.stage == SigmobAdStage.SHOW_FAILED
                ) {
                    RewardAdPool.markShowEnd()
                    // 链式预加载：终止后请求下一轮加载
                    RewardAdPool.preloadOnMain(
                        placementId = placementId,
                        userId = userId,
                        sceneId = (sceneId ?: "") + "_chain",
                        sceneDesc = sceneDesc ?: ""
                    )
                }
            }
            // 池命中路径也要绑定监听器（show 阶段回调）
            pooledAd.setRewardedAdListener(buildRewardAdListener())
            // The slot's previous ad is destroyed before the pooled one is stored, so the pooled
            // ad itself is never destroyed here.
            destroy()
            rewardAd = pooledAd
            // This synthetic LOAD_SUCCESS keeps the event sequence the same as a normal load; the
            // wrapper above does not react to it, so show is called directly.
            emit(SigmobAdStage.LOAD_SUCCESS, "命中预加载池", extras = mapOf("from" to "pool"))
            Log.d("SigmobRewardAdSlot", "loadAndShow pool HIT, show directly: placementId=$placementId")
            return show(activity, sceneId, sceneDesc, showOptions)
        }

        // ── 降级：原始加载逻辑 ──
        var autoShown = false
        // load rebinds the listener to this wrapper. A synchronous LOAD_FAILED from load therefore
        // passes through it as well and releases the guard.
        return load(activity, userId, requestOptions) { ev ->
            onEvent(ev)
            // autoShown limits the automatic show to the first LOAD_SUCCESS, even if the SDK
            // reports success more than once.
            if (!autoShown && ev.stage == SigmobAdStage.LOAD_SUCCESS) {
                autoShown = true
                // The boolean result is ignored because show emits SHOW_FAILED on every false
                // return, and the branch below handles that event.
                show(activity, sceneId, sceneDesc, showOptions)
            }
            if (ev.stage == SigmobAdStage.CLOSED
                || ev.stage == SigmobAdStage.LOAD_FAILED
                || ev.stage == SigmobAdStage.SHOW_FAILED
            ) {
                // 加载/展示失败时，同样由 markShowEnd 统一管理 inflight 标记释放
                RewardAdPool.markShowEnd()
                // 链式预加载：用户播完或异常都继续预加载下一轮
                RewardAdPool.preloadOnMain(
                    placementId = placementId,
                    userId = userId,
                    sceneId = (sceneId ?: "") + "_chain",
                    sceneDesc = sceneDesc ?: "",
                )
            }
        }
    }

    /** 激励视频是否就绪。 */
    fun isReady(): Boolean = rewardAd?.isReady == true

    /**
     * Destroys the SDK object and clears the reference, so isReady returns false and show reports
     * SHOW_FAILED until another load or a pool hit.
     */
    override fun destroy() {
        rewardAd?.destroy()
        rewardAd = null
    }
}
