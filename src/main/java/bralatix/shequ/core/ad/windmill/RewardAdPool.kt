package bralatix.shequ.core.ad.windmill

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.reward.WMRewardAd
import com.windmill.sdk.reward.WMRewardAdListener
import com.windmill.sdk.reward.WMRewardAdRequest
import com.windmill.sdk.reward.WMRewardInfo
import bralatix.shequ.core.ad.windmill.sigmob.Config
import bralatix.shequ.core.network.util.IpAddressProvider
import bralatix.shequ.core.pangle.PangleActivityTracker
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 应用级激励视频预加载池。
 *
 * 设计
 * - 每个激励视频 placementId 最多缓存 1 个 WMRewardAd；用户点播放时直接复用，省去一次 loadAd() 往返。
 * - 一次性消费：[tryAcquire] 命中后从池中移除，调用方可再调 [preload] 装弹下一发。
 * - **placement_id 非空校验**：placementId 为空 / 只含空白字符时，preload 直接 no-op，
 *   避免在未下发 id 时向 SDK 发起无效请求。
 * - **25 分钟过期**：距 loadedAtMs 达到 [MAX_AGE_MS] 的缓存被视为过期，
 *   主动 destroy 后返回 null。
 * - **福利（welfare）粒度缓存**：每条缓存挂一个 `welfareCode`（null / 非空两态），
 *   preload 相同 placementId 但新 welfareCode **直接 destroy 旧 ad** 重新装弹；
 *   tryAcquire 要取的 welfareCode 与缓存不一致同样落空。
 * - 不并发同 placementId：`loading` 保护同一 slot 同一时刻只有一个 in-flight load。
 * - **跨 ad 并发播放闭锁**：[markShowStart] / [markShowEnd] 保证同一时刻全局只允许一个 ad 在播放。
 */
object RewardAdPool {
    private const val TAG = "RewardAdPool"

    /** 缓存最大生存期：25 分钟（= 25 * 60 * 1000）。达到即视为过期，不再用于播放、不再被 preload 快速命中。 */
    private const val MAX_AGE_MS: Long = 1500_000L

    /** 缓存条目：挂 loadedAtMs 用于过期判定，挂 welfareCode 用于跨 welfare 粒度失效判定。
     * welfareCode=null 代表“福利不存在”这一状态（进入缓存时就是 null，后续同 welfare 命中）。 */
    internal data class Entry(
        val ad: WMRewardAd,
        val loadedAtMs: Long,
        val welfareCode: String? = null,
    ) {
        /**
         * The boundary counts as expired. For example, loaded at 0 and checked at 1_500_000 gives
         * an age of 1_500_000 ms, which is not below MAX_AGE_MS, so the entry is expired.
         */
        fun isExpired(now: Long): Boolean = (now - loadedAtMs) >= MAX_AGE_MS
    }

    /** welfareCode 归一化：null / 空串 / 全空白 → null。其余 trim 掉首尾空白后返回。*/
    private fun normalizeWelfare(welfareCode: String?): String? =
        welfareCode?.trim()?.takeIf { it.isNotEmpty() }

    /** placementId -> 已加载好的 WMRewardAd + 加载时间戳。 */
    internal val cache = ConcurrentHashMap<String, Entry>()
    /** placementId -> 标记正在加载中（防止重复 preload）。 */
    internal val loading = ConcurrentHashMap<String, Boolean>()
    /** 主线程 Handler，供 preloadOnMain 使用。 */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 全局“正在播放”闭锁：同一时刻最多只允许 1 个 ad 在播放。
     *
     * 使用方式：
     *  - 调 `show(...)` 前：`if (!RewardAdPool.markShowStart()) return`
     *  - 播放结束（含异常等任何退出路径）：`RewardAdPool.markShowEnd()`
     */
    private val inflightShow = AtomicBoolean(false)

    /** 当前是否有 ad 在播放中。 */
    fun isAnyShowInflight(): Boolean = inflightShow.get()

    /**
     * 尝试获取全局“播放闭锁”：原子 CAS false → true。
     *
     * @return true = 成功获取，可以继续 show；false = 已有 ad 在播放。
     */
    fun markShowStart(): Boolean = inflightShow.compareAndSet(false, true)

    /**
     * 释放全局“播放闭锁”。幂等。
     */
    fun markShowEnd() {
        // This must run on every exit path after a successful markShowStart. If it does not, every
        // later markShowStart returns false.
        inflightShow.set(false)
    }

