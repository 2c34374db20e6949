package bralatix.shequ.core.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

/**
 * 无水波纹的点击：与 clickable 相同，但不显示按压效果。enabled 为 false 时点击不触发。
 */
fun Modifier.noRippleClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, enabled = enabled, onClick = onClick)
