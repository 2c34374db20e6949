package bralatix.shequ.feature.profile.presentation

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.pangle.MoneyFeatureGate
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

// Header of the logged-in profile: the top action buttons, the avatar, the
// name and id, the community and behaviour levels, and the metric row.
@Composable
private fun LoggedInProfileHeader(
    state: ProfileHeaderState,
    widthBase: Float,
    heightBase: Float,
    fontScale: Float,
    onLogout: () -> Unit,
    onAction1: () -> Unit,
    onSettings: () -> Unit,
    onPointsClick: () -> Unit,
    onBalanceClick: () -> Unit,
    onMessageClick: () -> Unit,
    messageCount: Int = 0,
    onAvatarClick: () -> Unit = {}
) {
    Column {
        // Arrangement.End pushes both buttons to the right edge, with settings placed left of
        // logout.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = pxY(12f, heightBase)),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            HeaderCircleButton(R.drawable.profile_action_settings, widthBase, heightBase, endOffset = 10f, onClick = onSettings)
            Spacer(Modifier.width(pxX(14f, widthBase)))
            HeaderCircleButton(R.drawable.profile_action_logout, widthBase, heightBase, startOffset = 10f, onClick = onLogout)
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(top = pxY(20f, heightBase)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ProfileAvatar(widthBase, heightBase, state.avatarUrl, onAvatarClick)
            Column(modifier = Modifier.padding(start = pxX(14f, widthBase)), verticalArrangement = Arrangement.spacedBy(pxY(10f, heightBase)), horizontalAlignment = Alignment.Start) {
                Row(horizontalArrangement = Arrangement.spacedBy(pxX(8f, widthBase)), verticalAlignment = Alignment.Bottom) {
                    Text(
                        text = state.displayName,
                        color = Color.White,
                        style = TextStyle(fontSize = 17.sp.scaled(fontScale), fontWeight = FontWeight.Medium)
                    )
                    // The row aligns children by their bottom edges. The 3-unit bottom padding
                    // raises the smaller id text above the name's bottom edge.
                    Text(
                        text = state.displayId,
                        color = Color(0xFF7E838F),
                        style = TextStyle(fontSize = 10.sp.scaled(fontScale), fontWeight = FontWeight.Medium),
                        modifier = Modifier.padding(bottom = pxY(3f, heightBase))
                    )
                }
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text("社区级别:", color = Color.White, style = TextStyle(fontSize = 12.sp.scaled(fontScale)))
                    // 只显示第一个社区徽章。
                    state.communityBadges.firstOrNull()?.let { badge ->
                        CommunityBadgeChip(
                            badge = badge,
                            modifier = Modifier.padding(start = pxX(8f, widthBase)),
                            widthBase = widthBase,
                            heightBase = heightBase,
                            fontScale = fontScale
                        )
                    }
                    Text(
                        "行为级别:",
                        color = Color.White,
                        style = TextStyle(fontSize = 12.sp.scaled(fontScale)),
                        modifier = Modifier.padding(start = pxX(16f, widthBase))
                    )
                    // The behaviour level chip is always shown, unlike the community badge, which
                    // is left out when the badge list is empty.
                    BehaviorLevelChip(
                        level = state.behaviorLevel,
                        imageUrl = state.behaviorLevelImageUrl,
                        modifier = Modifier.padding(start = pxX(8f, widthBase)),
                        widthBase = widthBase,
                        heightBase = heightBase,
                        fontScale = fontScale
                    )
                }
            }
        }

        // Clip comes after the top padding, so the rounded corners cut the background image rather
        // than the empty padding strip above it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = pxY(12f, heightBase))
                .clip(RoundedCornerShape(pxX(8f, widthBase))),
            contentAlignment = Alignment.TopStart
        ) {
            // matchParentSize makes the background take the size of the metric row without adding
            // to the Box's own measured size, so the row alone sets the height.
            Image(
                painter = painterResource(R.drawable.profile_metrics_bg),
                contentDescription = null,
                modifier = Modifier.matchParentSize()
            )
            // spacedBy with CenterHorizontally keeps the two groups 28 units apart and centred
            // together, instead of pushing them to opposite edges.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = pxX(14f, widthBase), vertical = pxY(16f, heightBase)),
                horizontalArrangement = Arrangement.spacedBy(pxX(28f, widthBase), Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(pxX(28f, widthBase)), verticalAlignment = Alignment.CenterVertically) {
                    // The balance metric appears or disappears on recomposition whenever this gate
                    // flips. Collection pauses while the lifecycle is below STARTED.
                    val hideMoneyFeatures by MoneyFeatureGate.hideMoneyFeatures.collectAsStateWithLifecycle()
                    StatMetric(state.scoreText, "积分", R.drawable.profile_metric_points, null, widthBase, heightBase, fontScale, onPointsClick)
                    // 隐藏金钱功能时不显示余额。
                    if (!hideMoneyFeatures) {
                        StatMetric(state.moneyText, "余额", R.drawable.profile_metric_balance_exact, null, widthBase, heightBase, fontScale, onBalanceClick)
                    }
                }
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // This draws a thin 1 x 42 vertical divider between the balance group and the
                    // message metric.
                    Box(
                        modifier = Modifier
                            .width(pxX(1f, widthBase))
                            .height(pxY(42f, heightBase))
                            .background(Color.Black.copy(alpha = 0.18f))
                            .border(0.5.dp, Color.White.copy(alpha = 0.04f))
                    )
                    // Only a positive count is shown as text. Zero or a negative value passes an
                    // empty string, so 3 shows "3" and 0 shows nothing.
                    MessageMetric(if (messageCount > 0) messageCount.toString() else "", widthBase, heightBase, fontScale, onMessageClick)
                }
            }
        }
    }
}
