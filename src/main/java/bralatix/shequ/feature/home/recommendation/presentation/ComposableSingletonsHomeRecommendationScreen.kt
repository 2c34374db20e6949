/*
 * Supplies a composable lambda that draws HomeRecommendationScreen from a fixed, fully loaded
 * state; the data matches the expanded variant except for a shortened summary and a different
 * action hint.
 */
package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.runtime.Composable
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent

/**
 * selectedTab is one of the entries in tabs.
 */
internal val homeRecommendationScreenPreviewContent: @Composable () -> Unit = {
    HomeRecommendationScreen(uiState = HomeRecommendationUiState(isLoading = false, content = HomeRecommendationContent(tabs = listOf("资讯", "推荐"), selectedTab = "推荐", rankingLabel = "热播榜 No.1", heatLabel = "9124万热度", likeCount = "166万", commentCount = "3859", viewCount = "35万", collectCount = "12万", title = "短剧剧名文本文字", actorTags = listOf("演员·陈一鸣", "演员·陈一鸣"), episodeLabel = "第2集", topicLabel = "#都市情感", summary = "谭翠云发现高冷校草...", actionHint = "展开", watchButtonText = "观看完整剧集·共73集"))
    )
}
