/*
 * Ties the view's keep-screen-on flag to a Compose flag.
 */
package bralatix.shequ.core.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView

/**
 * keepAwake 为 true 时保持屏幕常亮；变为 false 或离开组合时恢复系统默认。
 */
@Composable
fun KeepScreenOnEffect(keepAwake: Boolean) {
    val view = LocalView.current
    DisposableEffect(view, keepAwake) {
        view.keepScreenOn = keepAwake
        // Runs whenever a key changes or the composable leaves, before any new value is applied.
        onDispose { view.keepScreenOn = false }
    }
}
