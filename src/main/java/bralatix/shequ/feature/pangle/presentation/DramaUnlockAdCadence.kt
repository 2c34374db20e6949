/*
 * A single shared counter whose methods all synchronize on the object. onEpisode counts each new,
 * higher episode of the current drama, and noteDjxUnlockAd zeroes that count and stamps the time.
 * A sixth counted episode therefore fires only when that stamp is at least the window old.
 */
package bralatix.shequ.feature.pangle.presentation

import android.os.SystemClock

/**
 * 记录短剧播放内激励广告的节奏。
 * 剧集 ID 变化时重置；同一集重复回调不重复计数。
 */
internal object DramaUnlockAdCadence {
    /** 每累计这么多个新集触发一次激励。 */
    private const val AD_EVERY_N_EPISODES = 6

    /** DjX 解锁广告后的这段时间内不再触发激励。 */
    private const val DJX_AD_SUPPRESS_WINDOW_MS = 3_000L

    private var dramaId: Long = -1L
    private var lastCountedEpisode: Int = -1
    private var episodesSinceLastAd: Int = 0
    private var lastDjxUnlockAdAtMs: Long = 0L

    @Synchronized
    fun reset(newDramaId: Long) {
        dramaId = newDramaId
        lastCountedEpisode = -1
        episodesSinceLastAd = 0
        lastDjxUnlockAdAtMs = 0L
    }

    /** 记录一次 DjX 解锁广告：清零本轮计数并开始抑制窗口。 */
    @Synchronized
    fun noteDjxUnlockAd(unlockDramaId: Long) {
        if (unlockDramaId != dramaId) reset(unlockDramaId)
        episodesSinceLastAd = 0
        lastDjxUnlockAdAtMs = SystemClock.elapsedRealtime()
    }

    /**
     * @return true 表示应触发激励广告
     */
    @Synchronized
    fun onEpisode(currentDramaId: Long, episode: Int): Boolean {
        if (episode <= 0) return false
        if (currentDramaId != dramaId) {
            reset(currentDramaId)
        }
        // Repeats and backward jumps are ignored, so going back to episodes 1 to 5 after reaching
        // 5 adds nothing.
        if (episode <= lastCountedEpisode) return false
        lastCountedEpisode = episode
        episodesSinceLastAd++
        if (episodesSinceLastAd < AD_EVERY_N_EPISODES) return false
        episodesSinceLastAd = 0
        // A blocked ad is dropped, not deferred, because the count was already zeroed above.
        return SystemClock.elapsedRealtime() - lastDjxUnlockAdAtMs >= DJX_AD_SUPPRESS_WINDOW_MS
    }
}
