package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import java.time.LocalTime

@Composable
private fun BenefitMetric(
    label: String,
    value: String,
    unit: String,
    valueColor: Color,
    widthDp: Float,
    heightDp: Float,
    baseDensity: Float,
    modifier: Modifier = Modifier
) {
    // Widths below 1 use the smaller value font; the value text also uses this size as its line
    // height.
    val valueFontSize = if (widthDp < 1f) 14.sp else 15.sp
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(pxX(10f, widthDp)))
            .background(Color.Black.copy(alpha = 0.22f))
            .border(1.dp, Color.White.copy(alpha = 0.05f), RoundedCornerShape(pxX(10f, widthDp)))
            .padding(horizontal = 0.dp, vertical = pxY(14f, heightDp)),
        verticalArrangement = Arrangement.spacedBy(pxY(6f, heightDp)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label,
            color = Color.White.copy(alpha = 0.84f),
            style = TextStyle(
                fontSize = 11.sp.scaled(baseDensity),
                lineHeight = 11.sp.scaled(baseDensity)
            )
        )
        Row(
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = value,
                color = valueColor,
                style = TextStyle(
                    fontSize = valueFontSize.scaled(baseDensity),
                    fontWeight = FontWeight.Bold,
                    lineHeight = valueFontSize.scaled(baseDensity)
                )
            )
            Text(
                text = unit,
                modifier = Modifier.padding(start = pxX(4f, widthDp), bottom = pxY(2f, heightDp)),
                color = Color.White,
                style = TextStyle(
                    fontSize = 11.sp.scaled(baseDensity),
                    fontWeight = FontWeight.Medium,
                    lineHeight = 11.sp.scaled(baseDensity)
                )
            )
        }
    }
}

private fun buildBenefitSessions(
    plazaInfoTexts: Map<String, List<String>>,
    currentMinutes: Int,
    onOpenBenefitTaskAd: (String, Int) -> Unit,
    welfareTaskStatus: Map<String, Int> = emptyMap()
): List<BenefitSession> {
    return benefitSessionDefinitions.map { definition ->
        val plazaInfos = plazaInfoTexts[definition.plazaKey].orEmpty().takeIf { it.isNotEmpty() }
        val taskTitles = plazaInfos?.take(6) ?: defaultBenefitTaskTitles

        val sessionState = resolveState(definition, currentMinutes)
        val tasks = taskTitles.mapIndexed { taskIndex, title ->
            val taskKey = "${definition.plazaKey}-${taskIndex + 1}"
            // Only a status of exactly 1 marks a task completed; a missing key or any other value
            // leaves it open.
            val isCompleted = welfareTaskStatus[taskKey] == 1
            BenefitTask(
                title = title,
                actionText = if (isCompleted) "已完成" else "去完成",
                onActionClick = {
                    if (!isCompleted) {
                        // The ad callback gets the session key, not the plaza key, and the same
                        // 1-based index used in the status key.
                        onOpenBenefitTaskAd(definition.sessionKey, taskIndex + 1)
                    }
                },
                isCompleted = isCompleted
            )
        }

        BenefitSession(
            title = definition.title,
            time = definition.time,
            state = sessionState,
            tasks = tasks
        )
    }
}

private fun resolveState(
    definition: BenefitSessionDefinition,
    currentMinutes: Int
): BenefitSessionState {
    return when {
        // The window includes the start minute and excludes the end minute, so at exactly
        // endMinutes the session is already Finished.
        currentMinutes in definition.startMinutes until definition.endMinutes -> BenefitSessionState.Active
        currentMinutes >= definition.endMinutes -> BenefitSessionState.Finished("${definition.title}已经结束")
        else -> BenefitSessionState.Pending(
            "${definition.title}\n${formatMinutes(definition.startMinutes)}开始"
        )
    }
}

private fun currentMinutesOfDay(): Int {
    val now = LocalTime.now()
    // Seconds are dropped and the device's default time zone applies, e.g. 14:35:50 gives 875.
    return now.hour * 60 + now.minute
}

private fun formatMinutes(totalMinutes: Int): String {
    // For example, 510 minutes formats as "08:30"; values of 1440 or more would show hours past
    // 23.
    val hour = totalMinutes / 60
    val minute = totalMinutes % 60
    return "%02d:%02d".format(hour, minute)
}
