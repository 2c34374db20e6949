package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

// Benefit income card: a header with an update stamp, two summary metrics and a footnote.
@Composable
private fun BenefitIncomePanel(
    widthScale: Float,
    heightScale: Float,
    fontScale: Float,
) {
    val metrics = listOf(
        BenefitIncomeMetric(
            label = "积分收益",
            value = "0",
            unit = "积分",
            accent = Color(0xFF8FFF9B),
        ),
        BenefitIncomeMetric(
            label = "现金收益",
            value = "0",
            unit = "元",
            accent = Color(0xFFF4FFB2),
        ),
    )

    // Modifier order matters here: clip comes before background so the gradient follows the
    // rounded corners, border is drawn over the fill, and padding comes last so it insets only the
    // content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(pxX(12f, widthScale)))
            .background(
                Brush.verticalGradient(
                    *arrayOf(
                        0f to Color(0xFF2CD948),
                        0.22f to Color(0xFF18461E),
                        0.58f to Color(0xFF101316),
                        1f to Color(0xFF0C0E12),
                    ),
                ),
            )
            .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(pxX(12f, widthScale)))
            .padding(
                start = pxX(15f, widthScale),
                top = pxY(16f, heightScale),
                end = pxX(15f, widthScale),
                bottom = pxY(18f, heightScale),
            ),
    ) {
        // Declared first so it draws beneath the Column. Its -56 offset is measured from the
        // padded content, so with 16 top padding it rises 40 scaled units above the card's top
        // edge, and the outer clip trims that part.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = pxY(-56f, heightScale))
                .size(
                    width = pxX(286f, widthScale),
                    height = pxY(168f, heightScale),
                )
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        listOf(
                            Color(0x6648FF72),
                            Color.Transparent,
                        ),
                    ),
                ),
        )

        Column(verticalArrangement = Arrangement.spacedBy(pxY(12f, heightScale))) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(pxY(4f, heightScale))) {
                    // Line height equals font size so the text box is tight and the 4-unit gap
                    // sets the real spacing between the title and subtitle.
                    Text(
                        text = "福利场收益",
                        color = Color.White,
                        style = TextStyle(
                            fontSize = 16.sp.scaled(fontScale),
                            fontWeight = FontWeight.Bold,
                            lineHeight = 16.sp.scaled(fontScale),
                        ),
                    )
                    Text(
                        text = "限时任务收益实时到账",
                        color = Color.White.copy(alpha = 0.72f),
                        style = TextStyle(
                            fontSize = 11.sp.scaled(fontScale),
                            lineHeight = 11.sp.scaled(fontScale),
                        ),
                    )
                }
                Text(
                    text = "19:27更新",
                    color = Color(0xFFC6D5C6),
                    style = TextStyle(
                        fontSize = 11.sp.scaled(fontScale),
                        fontWeight = FontWeight.Medium,
                        lineHeight = 11.sp.scaled(fontScale),
                    ),
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(pxX(9f, widthScale)),
                verticalAlignment = Alignment.Top,
            ) {
                // Each metric takes weight 1, so the two cells split whatever width is left after
                // the 9-unit gap equally, whatever their text length.
                metrics.forEach { item ->
                    BenefitMetric(
                        label = item.label,
                        value = item.value,
                        unit = item.unit,
                        accent = item.accent,
                        widthScale = widthScale,
                        heightScale = heightScale,
                        fontScale = fontScale,
                        modifier = Modifier.weight(1f),
                    )
                }
            }

            // A 16 line height on 11-size text spaces the lines apart if this footnote wraps.
            Text(
                text = "现金由用户根据平台规则自由兑换，兑换后不可撤销",
                color = Color(0xFF7E838F),
                style = TextStyle(
                    fontSize = 11.sp.scaled(fontScale),
                    lineHeight = 16.sp.scaled(fontScale),
                ),
            )
        }
    }
}
