/*
 * Holds the ranking and heat values that toRankingPreheat derives from overlay info.
 */
package bralatix.shequ.feature.home.recommendation.domain.model

data class HomeRecommendationRankingPreheat(
    val rankingLabel: String,
    val rankingNumber: Int,
    val heatLabel: String,
    val viewCount: String,
    val likeCount: String,
    val collectCount: String,
    val favoriteCountRaw: Int
)
