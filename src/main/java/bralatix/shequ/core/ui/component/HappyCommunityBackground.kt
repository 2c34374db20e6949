/*
 * Draws a page backdrop: a dark box, an optional circular radial glow of the primary color fading
 * from 35% to 0% alpha, then the caller's content.
 */
package bralatix.shequ.core.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import bralatix.shequ.core.ui.theme.HappyCommunityColors

/**
 * 页面通用背景：深色底，showTopGlow 为 true 时在左上角画一团主色光晕。
 * 光晕左上角位于 (topOffsetX, topOffsetY)，直径为 topHeight（默认取 375×812 设计稿的位置）。
 * content 画在光晕之上。
 */
@Composable
fun HappyCommunityBackground(
    modifier: Modifier = Modifier,
    showTopGlow: Boolean = true,
    topOffsetX: Dp = (-57).dp,
    topOffsetY: Dp = (-69).dp,
    topHeight: Dp = 192.dp,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(modifier = modifier.background(HappyCommunityColors.background)) {
        // When false, no glow node is composed at all.
        if (showTopGlow) {
            // offset moves the glow without changing layout, so with the default −57/−69 dp
            // offsets part of the 192 dp circle lies beyond the box's top-left edge.
            Box(
                modifier = Modifier
                    .offset(x = topOffsetX, y = topOffsetY)
                    .size(topHeight)
                    .background(
                        Brush.radialGradient(
                            listOf(HappyCommunityColors.primary.copy(alpha = 0.35f), HappyCommunityColors.primary.copy(alpha = 0f)),
                        ),
                        CircleShape,
                    ),
            )
        }
        content()
    }
}
