/*
 * Supplies a composable lambda that draws HomeRecommendationExpandedScreen from a fixed, fully
 * loaded state, so the expanded layout renders without any data source; its content has the full
 * summary text and a collapse action hint.
 */
package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.runtime.Composable
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent

/**
 * isLoading is false and content is filled in, so the screen receives a complete state to draw.
 */
internal val homeRecommendationExpandedScreenPreviewContent: @Composable () -> Unit = {
    HomeRecommendationExpandedScreen(uiState = HomeRecommendationExpandedUiState(isLoading = false, content = HomeRecommendationContent(tabs = listOf("资讯", "推荐"), selectedTab = "推荐", rankingLabel = "热播榜 No.1", heatLabel = "9124万热度", likeCount = "166万", commentCount = "3859", viewCount = "35万", collectCount = "12万", title = "短剧剧名文本文字", actorTags = listOf("演员·陈一鸣", "演员·陈一鸣"), episodeLabel = "第2集", topicLabel = "#都市情感", summary = "穿越修仙者李蒙，在寿元将尽时激活双修系统，通过攻略同门道侣获取修为与资源。李蒙凭借炼丹与符箓天赋，从外门废柴逆袭筑基，周旋于多位女修之间，并逐步揭露阴谋、对抗强敌，最终名震宗门，开启纵横仙途的后宫逆袭之路", actionHint = "收起", watchButtonText = "观看完整剧集·共73集"))
    )
}
