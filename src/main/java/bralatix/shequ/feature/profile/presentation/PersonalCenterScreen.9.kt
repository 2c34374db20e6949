package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import bralatix.shequ.R
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

@Composable
private fun OrderSectionContent(
    density: Float,
    heightDensity: Float,
    fontScale: Float
) {
    // Order status row
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // Every item here passes a null badge, so no count badge is drawn in this row.
        OrderItem("待支付", R.drawable.profile_order_pay, null, density, heightDensity, fontScale)
        OrderItem("待发货", R.drawable.profile_order_ship, null, density, heightDensity, fontScale)
        OrderItem("待收货", R.drawable.profile_order_receive, null, density, heightDensity, fontScale)
        OrderItem("退款/售后", R.drawable.profile_order_refund, null, density, heightDensity, fontScale)
    }
}

@Composable
private fun OrderItem(
    label: String,
    iconRes: Int,
    badge: String?,
    density: Float,
    heightDensity: Float,
    fontScale: Float
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The cell has a fixed size so each icon sits in the same slot whether or not a badge is
        // shown.
        Box(
            modifier = Modifier.size(
                width = pxX(72f, density),
                height = pxY(44f, heightDensity)
            ),
            contentAlignment = Alignment.Center
        ) {
            // The badge is aligned to the top end of this icon-sized box, so it overlaps the
            // icon's corner rather than the corner of the larger cell.
            Box(
                modifier = Modifier.size(pxX(28f, density)),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize()
                )
                // A null, empty or whitespace-only badge draws no badge, so callers can pass an
                // empty count without showing an empty bubble.
                if (!badge.isNullOrBlank()) {
                    IconCountBadge(
                        badge,
                        density,
                        heightDensity,
                        fontScale,
                        Modifier.align(Alignment.TopEnd)
                    )
                }
            }
        }
        Text(
            text = label,
            modifier = Modifier.padding(top = pxY(8f, heightDensity)),
            color = Color(0xFF7E838F),
            style = TextStyle(fontSize = scaled(11.sp, fontScale))
        )
    }
}
