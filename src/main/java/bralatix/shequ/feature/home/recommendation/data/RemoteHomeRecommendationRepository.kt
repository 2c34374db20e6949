/*
 * Builds the collapsed home recommendation from the first drama on the drama service's first page
 * (size 1) and ignores any selected drama; an unready SDK or an empty page becomes AppResult.Error
 * rather than an exception.
 */
package bralatix.shequ.feature.home.recommendation.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.pangle.awaitRecommendedDramas
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent
import bralatix.shequ.feature.home.recommendation.domain.model.toHomeRecommendationContent
import javax.inject.Inject

class RemoteHomeRecommendationRepository @Inject constructor() : HomeRecommendationRepository {

    override suspend fun fetchContent(): AppResult<HomeRecommendationContent> =
        try {
            val service = PangleSdkManager.awaitDramaService()
                .getOrElse { error("短剧 SDK 尚未就绪: ${it.message}") }
            val drama = service.awaitRecommendedDramas(page = 1, size = 1).firstOrNull()
                ?: error("暂无推荐短剧")
            // The expand hint marks this as the collapsed form, while the expanded repository maps
            // a drama with the collapse hint.
            AppResult.Success(drama.toHomeRecommendationContent(actionHint = "展开"))
        } catch (throwable: Throwable) {
            AppResult.Error(throwable.message ?: "首页推荐加载失败", throwable)
        }
}
