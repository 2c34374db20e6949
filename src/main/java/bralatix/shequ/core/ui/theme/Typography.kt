package bralatix.shequ.core.ui.theme

import androidx.compose.material3.Typography

/**
 * 应用字体样式：沿用 Material3 的默认字号层级，页面内按设计稿自行缩放。
 */
fun getHappyCommunityTypography(): Typography = Typography()
