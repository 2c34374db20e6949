package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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

// Daily welfare section: a header row with icons and reward labels, then a horizontal
// strip of welfare slots.
@Composable
private fun DailyWelfareSection(
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    welfareSlots: List<WelfareSlotState>,
    onSlotClick: (Int) -> Unit,
) {
    // Only widths scaled below 1.0 count as small, and each text then drops by 1sp (for example 14
    // to 13), on top of fontScale.
    val isSmall = scaleX < 1.0f
    val padInML = pxX(15f, scaleX)
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = padInML)) {
        Row(
            modifier = Modifier.fillMaxWidth().height(pxY(65f, scaleY)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.money_welfare_icon),
                contentDescription = null,
                modifier = Modifier.size(pxX(30f, scaleX)),
                contentScale = ContentScale.Fit
            )
            // The two paddings add up, so the text block gets 24 design px before it and 12 after
            // (24 and 12 at scaleX 1.0).
            Column(
                modifier = Modifier
                    
                    .padding(start = pxX(12f, scaleX))
                    .padding(horizontal = pxX(12f, scaleX))
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("日常小福利", color = Color.White, style = TextStyle(fontSize = (if (isSmall) 13f else 14f).sp.scaled(fontScale), fontWeight = FontWeight.Medium))
                    Image(painter = painterResource(R.drawable.money_reward_coin_icon), contentDescription = null, modifier = Modifier.padding(start = pxX(8f, scaleX), end = pxX(4f, scaleX)).size(pxX(12f, scaleX)), contentScale = ContentScale.FillBounds)
                    Text("最高10000积分", color = Color(0xFF26B320), style = TextStyle(fontSize = (if (isSmall) 11f else 12f).sp.scaled(fontScale), fontWeight = FontWeight.Medium))
                }
                Spacer(modifier = Modifier.height(pxY(4f, scaleY)))
                Text("小福利大派送,每个福利派送须间隔15分钟以上", color = Color(0xFF7E838F), style = TextStyle(fontSize = (if (isSmall) 10f else 11f).sp.scaled(fontScale)))
            }
        }
        // This end padding adds to the Column's 15 px side padding, so the last slot stops 30
        // design px from the right edge when scrolled fully.
        LazyRow(contentPadding = PaddingValues(end = pxX(15f, scaleX)), horizontalArrangement = Arrangement.spacedBy(
            pxX(8f, scaleX)
        ), reverseLayout = false) {
            // Keys must be unique, because LazyRow throws on duplicate keys; keying by slot.index
            // keeps each item's state with its slot when the list changes.
            items(welfareSlots, key = { slot -> slot.index }) { slot -> DailyWelfareItem(slot, scaleX, scaleY, fontScale, onSlotClick) }
        }
        Spacer(modifier = Modifier.height(pxY(14f, scaleY)))
    }
}
