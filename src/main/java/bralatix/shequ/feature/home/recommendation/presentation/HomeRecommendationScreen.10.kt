package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bralatix.shequ.R

// Bar with a play icon, a label and an arrow, an optional divider at the bottom
// and an optional tappable area between the top and bottom insets.
@Composable
fun WatchFullBar(
    text: String,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    clickEnabled: Boolean = true,
    textYOffset: Dp = 0.dp,
    topInset: Dp = 0.dp,
    bottomInset: Dp = 0.dp,
    progress: Float = 0f,
    showDivider: Boolean = true,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val barHeight = pxY(38f, scaleY)
    // Insets larger than the bar give zero here instead of a negative height; the check before the
    // tap area then leaves it out. With 6.dp at the top and 4.dp at the bottom, the tap area is
    // the bar height minus 10.dp.
    val clickHeight = (barHeight - topInset - bottomInset).coerceAtLeast(0.dp)
    progress.coerceIn(0f, 1f)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(barHeight)
            .background(Color(0x1AFFFFFF))
    ) {
        // SpaceBetween keeps the icon and label at the start and pushes the arrow to the far edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .padding(horizontal = pxX(15f, scaleX)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(R.drawable.home_recommend_play),
                    contentDescription = null,
                    modifier = Modifier.size(pxX(14f, scaleX)),
                )
                Text(
                    text = text,
                    modifier = Modifier
                        .padding(start = pxX(4f, scaleX))
                        .offset(y = textYOffset),
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 13.sp.scaled(textScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = 13.sp.scaled(textScale),
                    ),
                )
            }
            Image(
                painter = painterResource(R.drawable.home_recommend_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(pxX(12f, scaleX)),
            )
        }
        if (showDivider) {
            // The divider sits on the bar's bottom edge and overlaps the bar, so it adds no
            // height.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .width(pxX(345f, scaleX))
                    .height(pxY(2f, scaleY))
                    .clip(RoundedCornerShape(pxX(2f, scaleX)))
                    .background(Color(0x4DD9D9D9))
            )
        }
        // The tap area comes last in the Box, so it is drawn above the row and divider and
        // receives taps before them.
        if (clickEnabled && clickHeight > 0.dp) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(clickHeight)
                    .align(Alignment.TopCenter)
                    .offset(y = topInset)
                    .pointerInput(Unit) {
                        detectTapGestures { onClick() }
                    }
            )
        }
    }
}
