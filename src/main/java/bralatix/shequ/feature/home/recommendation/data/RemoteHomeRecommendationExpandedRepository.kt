/*
 * Loads the drama for the expanded recommendation view: it waits for the drama service, prefers
 * the drama held in SelectedContentStore, and otherwise takes the first item of the first
 * recommendation page. Any failure, such as an unready service or an empty page, is caught and
 * returned as AppResult.Error instead of thrown.
 */
package bralatix.shequ.feature.home.recommendation.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.pangle.awaitDrama
import bralatix.shequ.core.pangle.awaitRecommendedDramas
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent
import bralatix.shequ.feature.home.recommendation.domain.model.toHomeRecommendationContent
import javax.inject.Inject

class RemoteHomeRecommendationExpandedRepository @Inject constructor() :
    HomeRecommendationExpandedRepository {

    override suspend fun fetchContent(): AppResult<HomeRecommendationContent> =
        try {
            // error() throws IllegalStateException with the SDK's own message appended, and the
            // catch below turns that message into the Error text.
            val service = PangleSdkManager.awaitDramaService()
                .getOrElse { error("短剧 SDK 尚未就绪: ${it.message}") }
            val selected = SelectedContentStore.selectedDrama.value
            // Falls back to the first recommended drama when nothing is selected or the selected one is unavailable
            val drama = selected?.let { runCatching { service.awaitDrama(it.dramaId) }.getOrNull() }
                ?: service.awaitRecommendedDramas(page = 1, size = 1).firstOrNull()
                ?: error("暂无推荐短剧")
            AppResult.Success(drama.toHomeRecommendationContent(actionHint = "收起"))
        } catch (throwable: Throwable) {
            // The generic text is used only when the caught exception has no message.
            AppResult.Error(throwable.message ?: "首页推荐详情加载失败", throwable)
        }
}
