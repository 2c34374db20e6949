/*
 * Sets the app theme: a fixed dark Material 3 color scheme plus the app typography, with click
 * indication replaced for all content inside it.
 */
package bralatix.shequ.core.ui.theme

import androidx.compose.foundation.LocalIndication
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

// 深色主题配色方案，使用 HappyCommunityColors 中的颜色
private val HappyCommunityColorScheme = darkColorScheme(
    primary = HappyCommunityColors.primary,
    onPrimary = HappyCommunityColors.textPrimary,
    background = HappyCommunityColors.background,
    onBackground = HappyCommunityColors.textPrimary,
    surface = HappyCommunityColors.surface,
    onSurface = HappyCommunityColors.textPrimary,
)

/**
 * 欢乐社区应用主题函数
 *
 * @param content 应用内容的组合函数
 */
@Composable
fun HappyCommunityTheme(
    content: @Composable () -> Unit
) {
    // The dark scheme is used whatever the system dark-mode setting is.
    MaterialTheme(
        colorScheme = HappyCommunityColorScheme,
        typography = getHappyCommunityTypography(),
        content = {
            // 提供 NoRippleIndication 作为全局的 LocalIndication
            // 这样所有使用标准组件的地方都不会显示水波纹
            CompositionLocalProvider(LocalIndication provides NoRippleIndication) {
                // The provider sits inside MaterialTheme's content, so its indication overrides
                // whatever MaterialTheme itself provides.
                content()
            }
        }
    )
}
