package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

/**
 * Header strip above a money section: a title bar with the title and rate text, and an icon placed
 * over the bar's right end. Sizes scale with screen width and height.
 */
@Composable
private fun MoneySectionHeader(
    title: String,
    rateText: String,
    moneyTitleBgRes: Int,
    moneyTitleIconRes: Int,
    fontScale: Float,
    screenWidth: Float,
    screenHeight: Float
) {
    // Only the top corners are rounded. Clip and border share this shape so the gradient and the
    // outline follow the same edge.
    val shape = RoundedCornerShape(
        topStart = pxX(12f, screenWidth),
        topEnd = pxX(12f, screenWidth),
        bottomStart = 0.dp,
        bottomEnd = 0.dp
    )
    // The strip is 60 high but the bar is only 48, which leaves 12 above it that only the 60-high
    // icon fills.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(pxY(60f, screenHeight))
    ) {
        // Rounded title bar at the bottom; the gift icon on the right sticks out above it
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(pxY(48f, screenHeight))
                .align(Alignment.BottomCenter)
                .clip(shape)
                .background(
                    Brush.verticalGradient(
                        listOf(Color(0xFF14191E), Color(0xFF101216))
                    )
                )
                .border(1.dp, Color.White.copy(alpha = 0.08f), shape)
        ) {
            // Drawn over the gradient and stretched with FillBounds, so its aspect ratio is not
            // kept.
            Image(
                painter = painterResource(moneyTitleBgRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = pxX(15f, screenWidth)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The title has no weight, so it keeps its full width first. Line height equals
                // font size to keep one line tight inside the bar.
                Text(
                    text = title,
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 16.sp.scaled(fontScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = 16.sp.scaled(fontScale)
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )
                // Weight 1f gives the rate text only the width left after the title, so it is the
                // one that ellipsizes.
                Text(
                    text = rateText,
                    color = Color.White.copy(alpha = 0.82f),
                    style = TextStyle(
                        fontSize = 12.sp.scaled(fontScale),
                        lineHeight = 12.sp.scaled(fontScale)
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    modifier = Modifier
                        .padding(start = pxX(8f, screenWidth))
                        .weight(1f)
                )
            }
        }
        // Declared after the bar so it draws on top of it.
        Image(
            painter = painterResource(moneyTitleIconRes),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = pxX(8f, screenWidth))
                .size(width = pxX(117f, screenWidth), height = pxY(60f, screenHeight)),
            contentScale = ContentScale.Fit
        )
    }
}
