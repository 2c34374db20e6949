package bralatix.shequ.feature.pangle.presentation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

// This file holds part of the Pangle centre screen: a benefit session overlay, a money
// action button, the money tab list and small state readers.
@Composable
private fun BenefitSessionOverlay(
    text: String,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    modifier: Modifier = Modifier
) {
    // The translucent dark backdrop fills whatever area the caller's modifier gives it, with the
    // text centred inside.
    Box(
        modifier = modifier.background(Color(0xAA0F1116)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = Color.White.copy(alpha = 0.88f),
            style = TextStyle(
                fontSize = 16.sp.scaled(fontScale),
                lineHeight = 20.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold
            ),
            modifier = Modifier.padding(horizontal = 10f.pxX(scaleX)),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Walks down the ContextWrapper chain until it finds an Activity. It returns null when the chain
 * ends at a Context that is not a wrapper, such as an application context.
 */
private fun Context.findActivityOrNull(): Activity? {
    var current: Context? = this
    while (current != null) {
        if (current is Activity) return current
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}

@Composable
private fun MoneyActionButton(
    text: String,
    active: Boolean,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onClick: () -> Unit,
    buttonWidth: Dp = 60f.pxX(scaleX),
    isDisabled: Boolean = false
) {
    // When isDisabled is true, clickable is turned off, so onClick never fires.
    Box(
        modifier = Modifier
            .width(buttonWidth)
            .height(25f.pxY(scaleY))
            .clip(RoundedCornerShape(2f.pxX(scaleX)))
            .background(
                when {
                    // isDisabled is checked before active, so a disabled button keeps the muted
                    // background even when it is also active.
                    isDisabled -> Color(0x0DFFFFFF)
                    active -> Color(0xFF26B320)
                    else -> Color.White.copy(alpha = 0.05f)
                }
            )
            .clickable(enabled = !isDisabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = when {
                // The text colour follows the same precedence: disabled first, then active, then
                // the default green text.
                isDisabled -> Color(0xFF7E838F)
                active -> Color(0xFF161E31)
                else -> Color(0xFF26B320)
            },
            style = TextStyle(
                fontSize = 12.sp.scaled(fontScale),
                lineHeight = 17.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold
            )
        )
    }
}

/**
 * Fixed tab list for this screen. Only the money tab is marked selected and uses its selected
 * icon; the other three use their unselected icons.
 */
private fun buildMoneyTabItems(): List<HappyCommunityTabItem> = listOf(
    HappyCommunityTabItem(
        label = "首页",
        iconRes = R.drawable.home_tab_home_unselected,
        iconWidth = 24.dp,
        iconHeight = 24.dp
    ),
    HappyCommunityTabItem(
        label = "剧场",
        iconRes = R.drawable.home_tab_theater_unselected,
        iconWidth = 24.dp,
        iconHeight = 24.dp
    ),
    HappyCommunityTabItem(
        label = "赚钱",
        iconRes = R.drawable.home_tab_money_selected,
        isSelected = true,
        iconWidth = 24.dp,
        iconHeight = 24.dp
    ),
    HappyCommunityTabItem(
        label = "我的",
        iconRes = R.drawable.home_tab_profile_unselected,
        iconWidth = 24.dp,
        iconHeight = 24.dp
    )
)

/**
 * Reading value inside composition subscribes the caller to later changes of this State.
 */
private fun State<PangleCenterUiState>.unwrapUiState(): PangleCenterUiState = value

private fun State<Boolean>.unwrapBoolean(): Boolean = value

private fun State<Float>.unwrapFloat(): Float = value