    /**
     * 是否存在仍在 [MAX_AGE_MS] 窗口内且 SDK 就绪的缓存。
     */
    fun isReady(placementId: String): Boolean {
        val entry = cache[placementId] ?: return false
        if (entry.isExpired(System.currentTimeMillis())) {
            // 过期就主动丢弃
            cache.remove(placementId)
            runCatching { entry.ad.destroy() }
            return false
        }
        // Unlike tryAcquire, a not-ready entry stays cached here; only an expired one is removed
        // and destroyed.
        return runCatching { entry.ad.isReady }.getOrDefault(false)
    }

    /**
     * 取出缓存（消费性：从池子移除）。
     *
     * 命中条件（按序；slot 存在后任一失败均销毁该 ad + return null）：
     *  1. slot 存在
     *  2. [entry] 距 loadedAtMs < [MAX_AGE_MS]（25 分钟窗口）
     *  3. [entry.welfareCode] == 归一化后的 [welfareCode]
     *  4. [entry.ad.isReady] == true（SDK 内部就绪态）
     */
    fun tryAcquire(placementId: String, welfareCode: String? = null): WMRewardAd? {
        // Removing before any check makes acquisition consume the slot, so two callers never
        // receive the same ad. Every failure path below must destroy the ad, because nothing else
        // holds it after this line.
        val entry = cache.remove(placementId) ?: return null
        val now = System.currentTimeMillis()
        if (entry.isExpired(now)) {
            runCatching { entry.ad.destroy() }
            Log.d(TAG, "tryAcquire expired: placementId=$placementId ageMs=${now - entry.loadedAtMs}")
            return null
        }
        // The wanted code is normalized the same way as the stored one. " A " matches a pooled
        // "A", and "" or "  " matches a pooled null.
        val wantWelfare = normalizeWelfare(welfareCode)
        if (entry.welfareCode != wantWelfare) {
            // 福利粒度失效：destroy 后由调用方重新加载。
            runCatching { entry.ad.destroy() }
            Log.d(TAG, "tryAcquire welfare mismatch: placementId=$placementId pooled=${entry.welfareCode} wanted=$wantWelfare → reload")
            return null
        }
        val ready = runCatching { entry.ad.isReady }.getOrDefault(false)
        if (!ready) {
            runCatching { entry.ad.destroy() }
            Log.d(TAG, "tryAcquire not ready: placementId=$placementId")
            return null
        }
        Log.d(TAG, "tryAcquire HIT: placementId=$placementId ageMs=${now - entry.loadedAtMs}")
        return entry.ad
    }

