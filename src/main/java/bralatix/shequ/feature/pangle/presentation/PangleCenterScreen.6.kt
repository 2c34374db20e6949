package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.core.pangle.MoneyFeatureGate
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

@Composable
private fun MoneyTopIncomeSummary(
    horizontalScale: Float,
    verticalScale: Float,
    fontScale: Float,
    state: PangleCenterUiState,
    onPointsClick: () -> Unit = {},
    onBalanceClick: () -> Unit = {},
) {
    // Reading the gate as state means toggling it rebuilds the column list and the notice below.
    // Collection pauses while the lifecycle is below STARTED.
    val hideMoneyFeatures by MoneyFeatureGate.hideMoneyFeatures.collectAsStateWithLifecycle()
    data class IncomeColumn(
        val title: String,
        val value: String,
        val onClick: () -> Unit,
    )
    // Points always come first; cash is appended only when money features are visible. This leaves
    // one or two columns.
    val columns = buildList {
        add(IncomeColumn("积分收益", state.pointsText, onPointsClick))
        if (!hideMoneyFeatures) {
            add(IncomeColumn("现金收益", state.balanceText, onBalanceClick))
        }
    }
    Column(Modifier.fillMaxWidth()) {
        // Centering the spaced row keeps a lone points column in the middle once cash is hidden.
        // The 56 gap only applies between two columns.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(pxX(56f, horizontalScale), alignment = Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top,
        ) {
            // Each whole column is the click target, so the title, value and chevron all call the
            // same handler.
            columns.forEach { column ->
                Column(
                    modifier = Modifier.noRippleClickable(onClick = column.onClick),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(pxY(6f, verticalScale)),
                ) {
                    Text(
                        text = column.title,
                        color = Color.White,
                        style = TextStyle(
                            fontSize = scaled(11.sp, fontScale),
                            lineHeight = scaled(16.sp, fontScale),
                        ),
                    )
                    // The value and the "›" chevron are vertically centered against each other, so
                    // the larger value text sets the row height.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = column.value,
                            color = Color.White,
                            maxLines = 1,
                            style = TextStyle(
                                fontSize = scaled(21.sp, fontScale),
                                fontWeight = FontWeight.Bold,
                                lineHeight = scaled(26.sp, fontScale),
                            ),
                        )
                        Text(
                            text = "\u203a",
                            modifier = Modifier.padding(start = pxX(4f, horizontalScale)),
                            color = Color.White,
                            style = TextStyle(
                                fontSize = scaled(18.sp, fontScale),
                                fontWeight = FontWeight.Light,
                                lineHeight = scaled(18.sp, fontScale),
                            ),
                        )
                    }
                }
            }
        }
        // The exchange notice concerns cash, so it is shown and hidden under the same condition as
        // the cash column.
        if (!hideMoneyFeatures) {
            Text(
                text = "现金由用户根据平台规则自由兑换，兑换后不可撤销",
                modifier = Modifier.padding(top = pxY(25f, verticalScale)),
                color = Color.White,
                style = TextStyle(
                    fontSize = scaled(11.sp, fontScale),
                    lineHeight = scaled(16.sp, fontScale),
                ),
            )
        }
    }
}
