package bralatix.shequ.core.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 欢乐社区的基础配色：深色背景、绿色主色、白色主文字。
 */
object HappyCommunityColors {
    /** 主色（按钮、选中态、链接）。 */
    val primary = Color(0xFF26B320)

    /** 页面背景色。 */
    val background = Color(0xFF0F1116)

    /** 卡片、输入框等表层背景色。 */
    val surface = Color(0xFF1A1B25)

    /** 主文字颜色。 */
    val textPrimary = Color.White
}
