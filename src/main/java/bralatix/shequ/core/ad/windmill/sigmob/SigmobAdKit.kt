/*
 * Gives one entry point to ToBid ad slots and stored ad report data. Splash, interstitial and
 * reward slots are created lazily and cached per placement ID in separate concurrent maps, so
 * later lookups with the same ID return the cached slot until it is released. Reward preloading
 * and in-flight checks go to RewardAdPool, and report queries go to SigmobAdReportStore using
 * WindMillSdkManager's application context.
 */
package bralatix.shequ.core.ad.windmill.sigmob

import bralatix.shequ.core.ad.windmill.RewardAdPool
import bralatix.shequ.core.ad.windmill.WindMillConstants
import bralatix.shequ.core.ad.windmill.WindMillSdkManager
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobAdReportRecord
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobAdReportStore
import java.util.concurrent.ConcurrentHashMap

/**
 * ToBid SDK 总入口：按广告位 ID 缓存开屏、插屏、激励广告位实例，并提供上报数据访问。
 */
object SigmobAdKit {

    /**
     * There is one cache per ad type, so the same placement ID can sit in several maps without
     * conflict.
     */
    private val splashSlots = ConcurrentHashMap<String, SigmobSplashAdSlot>()
    private val interstitialSlots = ConcurrentHashMap<String, SigmobInterstitialAdSlot>()
    private val rewardSlots = ConcurrentHashMap<String, SigmobRewardAdSlot>()

    /** 当前用户 ID */
    fun userId(): String = Config.currentUserId()

    /** 启动广告位，默认 [WindMillConstants.splashPlacementId] */
    fun splash(
        placementId: String = WindMillConstants.splashPlacementId,
    ): SigmobSplashAdSlot =
        splashSlots.getOrPut(placementId) { SigmobSplashAdSlot(placementId) }

    fun interstitial(placementId: String): SigmobInterstitialAdSlot =
        interstitialSlots.getOrPut(placementId) { SigmobInterstitialAdSlot(placementId) }

    fun reward(placementId: String): SigmobRewardAdSlot =
        rewardSlots.getOrPut(placementId) { SigmobRewardAdSlot(placementId) }

    /** 预加载激励广告，委托 [RewardAdPool.preload] */
    fun preloadReward(
        placementId: String,
        userId: String = userId(),
        sceneId: String = "preload",
        sceneDesc: String = "",
        welfareCode: String? = null,
    ) {
        RewardAdPool.preload(placementId, userId, sceneId, sceneDesc, welfareCode)
    }

    /** 是否有激励广告处于展示流程中，见 [RewardAdPool.isAnyShowInflight] */
    fun isAnyRewardInflight(): Boolean = RewardAdPool.isAnyShowInflight()

    /** 待上报广告数据（默认最多 50 条） */
    fun pendingReports(limit: Int = 50): List<SigmobAdReportRecord> {
        // Without an application context, the store is not touched and an empty list comes back.
        // The JSON, mark and count methods below fall back the same way, with "[]" or 0.
        val ctx = WindMillSdkManager.applicationContextOrNull() ?: return emptyList()
        return SigmobAdReportStore.loadPending(ctx, limit)
    }

    /** 与 [pendingReports] 同源，以 JSON 形式返回 */
    fun pendingReportsJson(limit: Int = 50): String {
        val ctx = WindMillSdkManager.applicationContextOrNull() ?: return "[]"
        return SigmobAdReportStore.pendingAsJson(ctx, limit)
    }

    /** 上层成功上报后调用，标记已上报数据 */
    fun markReportsUploaded(recordIds: Collection<String>): Int {
        // A result of 0 can also mean no context was available, not only that no IDs matched.
        val ctx = WindMillSdkManager.applicationContextOrNull() ?: return 0
        return SigmobAdReportStore.markReported(ctx, recordIds)
    }

    fun pendingReportCount(): Int {
        val ctx = WindMillSdkManager.applicationContextOrNull() ?: return 0
        return SigmobAdReportStore.pendingCount(ctx)
    }

    fun clearReports() {
        WindMillSdkManager.applicationContextOrNull()?.let { SigmobAdReportStore.clear(it) }
    }

    /** 释放指定广告位 */
    fun releasePlacement(placementId: String) {
        // The ID is removed from all three caches because it may be cached under more than one ad
        // type, and each removed slot is destroyed.
        splashSlots.remove(placementId)?.destroy()
        interstitialSlots.remove(placementId)?.destroy()
        rewardSlots.remove(placementId)?.destroy()
    }

    fun releaseAll() {
        // Slots are destroyed before the maps are cleared, so every cached instance gets destroy()
        // once.
        splashSlots.values.forEach(SigmobBaseSlot::destroy)
        interstitialSlots.values.forEach(SigmobBaseSlot::destroy)
        rewardSlots.values.forEach(SigmobBaseSlot::destroy)
        splashSlots.clear()
        interstitialSlots.clear()
        rewardSlots.clear()
    }
}
