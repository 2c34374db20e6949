package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import bralatix.shequ.R
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

// A profile block card that shows a title and an optional trailing sub-title
// with an arrow icon, followed by the caller's content.
@Composable
private fun ProfileBlock(
    title: String,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    subTitle: String? = null,
    content: @Composable () -> Unit
) {
    // Order matters: clip comes before background so the fill takes the rounded shape, and padding
    // comes after it so the inset stays inside the filled card. The 0x80 alpha makes the fill
    // about half transparent.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(pxX(8f, scaleX)))
            .background(Color(0x8023252B))
            .padding(horizontal = pxX(15f, scaleX), vertical = pxY(15f, scaleY)),
        verticalArrangement = Arrangement.spacedBy(pxY(16f, scaleY)),
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween pushes the sub-title group to the trailing edge while the title stays at
        // the start.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = title,
                color = Color.White,
                style = TextStyle(
                    fontSize = 15.sp.scaled(fontScale),
                    fontWeight = FontWeight.Medium
                )
            )
            // A null sub-title also drops the arrow, leaving the title alone in the header.
            if (subTitle != null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = subTitle,
                        color = Color(0xFF7E838F),
                        style = TextStyle(
                            fontSize = 12.sp.scaled(fontScale)
                        )
                    )
                    // Both sides use pxX with scaleX, so the arrow stays square even when scaleX
                    // and scaleY differ.
                    Image(
                        painter = painterResource(R.drawable.profile_order_arrow),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = pxX(4f, scaleX))
                            .size(pxX(12f, scaleX))
                    )
                }
            }
        }
        // The caller's content sits below the header, separated from it by the column's spacedBy
        // gap.
        content()
    }
}
