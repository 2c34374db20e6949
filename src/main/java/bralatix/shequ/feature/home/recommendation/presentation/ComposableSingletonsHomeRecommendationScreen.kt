package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.runtime.Composable
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent

/**
 * Preview sample for the collapsed screen. isLoading is false and every content field is filled,
 * with a description already cut short by "...".
 */
internal val homeRecommendationScreenPreviewContent: @Composable () -> Unit = {
    HomeRecommendationScreen(
        state = HomeRecommendationUiState(isLoading = false, content = HomeRecommendationContent(topBarChannelTabs = listOf("资讯", "推荐"), topBarSelectedChannel = "推荐", statusBarLabel = "热播榜 No.1", statusBarHeat = "9124万热度", actionLikeCount = "166万", actionCommentCount = "3859", actionShareCount = "35万", actionCollectCount = "12万", dramaTitle = "短剧剧名文本文字", actorNames = listOf("演员·陈一鸣", "演员·陈一鸣"), episodesBadge = "第2集", tags = "#都市情感", description = "谭翠云发现高冷校草...", expandedDescription = "展开", watchFullDrama = "观看完整剧集·共73集"))
    )
}
