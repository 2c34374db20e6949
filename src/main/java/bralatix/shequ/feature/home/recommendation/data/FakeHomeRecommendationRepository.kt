/*
 * Returns a fixed sample of the collapsed recommendation card for use without the drama SDK; each
 * call builds a new object and always yields Success.
 */
package bralatix.shequ.feature.home.recommendation.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent
import javax.inject.Inject

class FakeHomeRecommendationRepository @Inject constructor() : HomeRecommendationRepository {
    override suspend fun fetchContent(): AppResult<HomeRecommendationContent> {
        // The counts are preformatted display strings, and the shortened summary with the expand
        // hint matches what the remote collapsed repository produces.
        val item = HomeRecommendationContent(
            selectedTab = "推荐",
            rankingLabel = "热播榜 No.1",
            heatLabel = "9124万热度",
            likeCount = "166万",
            collectCount = "3859",
            viewCount = "35万",
            commentCount = "12万",
            tabs = listOf("推荐"),
            title = "短剧剧名文本文字",
            actorTags = listOf("演员·吴天昊", "演员·吴天昊"),
            episodeLabel = "第2集",
            topicLabel = "#都市情感",
            summary = "谭翠云发现高冷校草...",
            actionHint = "展开",
            watchButtonText = "观看完整剧集·全73集"
        )
        return AppResult.Success(item)
    }
}
