package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.runtime.Composable
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent

/**
 * Preview sample for the expanded screen. It carries the full-length description and its own
 * expandedDescription label, where the collapsed screen's preview has a shortened description.
 */
internal val homeRecommendationExpandedScreenPreviewContent: @Composable () -> Unit = {
    HomeRecommendationExpandedScreen(
        state = HomeRecommendationExpandedUiState(isLoading = false, content = HomeRecommendationContent(topBarChannelTabs = listOf("资讯", "推荐"), topBarSelectedChannel = "推荐", statusBarLabel = "热播榜 No.1", statusBarHeat = "9124万热度", actionLikeCount = "166万", actionCommentCount = "3859", actionShareCount = "35万", actionCollectCount = "12万", dramaTitle = "短剧剧名文本文字", actorNames = listOf("演员·陈一鸣", "演员·陈一鸣"), episodesBadge = "第2集", tags = "#都市情感", description = "穿越修仙者李蒙，在寿元将尽时激活双修系统，通过攻略同门道侣获取修为与资源。李蒙凭借炼丹与符箓天赋，从外门废柴逆袭筑基，周旋于多位女修之间，并逐步揭露阴谋、对抗强敌，最终名震宗门，开启纵横仙途的后宫逆袭之路", expandedDescription = "收起", watchFullDrama = "观看完整剧集·共73集"))
    )
}
