package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bralatix.shequ.R
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

// Small pill showing a count, shifted to the upper right of its anchor.
@Composable
private fun IconCountBadge(
    text: String,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    modifier: Modifier = Modifier
) {
    // The pill is nudged right and up; a negative y moves it up. Clip comes before background so
    // the fill stays inside the rounded shape. Padding comes after background so the padding is
    // filled too. The 999.dp radius exceeds half the height, which gives fully round ends.
    Box(
        modifier = modifier
            .offset(x = pxX(10.0F, scaleX), y = -pxY(8.0F, scaleY))
            .clip(RoundedCornerShape(999.dp))
            .background(Color(0xFF26B320))
            .padding(
                horizontal = pxX(if (text.length > 1) 5.0F else 7.0F, scaleX),
                vertical = pxY(2.0F, scaleY)
            )
    ) {
        Text(
            text = text,
            color = Color(0xFF23252B),
            style = TextStyle(
                fontSize = scaled(9.sp, textScale),
                fontWeight = FontWeight.Bold
            )
        )
    }
}

/**
 * Lays out the service entries as a three-column grid inside a ProfileBlock.
 */
@Composable
private fun ServiceSection(
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    onTutor: () -> Unit,
    onFans: () -> Unit,
    onSupport: () -> Unit,
    onGuide: () -> Unit,
    onGoods: () -> Unit
) {
    // Each callback is paired with its title and icon here, not by parameter order, and list order
    // sets the grid order.
    val services = listOf(
        Triple("\u65b0\u624b\u6307\u5bfc", R.drawable.profile_service_guide, onGuide),
        Triple("\u5ba2\u670d\u4e2d\u5fc3", R.drawable.profile_service_support, onSupport),
        Triple("\u5546\u54c1\u5e93", R.drawable.profile_service_goods, onGoods),
        Triple("\u67e5\u8be2\u5bfc\u5e08", R.drawable.profile_service_tutor, onTutor),
        Triple("\u6211\u7684\u7c89\u4e1d", R.drawable.profile_service_fans, onFans)
    )
    ProfileBlock("\u5176\u4ed6\u670d\u52a1", scaleX, scaleY, textScale) {
        Column(verticalArrangement = Arrangement.spacedBy(pxY(20.0F, scaleY))) {
            // Three items per row; short rows are padded with spacers.
            for (row in services.chunked(3)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    for ((title, iconRes, onClick) in row) {
                        ServiceItem(title, iconRes, scaleX, scaleY, textScale, onClick)
                    }
                    // With five entries, chunked(3) gives rows of 3 and 2, so the last row gets
                    // one spacer. This keeps SpaceEvenly spacing the same as in full rows.
                    repeat(3 - row.size) {
                        // Columns line up with the row above only if this width equals a
                        // ServiceItem's width.
                        Spacer(Modifier.width(pxX(96.0F, scaleX)))
                    }
                }
            }
        }
    }
}
