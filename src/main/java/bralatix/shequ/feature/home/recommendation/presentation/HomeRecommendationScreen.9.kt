package bralatix.shequ.feature.home.recommendation.presentation

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.noRippleClickable

// Side action column of the recommendation card: a like item above a favour item.
@Composable
fun RecommendationSideActions(
    likeCount: String,
    collectCount: String,
    liked: Boolean,
    favored: Boolean,
    onLike: () -> Unit,
    onFavor: () -> Unit,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    modifier: Modifier = Modifier
) {
    // The width and the 30 icon both go through pxX with the same scaleX, so the icon stays
    // narrower than the column.
    Column(
        modifier = modifier.width(pxX(36f, scaleX)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(pxY(20f, scaleY))
    ) {
        SideActionItem(
            iconRes = R.drawable.home_recommend_like,
            count = likeCount,
            scaleX = scaleX,
            scaleY = scaleY,
            textScale = textScale,
            selected = liked,
            selectedColor = Color(0xFFFF3358),
            onClick = onLike
        )
        SideActionItem(
            iconRes = R.drawable.home_recommend_comment,
            count = collectCount,
            scaleX = scaleX,
            scaleY = scaleY,
            textScale = textScale,
            selected = favored,
            selectedColor = Color(0xFFFFD93B),
            onClick = onFavor
        )
    }
}

/**
 * 侧边动作统一的展示组件：图标在上，计数在下，所有参数通过调用方传入
 */
@Composable
private fun SideActionItem(
    @DrawableRes iconRes: Int,
    count: String,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    selected: Boolean = false,
    selectedColor: Color = Color(0xFFFF3358),
    onClick: () -> Unit
) {
    // The click covers the icon and the count together, with no ripple.
    Column(
        modifier = Modifier.noRippleClickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The size comes from scaleX alone, so the icon stays square when scaleX and scaleY
        // differ. With no filter, an unselected icon keeps the drawable's own colours.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(pxX(30f, scaleX)),
            colorFilter = if (selected) ColorFilter.tint(selectedColor) else null
        )
        Text(
            text = count,
            modifier = Modifier.padding(top = pxY(2f, scaleY)),
            style = TextStyle(
                fontSize = 10.sp.scaled(textScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 10.sp.scaled(textScale)
            ),
            color = if (selected) selectedColor else Color.White
        )
    }
}
