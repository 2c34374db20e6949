/*
 * Turns the drama currently held in SelectedContentStore into the content the swipe player starts
 * with, reading only that store's value and making no request.
 */
package bralatix.shequ.feature.theater.swipe.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.feature.theater.swipe.domain.model.TheaterSwipeInteractionContent
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 读取当前选中的短剧（[SelectedContentStore]）作为播放目标；没有选中或 id 无效时返回错误，
 * 与播放入口的「短剧参数异常」一致。
 */
@Singleton
class RemoteTheaterSwipeInteractionRepository @Inject constructor() {

    suspend fun fetchContent(): AppResult<TheaterSwipeInteractionContent> {
        val selected = SelectedContentStore.selectedDrama.value
        // A missing selection or a dramaId of 0 or below fails; dramaId 7 with startEpisode 3
        // passes both through unchanged.
        if (selected == null || selected.dramaId <= 0L) return AppResult.Error("短剧参数异常")
        return AppResult.Success(
            TheaterSwipeInteractionContent(selected.dramaId, selected.startEpisode),
        )
    }
}
