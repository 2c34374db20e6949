/*
 * Starts the WindMill ad SDK and shows rewarded videos through it, passing each rewarded close to
 * a reporter obtained through Hilt. Only the first install call does any work: it stores the
 * application context, applies the options from WindMillConstants, registers the GroMore network
 * config and starts the SDK. The SDK's callbacks set the volatile initialized, initMessage and
 * gromoreInitialized fields and flush two listener queues, which onInitialized and onGroMoreReady
 * fill while no result is known yet. showRewardVideo refuses to run until initialized is true,
 * then takes an ad from RewardAdPool or loads a new one. activeRewardAd holds the ad in use, so
 * the next show or finish can destroy it.
 */
package bralatix.shequ.core.ad.windmill

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.location.Location
import android.os.Build
import android.util.Log

import com.windmill.sdk.WMAdConfig
import com.windmill.sdk.WMCustomController
import com.windmill.sdk.WMAdnInitConfig
import com.windmill.sdk.WMNetworkConfig
import com.windmill.sdk.WMNetworkInitListener
import com.windmill.sdk.WindMillAd
import com.windmill.sdk.WindMillError
import com.windmill.sdk.reward.WMRewardAd
import com.windmill.sdk.reward.WMRewardAdListener
import com.windmill.sdk.reward.WMRewardAdRequest
import com.windmill.sdk.reward.WMRewardInfo

import dagger.hilt.android.EntryPointAccessors

import bralatix.shequ.core.ad.windmill.sigmob.Config
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdDebugFormatter
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdEvent
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdStage
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdType
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobAdInfoMapper
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobAdReportRecord
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReportEntryPoint
import bralatix.shequ.core.network.util.IpAddressProvider

/**
 * Returns a controller whose overridden device-data queries all refuse or return empty values (no
 * IMEI, MAC, Android ID, location or app list), except isCanUseOaid, which returns true; install
 * hands it to the SDK inside WMAdConfig.
 */
fun createPrivacySafeWindMillController(): WMCustomController {
    return object : WMCustomController() {

        override fun isCanUsePhoneState(): Boolean = false
        override fun getDevImei(): String = ""

        override fun isCanUseWifiState(): Boolean = false
        override fun getMacAddress(): String = ""

        override fun isCanUseWriteExternal(): Boolean = false

        override fun getAndroidId(): String = ""
        override fun isCanUseAndroidId(): Boolean = false

        override fun isCanUseLocation(): Boolean = false
        override fun getLocation(): Location? = null

        override fun isCanUseAppList(): Boolean = false
        override fun getInstalledPackages(): List<PackageInfo> = arrayListOf()

        override fun isCanUseMacAddress(): Boolean = false
        override fun isCanUsePermissionRecordAudio(): Boolean = false
        override fun isCanUseOaid(): Boolean = true
    }
}

object WindMillSdkManager {

    private const val tag = "WindMillSdkManager"
    /**
     * initMessage keeps exactly this text until install reaches a result; onInitialized and
     * onGroMoreReady compare against it to tell a pending start from one that has already failed.
     */
    private const val notStartedMessage = "WindMill SDK not started"

    @Volatile
    private var initialized = false

    @Volatile
    private var initMessage = notStartedMessage

    /**
     * Callbacks waiting for the SDK start result or for GroMore readiness; each list is guarded by
     * synchronizing on itself and is emptied by its notify function.
     */
    private val initListeners = mutableListOf<(Boolean) -> Unit>()
    private val gromoreReadyListeners = mutableListOf<(Boolean) -> Unit>()

    /**
     * Set when a show takes or creates an ad; cleanupRewardAd clears it only while it still points
     * at the ad being cleaned up.
     */
    private var activeRewardAd: WMRewardAd? = null
    /**
     * Set on the first install call before any SDK work, so later calls return at once; together
     * with initMessage it tells listeners whether a result has already been given.
     */
    @Volatile
    private var installAttempted = false

    @Volatile
    private var appContext: Context? = null

