/*
 * Immutable state for one home recommendation card: tab selection, ranking, display texts, like
 * and favorite flags, and a progress fraction. As a data class it gets value equality and copy(),
 * so an update makes a new instance rather than mutating one.
 */
package bralatix.shequ.feature.home.recommendation.domain.model

/**
 * Counts appear twice, as display Strings such as collectCount and as Ints favoriteCountRaw and
 * collectNum. Nothing here keeps the two in step, so a copy() that changes one must also set the
 * other.
 */
data class HomeRecommendationContent(
    val dramaId: Long? = null,
    val coverImage: String? = null,
    val tabs: List<String>,
    val selectedTab: String,
    val rankingLabel: String,
    val rankingNumber: Int = 1,
    val heatLabel: String,
    val viewCount: String,
    val commentCount: String,
    val likeCount: String,
    val collectCount: String,
    val favoriteCountRaw: Int = 0,
    val collectNum: Int = 0,
    val title: String,
    val actorTags: List<String>,
    val episodeLabel: String,
    val topicLabel: String,
    val summary: String,
    val actionHint: String,
    val watchButtonText: String,
    val progressFraction: Float = 0.42f,
    val isLiked: Boolean = false,
    val isFavorited: Boolean = false,
    val icpNumber: String? = null
)
