package bralatix.shequ.feature.theater.newreleases.domain.model

import androidx.compose.ui.graphics.Color

/** 上新页：搜索栏文案、分类 Tab（[selectedTab] 为当前页）、分区标题与卡片。 */
data class TheaterNewReleasesContent(
    val searchPlaceholder: String,
    val searchActionText: String,
    val tabs: List<String>,
    val selectedTab: String,
    val sectionTitle: String,
    val cards: List<TheaterNewReleaseCard>,
)

/** 上新卡片；无封面时显示 [cardGradientStart]→[cardGradientEnd] 渐变。 */
data class TheaterNewReleaseCard(
    val dramaId: Long = 0L,
    val title: String,
    val coverImage: String? = null,
    val tagText: String,
    val tagBackgroundColor: Color,
    val tagTextColor: Color,
    val footerText: String,
    val footerIconRes: Int? = null,
    val cardGradientStart: Color,
    val cardGradientEnd: Color,
)