    /**
     * The check and the enqueue run under the same lock that notifyInitialized drains under, and
     * initialized or initMessage are written before that drain, so a listener is either answered
     * here or picked up by the drain. An immediate answer runs while the lock is held.
     */
    fun onInitialized(listener: (Boolean) -> Unit) {
        synchronized(initListeners) {
            if (initialized) {
                listener(true)
                return
            }
            // A blank appId or a failed SDK start has already delivered its result, so later
            // listeners are answered false at once instead of waiting for a result that never
            // comes.
            if (installAttempted && initMessage != notStartedMessage) {
                listener(false)
                return
            }
            initListeners += listener
        }
    }

    /**
     * Copies and clears the queue under the lock, then calls each listener outside it; runCatching
     * keeps one throwing listener from stopping the rest, and the clear means a drained listener
     * is not called again.
     */
    private fun notifyInitialized(success: Boolean) {
        val snapshot: List<(Boolean) -> Unit>
        synchronized(initListeners) {
            snapshot = initListeners.toList()
            initListeners.clear()
        }
        snapshot.forEach { runCatching { it(success) } }
    }

    /**
     * Once the SDK has started successfully, initialized is true and the false shortcut below no
     * longer applies, so the listener stays queued until the channel 22 callback in
     * configureInitOptions reports.
     */
    fun onGroMoreReady(listener: (Boolean) -> Unit) {
        synchronized(gromoreReadyListeners) {
            if (gromoreInitialized) {
                listener(true)
                return
            }
            // Same rule as onInitialized: after a blank appId or a failed SDK start, GroMore
            // readiness can never arrive.
            if (installAttempted && !initialized && initMessage != notStartedMessage) {
                listener(false)
                return
            }
            gromoreReadyListeners += listener
        }
    }

    /**
     * Set to true only by the channel 22 success callback and never reset.
     */
    @Volatile
    internal var gromoreInitialized = false

    /**
     * Drains the GroMore queue in the same way; since it can be reached from both the start
     * callbacks and the network callbacks, a second call only reaches listeners added after the
     * first drain.
     */
    internal fun notifyGroMoreReady(success: Boolean) {
        val snapshot: List<(Boolean) -> Unit>
        synchronized(gromoreReadyListeners) {
            snapshot = gromoreReadyListeners.toList()
            gromoreReadyListeners.clear()
        }
        snapshot.forEach { runCatching { it(success) } }
    }

    /**
     * appContext is kept from the first call; dispatchRewardCloseToReporter and
     * Config.currentUserId read it later.
     */
    fun install(app: Application) {
        if (appContext == null) appContext = app.applicationContext
        if (installAttempted) return
        // Marked before the appId check, so a blank appId or an exception also uses up the single
        // attempt; install never retries.
        installAttempted = true
        val appId = WindMillConstants.appId
        if (appId.isBlank()) {
            // Changing initMessage away from the not-started text is what makes onInitialized and
            // onGroMoreReady stop queuing.
            initMessage = "WindMill appId missing"
            Log.d(tag, initMessage)
            notifyInitialized(false)
            return
        }

        // An exception from getting the SDK instance, applying options or calling startWithAppId
        // lands in onFailure below, which fails both listener queues.
        runCatching {
            val sdk = WindMillAd.sharedAds()
            configureInitOptions(sdk)
            // A failure here is only logged, and startup continues without the GroMore network
            // config.
            runCatching {
                sdk.setInitNetworkConfig(
                    WMNetworkConfig.Builder()
                        .addInitConfig(WMAdnInitConfig(22, "YOUR_GROMORE_APP_ID"))
                        .build()
                )
                Log.d(tag, "setInitNetworkConfig: GROMORE appId=YOUR_GROMORE_APP_ID")
            }.onFailure {
                Log.e(tag, "setInitNetworkConfig failed", it)
            }
            val adConfig = WMAdConfig.Builder()
                .customController(createPrivacySafeWindMillController())
                .build()
            sdk.startWithAppId(
                app.applicationContext,
                appId,
                adConfig,
                object : WindMillAd.WindMillAdInitListener {
                    override fun onInitFailed(code: Int, msg: String?) {
                        initialized = false
                        initMessage = "WindMill SDK init failed: $code ${msg.orEmpty()}".trim()
                        Log.e(tag, initMessage)
                        notifyInitialized(false)
                        // GroMore listeners are failed too, unless the GroMore channel already
                        // reported success before this failure.
                        if (!gromoreInitialized) notifyGroMoreReady(false)
                    }

                    // Only the start queue is notified here; GroMore readiness comes separately
                    // from the network init listener set in configureInitOptions.
                    override fun onInitSuccess() {
                        initialized = true
                        initMessage = "WindMill SDK started"
                        Log.d(tag, "WindMill SDK started, appId=$appId, version=${WindMillAd.getVersion()}")
                        if (WindMillConstants.debugEnable) {
                            SigmobPartnerInspector.reportLines().forEach { line ->
                                Log.d(tag, line)
                            }
                        }
                        notifyInitialized(true)
                    }
                }
            )
        }.onFailure {
            initialized = false
                initMessage = it.message ?: "WindMill SDK init exception"
            Log.e(tag, "WindMill SDK init exception", it)
            notifyInitialized(false)
            notifyGroMoreReady(false)
        }
    }

