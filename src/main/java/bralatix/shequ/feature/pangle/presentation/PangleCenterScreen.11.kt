package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import bralatix.shequ.R
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

@Composable
private fun DailyBenefitRow(
    title: String,
    reward: String,
    desc: String,
    btnText: String,
    btnDisable: Boolean,
    iconTint: Color,
    iconRes: Int,
    iconW: Float,
    iconH: Float,
    pxXRatio: Float,
    pxYRatio: Float,
    fontRatio: Float,
    onClick: () -> Unit,
    highlight: Boolean = false
) {
    // Narrow screens get slightly smaller text
    val tightCard = pxXRatio < 1f
    // On a narrow screen each size drops by 1sp before fontRatio applies, e.g. the title is 13sp
    // instead of 14sp when pxXRatio is 0.9.
    val titleSp = if (tightCard) 13f else 14f
    val rewardSp = if (tightCard) 11f else 12f
    val descSp = if (tightCard) 10f else 11f
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = pxX(15f, pxXRatio))
            .height(pxY(65f, pxYRatio)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The box is square, sized from the X ratio only, and tinted with the icon colour at 14%
        // alpha.
        Box(
            modifier = Modifier.size(pxX(30f, pxXRatio)).clip(RoundedCornerShape(pxX(8f, pxXRatio)))
                .background(iconTint.copy(alpha = 0.14f)), contentAlignment = Alignment.Center
        ) {
            // FillBounds stretches the icon to iconW by iconH, scaled by the X and Y ratios
            // separately, so the drawable's aspect ratio changes whenever pxXRatio and pxYRatio
            // differ.
            Image(
                painter = painterResource(iconRes), contentDescription = null,
                modifier = Modifier.size(pxX(iconW, pxXRatio), pxY(iconH, pxYRatio)),
                contentScale = ContentScale.FillBounds
            )
        }
        // The start padding sits outside weight and the horizontal padding inside it, so the gap
        // after the icon box is 24 before ratio scaling.
        Row(
            modifier = Modifier.padding(start = pxX(12f, pxXRatio)).weight(1f).height(pxY(55f, pxYRatio))
                .padding(horizontal = pxX(12f, pxXRatio)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column whatever width is left, so the button is measured
            // first and never shrinks.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(pxY(4f, pxYRatio))
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // lineHeight equals fontSize to drop extra leading on one line. A long title
                    // is clipped, not ellipsized, and can squeeze the coin icon and reward text.
                    Text(
                        text = title, color = Color.White,
                        style = TextStyle(
                            fontSize = scaled(titleSp.sp, fontRatio),
                            fontWeight = FontWeight.Medium,
                            lineHeight = scaled(titleSp.sp, fontRatio)
                        ),
                        maxLines = 1, overflow = TextOverflow.Clip, softWrap = false
                    )
                    Image(
                        painter = painterResource(R.drawable.money_reward_coin_icon), contentDescription = null,
                        modifier = Modifier.padding(start = pxX(8f, pxXRatio), end = pxX(4f, pxXRatio))
                            .size(pxX(12f, pxXRatio)),
                        contentScale = ContentScale.FillBounds
                    )
                    Text(
                        text = reward, color = Color(0xFF26B320),
                        style = TextStyle(
                            fontSize = scaled(rewardSp.sp, fontRatio),
                            fontWeight = FontWeight.Medium,
                            lineHeight = scaled(rewardSp.sp, fontRatio)
                        ),
                        maxLines = 1, overflow = TextOverflow.Clip, softWrap = false
                    )
                }
                // Unlike the top line, the description ends with an ellipsis when it overflows.
                Text(
                    text = desc, color = Color(0xFF7E838F),
                    style = TextStyle(fontSize = scaled(descSp.sp, fontRatio), lineHeight = scaled(descSp.sp, fontRatio)),
                    maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false
                )
            }
            MoneyActionButton(btnText, btnDisable, pxXRatio, pxYRatio, fontRatio, onClick, highlight = highlight)
        }
    }
}
