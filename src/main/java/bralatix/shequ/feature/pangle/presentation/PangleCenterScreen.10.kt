package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import bralatix.shequ.R
import bralatix.shequ.core.content.WelfareSlotState
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

// Welfare slot item: a claim-status coin in a tinted box with its label below.
@Composable
private fun WelfareSlotItem(
    state: WelfareSlotState,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onClick: () -> Unit,
) {
    // index is zero-based, so the slot at index 0 reads as the first claim.
    val label = if (state.isClaimed) "已领取" else "第${state.index + 1}次领取"
    val textColor = if (state.isClaimed) Color(0xFF7E838F) else Color.White

    // The whole column, label included, is the click target, and it stays clickable after the slot
    // is claimed.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6f.pxY(scaleY)),
    ) {
        // 0x1A alpha gives white at about 10% opacity behind the coin.
        Box(
            modifier = Modifier
                .width(49f.pxX(scaleX))
                .height(28f.pxY(scaleY))
                .clip(RoundedCornerShape(2f.pxX(scaleX)))
                .background(Color(0x1AFFFFFF)),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(
                    id = if (state.isClaimed) {
                        R.drawable.money_welfare_coin_claimed
                    } else {
                        R.drawable.money_welfare_coin
                    },
                ),
                contentDescription = null,
                modifier = Modifier.size(20f.pxX(scaleX)),
                contentScale = ContentScale.Fit,
            )
        }
        // No wrapping and one line, so the column's content width grows to fit the label rather
        // than breaking it.
        Text(
            text = label,
            color = textColor,
            softWrap = false,
            maxLines = 1,
            style = TextStyle(
                fontSize = 10.sp.scaled(fontScale),
                fontWeight = if (state.canClaim) FontWeight.Bold else FontWeight.Normal,
                lineHeight = 14.sp.scaled(fontScale),
            ),
        )
    }
}