    fun isInitialized(): Boolean = initialized

    fun statusMessage(): String = initMessage

    fun applicationContextOrNull(): Context? = appContext

    /**
     * 展示激励视频：优先使用预加载池中的广告直接展示，否则现场加载后展示。
     * 结果只通过 [onResult] 回调一次。
     */
    fun showRewardVideo(
        activity: Activity,
        placementId: String,
        userId: String = Config.currentUserId(),
        sceneId: String = "money_benefit_task",
        sceneDesc: String = "",
        welfareCode: String? = null,
        typeOverride: String? = null,
        onResult: (Boolean, String) -> Unit,
    ) {
        // Each early return calls onResult once with a failure message and starts nothing.
        if (!initialized) {
            onResult(false, "ToBid SDK 未初始化完成: $initMessage")
            return
        }

        if (placementId.isBlank()) {
            onResult(false, "ToBid 激励视频广告位为空")
            return
        }

        if (activity.isFinishing || activity.isDestroyed) {
            onResult(false, "当前页面已关闭，无法展示激励视频")
            return
        }

        // This check comes after the cheap checks because, once markShowStart has succeeded, an
        // ending path must pass through finish, which calls markShowEnd.
        if (!RewardAdPool.markShowStart()) {
            Log.d(tag, "showRewardVideo blocked by inflight guard: placementId=$placementId")
            onResult(false, "广告加载中，请稍候")
            return
        }

        // Any ad left from an earlier show is destroyed before a new one is taken; the reference
        // itself is replaced below.
        activeRewardAd?.destroy()
        // These flags are per-call state that the listener callbacks and the local functions share
        // through closures.
        var completed = false
        var rewarded = false
        var rewardCloseDispatched = false
        // When typeOverride or welfareCode is null, the value comes from AdPlacementCatalog for
        // this placement. The request is only used by the load path below.
        val request = WMRewardAdRequest(
            placementId,
            userId,
            buildRequestOptions(
                sceneId = sceneId,
                sceneDesc = sceneDesc,
                type = typeOverride ?: AdPlacementCatalog.resolveTypeCode(placementId),
                welfareCode = welfareCode ?: AdPlacementCatalog.resolveWelfare(placementId),
            ),
        )
        var lastAdInfo: com.windmill.sdk.models.AdInfo? = null
        // Assigned before show or loadAd is called, so onVideoAdLoadSuccess can reach the ad; if
        // it were still null, that callback fails the show.
        var rewardAd: WMRewardAd? = null

        // The completed flag makes repeat calls do nothing, so a callback that arrives after the
        // result, such as a close after a reward, cannot call onResult twice. Calls without a
        // welfareCode preload the same placement under the scene sceneId plus _chain; with the
        // default scene that is money_benefit_task_chain.
        fun finish(success: Boolean, message: String) {
            if (completed) return
            completed = true
            cleanupRewardAd(activeRewardAd)
            RewardAdPool.markShowEnd()
            if (welfareCode.isNullOrBlank()) {
                RewardAdPool.preloadOnMain(placementId, userId, "${sceneId}_chain", sceneDesc)
            }
            onResult(success, message)
        }

        // 每次展示最多上报一次奖励关闭事件
        fun dispatchOnce(info: com.windmill.sdk.models.AdInfo, rewardCompleted: Boolean) {
            if (rewardCloseDispatched) return
            rewardCloseDispatched = true
            dispatchRewardCloseToReporter(placementId, info, rewardCompleted, welfareCode, typeOverride)
        }

        val listener = object : WMRewardAdListener {
            override fun onVideoAdLoadSuccess(requestId: String) {
                val ad = rewardAd
                if (ad == null) {
                    finish(false, "ToBid 激励视频展示失败：ad 引用为空")
                    return
                }
                // show() throwing is treated the same as show() returning false.
                val shown = runCatching {
                    ad.show(activity, buildShowOptions(sceneId, sceneDesc))
                }.getOrElse { false }
                if (!shown) finish(false, "ToBid 激励视频展示失败")
            }

            override fun onVideoAdLoadError(error: WindMillError, message: String) {
                finish(false, "ToBid 激励视频加载失败: ${error.errorCode} ${message.ifBlank { error.message }}".trim())
            }

            override fun onVideoAdPlayStart(adInfo: com.windmill.sdk.models.AdInfo) {
                lastAdInfo = adInfo
                Log.d(tag, "ToBid reward started: ${SigmobAdDebugFormatter.formatAdInfo(adInfo, placementId)}")
            }

            override fun onVideoAdPlayError(error: WindMillError, message: String) {
                finish(false, "ToBid 激励视频播放失败: ${error.errorCode} ${message.ifBlank { error.message }}".trim())
            }

            override fun onVideoAdPlayEnd(adInfo: com.windmill.sdk.models.AdInfo) {
                lastAdInfo = adInfo
                Log.d(tag, "ToBid reward completed: ${SigmobAdDebugFormatter.formatAdInfo(adInfo, placementId)}")
            }

            override fun onVideoAdClicked(adInfo: com.windmill.sdk.models.AdInfo) {
                lastAdInfo = adInfo
            }

            // In a rewarded view, onVideoRewarded has already dispatched and finished, so here
            // both steps do nothing. In an unrewarded view the close report goes out with
            // rewardCompleted=false; finish then fails the call, or does nothing if verification
            // already failed it.
            override fun onVideoAdClosed(adInfo: com.windmill.sdk.models.AdInfo) {
                lastAdInfo = adInfo
                // 关闭时上报（奖励回调已上报过则跳过）
                dispatchOnce(adInfo, rewarded)
                if (!rewarded) {
                    finish(false, "ToBid 激励视频已关闭，未获得奖励")
                }
            }

            override fun onVideoRewarded(adInfo: com.windmill.sdk.models.AdInfo, rewardInfo: WMRewardInfo) {
                lastAdInfo = adInfo
                // rewarded takes the SDK's verification result; a false result fails the call
                // without a report, leaving that report to onVideoAdClosed.
                rewarded = rewardInfo.isReward()
                // 奖励成功时先行上报，关闭时不再重复
                if (rewarded) dispatchOnce(adInfo, true)
                Log.d(tag, "ToBid reward result: rewarded=$rewarded ${SigmobAdDebugFormatter.formatAdInfo(adInfo, placementId)}")
                if (rewarded) finish(true, "") else finish(false, "激励视频奖励校验失败")
            }
        }

        // A non-null pooled ad takes over this call's listener and is shown at once, without
        // loading; from then on the result arrives through the listener, or through finish if show
        // fails.
        val pooled = RewardAdPool.tryAcquire(placementId, welfareCode)
        if (pooled != null) {
            pooled.setRewardedAdListener(listener)
            rewardAd = pooled
            activeRewardAd = pooled
            val shown = runCatching {
                pooled.show(activity, buildShowOptions(sceneId, sceneDesc))
            }.getOrElse { false }
            if (!shown) {
                Log.w(tag, "ToBid reward pool HIT but show() failed, placementId=$placementId")
                finish(false, "预加载激励视频展示失败")
            } else {
                Log.d(tag, "ToBid reward pool HIT, show directly: placementId=$placementId")
            }
            return
        }

        // With no pooled ad, a new ad is built from the activity and request. If loadAd returns
        // false or throws, the call fails now; otherwise the listener callbacks produce the
        // result.
        val newAd = WMRewardAd(activity, request)
        newAd.setRewardedAdListener(listener)
        rewardAd = newAd
        activeRewardAd = newAd
        val loaded = runCatching { newAd.loadAd() }.getOrElse { false }
        if (!loaded) {
            finish(false, "ToBid 激励视频发起加载失败")
        }
    }