    /**
     * 预加载一次激励视频到缓存（若已存在未过期、welfare 匹配且就绪的 ad 或正在加载中则跳过）。
     *
     * 说明
     * - [WindMillSdkManager.isInitialized] 为 false 或没有可用前台 Activity 时直接跳过。
     * - 自动挂载 `eventInfo`（scene / sceneDesc / type / welfare / ip / model / aid）。
     * - **welfareCode 一致性校验**：缓存已存在但 entry.welfareCode != welfareCode → 直接 destroy
     *   旧 ad，用新 welfareCode 重新装弹。
     */
    fun preload(
        placementId: String,
        userId: String = Config.currentUserId(),
        sceneId: String = "preload",
        sceneDesc: String = "",
        welfareCode: String? = null,
    ) {
        // placement_id 非空校验：配置未下发时禁止请求。
        if (placementId.isBlank()) return
        if (!WindMillSdkManager.isInitialized()) {
            Log.d(TAG, "preload skipped: WindMillSdkManager not initialized, placementId=$placementId")
            return
        }
        val wantWelfare = normalizeWelfare(welfareCode)
        // 已缓存未过期 + welfare 匹配 + 可用 → 直接跳过（省一次 loadAd 往返）。
        val existing = cache[placementId]
        // The skip needs all three: not expired, same normalized welfare, and SDK-ready. Any other
        // existing entry is replaced.
        if (existing != null && !existing.isExpired(System.currentTimeMillis()) && existing.welfareCode == wantWelfare) {
            val ready = runCatching { existing.ad.isReady }.getOrDefault(false)
            if (ready) {
                Log.d(TAG, "preload skipped: already ready & welfare match, placementId=$placementId welfare=$wantWelfare")
                return
            }
        }
        // 已无效 / 过期 / welfare 不匹配 → 移除旧缓存并 destroy
        val stale = existing?.let { cache.remove(placementId) }
        if (stale != null) runCatching { stale.ad.destroy() }

        // A finishing or destroyed fallback activity is rejected just below, so no ad is built on
        // it.
        val activity = PangleActivityTracker.topRunningActivity
            ?: PangleActivityTracker.topActivity
        if (activity == null) {
            Log.d(TAG, "preload skipped: no foreground activity, placementId=$placementId")
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            Log.d(TAG, "preload skipped: top activity finishing/destroyed, placementId=$placementId")
            return
        }
        // 并发护栏：同一 slot 同一时刻只允许一次 in-flight load
        if (loading.putIfAbsent(placementId, true) == true) {
            Log.d(TAG, "preload skipped: already loading, placementId=$placementId")
            return
        }

        val eventInfo = HashMap<String, Any>().apply {
            put("scene", sceneId)
            if (sceneDesc.isNotBlank()) put("sceneDesc", sceneDesc)
            put("type", AdPlacementCatalog.resolveTypeCode(placementId))
            // welfare 为 null 时不挂该 key，后续 show 时用同样 welfareCode=null 就能命中缓存。
            if (wantWelfare != null) put("welfare", wantWelfare)
            put("ip", IpAddressProvider.getReportIp())
            put("model", Build.MODEL.ifBlank { "unknown" })
            put("aid", "3")
        }
        val request = WMRewardAdRequest(placementId, userId, eventInfo)
        val newAd = WMRewardAd(activity, request)
        newAd.setRewardedAdListener(object : WMRewardAdListener {
            override fun onVideoAdLoadSuccess(requestId: String) {
                // The loading flag must be cleared on success, on load error and when loadAd
                // returns false. Otherwise every later preload for this slot is skipped.
                loading.remove(placementId)
                cache.put(placementId, Entry(
                    ad = newAd,
                    loadedAtMs = System.currentTimeMillis(),
                    welfareCode = wantWelfare,
                ))?.let { old -> if (old.ad !== newAd) runCatching { old.ad.destroy() } }
                Log.d(TAG, "preload LOAD_SUCCESS: placementId=$placementId welfare=$wantWelfare requestId=$requestId")
            }

            override fun onVideoAdLoadError(error: WindMillError, message: String) {
                loading.remove(placementId)
                runCatching { newAd.destroy() }
                Log.w(TAG, "preload LOAD_FAILED: placementId=$placementId code=${error.errorCode} message=${if (message.isBlank()) error.message else message}")
            }

            // 以下回调在预加载池中无需处理
            override fun onVideoAdPlayStart(adInfo: AdInfo) {}
            override fun onVideoAdPlayError(error: WindMillError, message: String) {}
            override fun onVideoAdClosed(adInfo: AdInfo) {}
            override fun onVideoAdClicked(adInfo: AdInfo) {}
            override fun onVideoRewarded(adInfo: AdInfo, rewardInfo: WMRewardInfo) {}
            override fun onVideoAdPlayEnd(adInfo: AdInfo) {}
        })
        // An exception from loadAd counts as false, so the flag is cleared and the ad destroyed as
        // on a rejected request.
        val ok = runCatching { newAd.loadAd() }.getOrDefault(false)
        if (!ok) {
            loading.remove(placementId)
            runCatching { newAd.destroy() }
            Log.w(TAG, "preload loadAd returned false: placementId=$placementId")
        } else {
            Log.d(TAG, "preload LOAD_REQUESTED: placementId=$placementId userId=$userId")
        }
    }

    /** 主线程上执行 [preload]。 */
    fun preloadOnMain(
        placementId: String,
        userId: String = Config.currentUserId(),
        sceneId: String = "preload_chain",
        sceneDesc: String = "",
        welfareCode: String? = null,
    ) {
        // Returns immediately. The preload runs later on the main looper with the arguments
        // captured now.
        mainHandler.post { preload(placementId, userId, sceneId, sceneDesc, welfareCode) }
    }

    /**
     * 将指定 slot 的缓存彻底销毁并移除，同时清除其加载中标记；不会自动再 preload。
     */
    fun destroy(placementId: String) {
        // Clearing the flag lets a new preload start at once. A load already in flight can still
        // store its ad through its success callback.
        loading.remove(placementId)
        cache.remove(placementId)?.ad?.let { runCatching { it.destroy() } }
    }

    /**
     * 将所有缓存销毁清空。
     */
    fun destroyAll() {
        loading.clear()
        for (entry in cache.values) {
            runCatching { entry.ad.destroy() }
        }
        cache.clear()
        Log.d(TAG, "destroyAll: pool cleared")
    }

    /**
     * 播放型选项工厂：非空白的 sceneId / sceneDesc 分别放入 scene_id / scene_desc。
     */
    fun buildShowOptions(sceneId: String, sceneDesc: String): HashMap<String, String> {
        val m = HashMap<String, String>()
        // Blank values are omitted, so the map may be empty.
        if (sceneId.isNotBlank()) m["scene_id"] = sceneId
        if (sceneDesc.isNotBlank()) m["scene_desc"] = sceneDesc
        return m
    }
}
