/*
 * Supplies fixed in-memory sample data for the expanded recommendation view, so the screen can be
 * built without the drama SDK; fetchContent builds a new object on each call and always returns
 * Success.
 */
package bralatix.shequ.feature.home.recommendation.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent
import javax.inject.Inject

class FakeHomeRecommendationExpandedRepository @Inject constructor() : HomeRecommendationExpandedRepository {
    override suspend fun fetchContent(): AppResult<HomeRecommendationContent> {
        // Unlike the collapsed sample, this one has two tabs, the full summary and the same
        // collapse hint that the remote expanded repository passes, so both sources render the
        // same way.
        val item = HomeRecommendationContent(
            selectedTab = "推荐",
            rankingLabel = "热播榜 No.1",
            heatLabel = "9124万热度",
            likeCount = "166万",
            collectCount = "3859",
            viewCount = "35万",
            commentCount = "12万",
            tabs = listOf("资讯", "推荐"),
            title = "短剧剧名文本文字",
            actorTags = listOf("演员·吴天昊", "演员·吴天昊"),
            episodeLabel = "第2集",
            topicLabel = "#都市情感",
            summary = "穿越修仙者李蒙，在寿元将尽时激活双修系统，通过攻略同门道侣获取修为与资源。李蒙凭借炼丹与符篆天赋，从外门废柴逆袭筑基，周旋于多位女修之间，并逐步揭露阴谋、对抗强敌，最终名震宗门，开启纵横仙途的后宫逆袭之路",
            actionHint = "收起",
            watchButtonText = "观看完整剧集·全73集"
        )
        return AppResult.Success(item)
    }
}