    /**
     * The identity check keeps a newer active ad from being cleared when an older one is cleaned
     * up; errors from destroy are swallowed.
     */
    private fun cleanupRewardAd(ad: WMRewardAd?) {
        if (activeRewardAd === ad) activeRewardAd = null
        runCatching { ad?.destroy() }
    }

    // ── 预加载 / 池 ──

    /** 后台预拉起激励视频，下次展示命中 [RewardAdPool]。 */
    fun preloadReward(
        placementId: String,
        userId: String = Config.currentUserId(),
        sceneId: String = "preload",
        sceneDesc: String = "",
        welfareCode: String? = null,
    ) {
        RewardAdPool.preload(placementId, userId, sceneId, sceneDesc, welfareCode)
    }

    /** 任一激励广告正在加载/展示中。 */
    fun isAnyRewardInflight(): Boolean = RewardAdPool.isAnyShowInflight()

    /**
     * Always holds scene, ip, model and aid; sceneDesc, type and welfare are added only when
     * non-blank. For example, scene money_benefit_task with an empty desc, an empty type and no
     * welfare code gives exactly those four keys. A blank Build.MODEL is sent as unknown.
     */
    private fun buildRequestOptions(
        sceneId: String,
        sceneDesc: String,
        type: String,
        welfareCode: String?,
    ): HashMap<String, Any> = hashMapOf<String, Any>(
        "scene" to sceneId,
        ).apply {
            if (sceneDesc.isNotBlank()) put("sceneDesc", sceneDesc)
            if (type.isNotBlank()) put("type", type)
            if (!welfareCode.isNullOrBlank()) put("welfare", welfareCode)
                put("ip", IpAddressProvider.reportIp)
                put("model", Build.MODEL.ifBlank { "unknown" })
                put("aid", "3")
        }

