package bralatix.shequ.feature.search.result.domain.model

import androidx.compose.ui.graphics.Color

/**
 * 搜索聚合页内容：顶部搜索栏文案、快捷入口、「猜你喜欢」特色卡片与热搜榜。
 */
data class SearchResultContent(
    val topBarTitle: String,
    val topBarActionLabel: String,
    val quickActions: List<SearchTopAction>,
    val featuredSectionTitle: String,
    val featuredCards: List<SearchFeaturedCard>,
    val rankingTabLabel: String,
    val rankingSectionTitle: String,
    val rankingCards: List<SearchRankingCard>,
)

/** 特色卡片；[statusLabel] 为 null 时不显示角标。 */
data class SearchFeaturedCard(
    val id: Long,
    val title: String,
    val subtitle: String,
    val coverUrl: String? = null,
    val statusLabel: String? = null,
    val statusContainerColor: Color = Color.Transparent,
    val statusContentColor: Color = Color.White,
    val heatLabel: String,
    val startColor: Color,
    val endColor: Color,
)

/** 热搜榜一行：名次徽标用 [pillColor]，无封面时用 [startColor]→[endColor] 渐变占位。 */
data class SearchRankingCard(
    val id: Long,
    val rank: Int,
    val title: String,
    val subtitle: String,
    val coverUrl: String? = null,
    val pillColor: Color,
    val contentColor: Color,
    val startColor: Color,
    val endColor: Color,
)
