package bralatix.shequ.feature.theater.ranking.domain.model

import androidx.compose.ui.graphics.Color

/** 排行榜页：搜索栏文案、分类 Tab（[selectedTab] 为当前页）、分区标题与按名次排列的卡片。 */
data class TheaterRankingContent(
    val searchPlaceholder: String,
    val searchActionText: String,
    val tabs: List<String>,
    val selectedTab: String,
    val sectionTitle: String,
    val cards: List<TheaterRankingCard>,
)

/**
 * 排行卡片：封面底部的遮罩从 [overlayEndColor]（顶）渐变到 [overlayStartColor]（底）；
 * 无封面时显示 [cardGradientStart]→[cardGradientEnd] 渐变。
 */
data class TheaterRankingCard(
    val dramaId: Long,
    val rank: Int,
    val title: String,
    val hotValueText: String,
    val coverImage: String? = null,
    val cardGradientStart: Color,
    val cardGradientEnd: Color,
    val overlayStartColor: Color,
    val overlayEndColor: Color,
)