    /**
     * Blank values are left out, so two blank inputs give an empty map.
     */
    internal fun buildShowOptions(sceneId: String, sceneDesc: String): HashMap<String, String> =
        HashMap<String, String>().apply {
                if (sceneId.isNotBlank()) put("scene_id", sceneId)
                if (sceneDesc.isNotBlank()) put("scene_desc", sceneDesc)
        }

    /**
     * 通过 Hilt 入口把一条激励广告 CLOSED 事件交给奖励关闭上报器。
     * 需要已记录应用 Context，否则直接忽略。
     */
    private fun dispatchRewardCloseToReporter(
        placementId: String,
        adInfo: com.windmill.sdk.models.AdInfo?,
        rewardCompleted: Boolean,
        welfareCode: String?,
        typeOverride: String?,
    ) {
        // Without a stored application context, which happens when install was never called, the
        // event is dropped without logging.
        val ctx = appContext ?: return
        runCatching {
            // All extras are strings; rewardCompleted becomes "true" or "false", and the welfare
            // and type keys appear only when non-blank.
            val callbackParams = buildMap {
                put("rewardCompleted", rewardCompleted.toString())
                if (!welfareCode.isNullOrBlank()) put("welfareCode", welfareCode)
                if (!typeOverride.isNullOrBlank()) put("typeOverride", typeOverride)
            }
            val reason = if (rewardCompleted) "ToBid 激励视频奖励发放成功" else "ToBid 激励视频已关闭，未获得奖励"
            var event = SigmobAdEvent(
                adType = SigmobAdType.REWARDED,
                stage = SigmobAdStage.CLOSED,
                placementId = placementId,
                message = reason,
                adInfo = adInfo,
                extras = callbackParams,
            )
            // The mapped record is attached only when the mapper produces one; otherwise the event
            // is reported as first built.
            val record: SigmobAdReportRecord? = SigmobAdInfoMapper.toReportRecord(event)
            if (record != null) event = event.copy(reportRecord = record)
            // The reporter is fetched through the Hilt entry point on the application context. Any
            // failure is logged and swallowed, so the ad callbacks that called this continue.
            EntryPointAccessors.fromApplication(ctx, SigmobRewardCloseReportEntryPoint::class.java)
                .sigmobRewardCloseReporter()
                .report(event)
            Log.d(tag, "dispatchRewardCloseToReporter sent: placementId=$placementId rewarded=$rewardCompleted")
        }.onFailure {
            Log.e(tag, "dispatchRewardCloseToReporter failed", it)
        }
    }

