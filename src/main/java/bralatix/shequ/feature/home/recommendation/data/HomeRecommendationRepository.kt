/*
 * Declares two suspending sources of home recommendation content, one for the main card and one
 * for the expanded view, each answering with an AppResult success or error.
 */
package bralatix.shequ.feature.home.recommendation.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent

/** 首页推荐：当前推荐的一部短剧。 */
interface HomeRecommendationRepository {
    suspend fun fetchContent(): AppResult<HomeRecommendationContent>
}

/** 首页推荐展开页：选中的短剧（没有选中时为推荐的第一部）。 */
interface HomeRecommendationExpandedRepository {
    suspend fun fetchContent(): AppResult<HomeRecommendationContent>
}
