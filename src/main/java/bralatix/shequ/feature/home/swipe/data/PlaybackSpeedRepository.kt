/*
 * Supplies the playback speed panel: the speeds on offer and the one currently chosen, with each
 * new choice checked against that list.
 */
package bralatix.shequ.feature.home.swipe.data

import bralatix.shequ.core.common.result.AppResult
import javax.inject.Inject

/** 倍速面板：可选倍速（与播放器一致，从快到慢）及当前选中的倍速。 */
data class PlaybackSpeedContent(
    val title: String,
    val speeds: List<Float>,
    val selectedSpeed: Float,
)

interface PlaybackSpeedRepository {
    suspend fun fetchContent(): AppResult<PlaybackSpeedContent>

    /** 选中 [speed]；不在可选列表里的倍速返回错误。 */
    suspend fun selectSpeed(speed: Float): AppResult<PlaybackSpeedContent>
}

/** 选中的倍速保存在内存中（DI 以单例绑定），默认 1.0 倍。 */
class FakePlaybackSpeedRepository @Inject constructor() : PlaybackSpeedRepository {
    /**
     * Ordered from fastest to slowest; the screen lists the speeds in this order.
     */
    private val speeds = listOf(3.0f, 2.0f, 1.5f, 1.25f, 1.0f, 0.75f)
    private var selected = 1.0f

    override suspend fun fetchContent(): AppResult<PlaybackSpeedContent> =
        AppResult.Success(PlaybackSpeedContent(title = "倍速播放", speeds = speeds, selectedSpeed = selected))

    override suspend fun selectSpeed(speed: Float): AppResult<PlaybackSpeedContent> {
        // Membership uses exact Float equality: 1.25f is accepted, but 1.3f returns an error and
        // leaves the selection unchanged.
        if (speed !in speeds) return AppResult.Error("不支持的倍速")
        selected = speed
        // Returns the refreshed content, so the caller gets the new selection from the same call.
        return fetchContent()
    }
}