    /**
     * Applies the WindMillConstants flags to the SDK instance; install calls this before
     * setInitNetworkConfig and startWithAppId. wxOpenAppId is passed only when non-blank.
     */
    private fun configureInitOptions(sdk: WindMillAd) {
        sdk.setAdult(WindMillConstants.adult)
        sdk.setPersonalizedAdvertisingOn(WindMillConstants.personalizedAdvertisingOn)
        sdk.setDebugEnable(WindMillConstants.debugEnable)
        sdk.setSupportMultiProcess(WindMillConstants.supportMultiProcess)
        WindMillConstants.wxOpenAppId.takeIf(String::isNotBlank)?.let(sdk::setWxOpenAppId)
        sdk.setNetworkInitListener(object : WMNetworkInitListener {
            override fun onNetworkInitBefore(channelId: Int, initInstance: Any?) {
                if (!WindMillConstants.debugEnable) return
                val initClass = initInstance?.javaClass?.name ?: "null"
                Log.d(tag, "Network init before: channel=${channelName(channelId)}($channelId), initInstance=$initClass")
            }

            override fun onNetworkInitSuccess(channelId: Int) {
                Log.d(tag, "Network init success: channel=${channelName(channelId)}($channelId)")
                // Channel 22 is GroMore in channelName. A success sets the flag and notifies only
                // the first time; a failure notifies false only while GroMore has not succeeded.
                if (channelId == 22 && !gromoreInitialized) {
                    gromoreInitialized = true
                    notifyGroMoreReady(true)
                }
            }

            override fun onNetworkInitFailed(channelId: Int, errorCode: Int, errorMessage: String?) {
                Log.e(tag, "Network init failed: channel=${channelName(channelId)}($channelId), errorCode=$errorCode, errorMessage=${errorMessage.orEmpty()}")
                if (channelId == 22 && !gromoreInitialized) {
                    notifyGroMoreReady(false)
                }
            }
        })
        if (WindMillConstants.debugEnable) {
            Log.d(
                tag,
                "Init options: adult=${WindMillConstants.adult}, personalized=${WindMillConstants.personalizedAdvertisingOn}, debug=${WindMillConstants.debugEnable}, multiProcess=${WindMillConstants.supportMultiProcess}, wxOpenAppIdSet=${WindMillConstants.wxOpenAppId.isNotBlank()}"
            )
        }
    }

    /**
     * Maps SDK channel ids to names for log lines; any id not listed gives Unknown.
     */
    internal fun channelName(channelId: Int): String = when (channelId) {
        9 -> "Sigmob"
        13 -> "TouTiao"
        16 -> "GDT"
        19 -> "Kuaishou"
        20 -> "Klevin"
        21 -> "Baidu"
        22 -> "GroMore"
        25 -> "HuaweiInner"
        27 -> "AdScope"
        28 -> "QuMeng"
        29 -> "TapTap"
        30 -> "Pangle"
        34 -> "OppoADN"
        36 -> "Honor"
        38 -> "VivoADN"
        39 -> "BillowLink"
        41 -> "Octopus"
        43 -> "HuaweiLite"
        999 -> "ToBidAdx"
        else -> "Unknown"
    }
}
