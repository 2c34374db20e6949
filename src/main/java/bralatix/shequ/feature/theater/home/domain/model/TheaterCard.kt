package bralatix.shequ.feature.theater.home.domain.model

import androidx.compose.ui.graphics.Color

/** 剧场分类 Tab；「全部」的 [id] 为 null。 */
data class TheaterCategory(
    val id: String?,
    val name: String,
)

/**
 * 剧场卡片：封面角标（[tagText]）、热度、分类/等级徽标与简介，可选的额外标签与内容行；
 * 无封面时显示 [cardGradientStart]→[cardGradientEnd] 渐变。
 */
data class TheaterCard(
    val shortplayId: Long,
    val title: String,
    val coverImage: String? = null,
    val tagText: String,
    val tagBackgroundColor: Color,
    val tagTextColor: Color,
    val heatText: String,
    val metaBadgeText: String,
    val metaBadgeBackgroundColor: Color,
    val metaBadgeTextColor: Color,
    val metaText: String,
    val extraLabelText: String? = null,
    val extraLabelBackgroundColor: Color = Color.Transparent,
    val extraLabelTextColor: Color = Color.White,
    val extraContentText: String? = null,
    val cardGradientStart: Color,
    val cardGradientEnd: Color,
)
