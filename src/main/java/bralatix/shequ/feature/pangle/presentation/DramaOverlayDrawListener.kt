/*
 * Turns drama player callbacks into overlay updates: current drama info, episode number, playback
 * progress, finished episodes and upcoming dramas. The two LongRef fields are state shared with
 * whoever builds the listener. A play event stores the duration in rawDuration, and each later
 * position update is divided by that duration to get progress. The end callbacks only report drama
 * info and the episode number, and empty request results are dropped.
 */
package bralatix.shequ.feature.pangle.presentation

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import bralatix.shequ.core.pangle.PangleDramaOverlayInfo
import kotlin.jvm.internal.Ref

internal class DramaOverlayDrawListener(
    private val rawDuration: Ref.LongRef,
    private val onDramaChanged: (PangleDramaOverlayInfo) -> Unit,
    private val onEpisodeChanged: (Int) -> Unit,
    private val onProgressChanged: (Float) -> Unit,
    private val latestPosition: Ref.LongRef,
    private val onEpisodeCompleted: (Int) -> Unit,
    private val onUpcomingDramas: (List<PangleDramaOverlayInfo>) -> Unit,
) : IDJXDrawListener() {
    override fun onDJXVideoPlay(map: Map<String, Any>?) {
        // Three duration keys are tried in order, and if none gives a value the previous duration
        // is kept.
        rawDuration.element = map.longValue("video_duration")
            ?: map.longValue("duration")
            ?: map.longValue("total_duration")
            ?: rawDuration.element
        map?.toPangleDramaOverlayInfo()?.let(onDramaChanged)
        // A missing or non-positive index becomes episode 1, so an index of 0 reports 1.
        onEpisodeChanged(map.intValue("index")?.coerceAtLeast(1) ?: 1)
        // Each new play resets progress, so the bar never carries over from the previous episode.
        onProgressChanged(0f)
    }

    override fun onDurationChange(current: Long) {
        latestPosition.element = current.coerceAtLeast(0)
        val duration = resolveDramaDurationMs(rawDuration.element, latestPosition.element)
        // A non-positive duration skips the update and avoids dividing by zero; for example, 30000
        // of 60000 ms gives 0.5, and positions past the end clamp to 1.
        if (duration > 0L) {
            onProgressChanged((latestPosition.element.toFloat() / duration).coerceIn(0f, 1f))
        }
    }

    /**
     * Reports the same drama info and episode index as onDJXVideoCompletion.
     */
    override fun onDJXVideoOver(map: Map<String, Any>?) {
        val episodeIndex = map.intValue("index")?.coerceAtLeast(1) ?: 1
        map?.toPangleDramaOverlayInfo()?.let(onDramaChanged)
        onEpisodeChanged(episodeIndex)
        onEpisodeCompleted(episodeIndex)
    }

    override fun onDJXVideoCompletion(map: Map<String, Any>?) {
        val episodeIndex = map.intValue("index")?.coerceAtLeast(1) ?: 1
        map?.toPangleDramaOverlayInfo()?.let(onDramaChanged)
        onEpisodeChanged(episodeIndex)
        onEpisodeCompleted(episodeIndex)
    }

    override fun onDJXRequestSuccess(list: List<Map<String, Any>>?) {
        // Entries that fail to map are left out, and if none map the callback is not called.
        val mapped = list.orEmpty().mapNotNull { it.toPangleDramaOverlayInfo() }
        if (mapped.isNotEmpty()) {
            onUpcomingDramas(mapped)
        }
    }

    /**
     * Returning null adds no custom view over the player.
     */
    override fun createCustomView(container: ViewGroup, map: Map<String, Any>?): View? = null
}
