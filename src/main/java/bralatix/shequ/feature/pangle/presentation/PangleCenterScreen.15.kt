package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

@Composable
private fun BenefitSessionTaskRow(
    number: Int,
    task: BenefitTask,
    active: Boolean,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float
) {
    // Inactive rows are dimmed and not clickable.
    val alpha = if (active) 1f else 0.28f
    // The click handler is attached only when active, so taps on inactive rows do nothing.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(38f.pxY(scaleY))
            .then(if (active) Modifier.noRippleClickable(onClick = task.onClick) else Modifier),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The badge background keeps its own fixed alpha; only the digit is dimmed.
        Box(
            modifier = Modifier
                .size(14f.pxX(scaleX))
                .clip(CircleShape)
                .background(Color(0x33F4C629)),
            contentAlignment = Alignment.Center
        ) {
            // Line height equals font size so the digit sits centered in the small circle.
            Text(
                text = number.toString(),
                color = Color(0xFFF4C629).copy(alpha = alpha),
                style = TextStyle(
                    fontSize = 8.sp.scaled(fontScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 8.sp.scaled(fontScale)
                )
            )
        }
        // weight(1f) gives the title whatever width the 14-wide badge and 48-wide chip leave, so
        // long titles ellipsize instead of pushing the chip out.
        Text(
            text = task.title,
            color = Color.White.copy(alpha = alpha),
            style = TextStyle(
                fontSize = 13.5.sp.scaled(fontScale),
                fontWeight = FontWeight.Medium,
                lineHeight = 13.5.sp.scaled(fontScale)
            ),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10f.pxX(scaleX)),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Available only when the row is active and the task is not completed; a completed task
        // keeps its completed styling even in an active row.
        BenefitTaskChip(
            text = task.actionText,
            available = active && !task.completed,
            completed = task.completed,
            scaleX = scaleX,
            scaleY = scaleY,
            fontScale = fontScale,
            alpha = alpha
        )
    }
}

@Composable
private fun BenefitTaskChip(
    text: String,
    available: Boolean,
    completed: Boolean,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    alpha: Float
) {
    // Clip comes before background so the fill follows the rounded corners; width and height are
    // fixed at 48 by 24 design units.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(3f.pxX(scaleX)))
            .background(
                when {
                    // Completed is checked first, so it wins over available.
                    completed -> Color(0xFF4A4D55)
                    available -> Color(0xFF272A32)
                    else -> Color(0xFF272A32)
                }.copy(alpha = alpha)
            )
            .width(48f.pxX(scaleX))
            .height(24f.pxY(scaleY)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = when {
                completed -> Color(0xFF7E838F)
                available -> Color(0xFFF4C629)
                else -> Color(0xFFF4C629)
            }.copy(alpha = alpha),
            style = TextStyle(
                fontSize = 9.5.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 9.5.sp.scaled(fontScale)
            )
        )
    }
}
