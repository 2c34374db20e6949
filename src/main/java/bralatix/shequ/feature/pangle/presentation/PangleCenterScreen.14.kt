package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bralatix.shequ.R
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

/**
 * Card for one benefit session: a header with title and time, then the tasks; non-active states
 * are covered by a message overlay.
 */
@Composable
private fun BenefitSessionCard(
    session: BenefitSession,
    width: Float,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float
) {
    val isActive = session.state is BenefitSessionState.Active

    // Clip and border use the same rounded shape so the background and outline corners match. An
    // active card gets a lighter background and a gold-tinted border.
    Box(
        modifier = Modifier
            .width(width.dp)
            .clip(RoundedCornerShape(8f.pxX(scaleX)))
            .background(if (isActive) Color(0xFF1F222C) else Color(0xFF1A1D25))
            .border(
                width = 1.dp,
                color = if (isActive) Color(0x33FFD234) else Color(0x0FFFFFFF),
                shape = RoundedCornerShape(8f.pxX(scaleX))
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = 10f.pxX(scaleX),
                    vertical = 12f.pxY(scaleY)
                ),
            verticalArrangement = Arrangement.spacedBy(0.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.Top) {
                    // Line height equals font size, so the title box is only as tall as the text
                    // and the icon's small top padding lines it up.
                    Text(
                        text = session.title,
                        color = if (isActive) Color(0xFFF4C629) else Color(0xFF6C6140),
                        maxLines = 1,
                        style = TextStyle(
                            fontSize = 13.5f.sp.scaled(fontScale),
                            fontWeight = FontWeight.Bold,
                            lineHeight = 13.5f.sp.scaled(fontScale)
                        )
                    )
                    // FillBounds stretches the icon to the box, with width and height scaled
                    // separately, so its aspect follows scaleX and scaleY.
                    Image(
                        painter = painterResource(R.drawable.money_benefit_time_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 1.5f.pxX(scaleX), top = 1f.pxY(scaleY))
                            .size(10f.pxX(scaleX), 7f.pxY(scaleY)),
                        contentScale = ContentScale.FillBounds
                    )
                }
                // Takes all leftover width, pushing the time text to the right edge.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = session.time,
                    color = Color.White,
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 11f.sp.scaled(fontScale),
                        lineHeight = 11f.sp.scaled(fontScale)
                    )
                )
            }

            // A divider goes only between tasks, never above the first; rows are numbered from 1
            // (index 0 becomes 1). With no items only the header row is shown.
            session.items.forEachIndexed { index, task ->
                if (index > 0) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(Color.White.copy(alpha = if (isActive) 0.08f else 0.04f))
                    )
                }
                BenefitSessionTaskRow(
                    index = index + 1,
                    task = task,
                    isActive = isActive,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    fontScale = fontScale
                )
            }
        }

        // Drawn after the Column so the overlay sits on top of the content; matchParentSize covers
        // the card without changing its measured size. Pending and Finished both show their
        // message over the card, Active shows none.
        when (val state = session.state) {
            is BenefitSessionState.Pending -> {
                BenefitSessionOverlay(
                    message = state.message,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    fontScale = fontScale,
                    modifier = Modifier.matchParentSize()
                )
            }

            is BenefitSessionState.Active -> Unit
            is BenefitSessionState.Finished -> {
                BenefitSessionOverlay(
                    message = state.message,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    fontScale = fontScale,
                    modifier = Modifier.matchParentSize()
                )
            }
        }
    }
}
