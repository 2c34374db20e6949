/*
 * Renders a bottom navigation row from items supplied by the caller. Each item takes an equal
 * share of the width, shows its icon above its label and is passed back unchanged through
 * onTabSelected when tapped. Selection state belongs to the caller: the bar only restyles the
 * label, so the caller must also supply the matching icon and rebuild the list to move the
 * selection.
 */
package bralatix.shequ.core.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bralatix.shequ.core.ui.theme.HappyCommunityColors

/**
 * 底部导航的一项。iconRes 由调用方按选中态给出（选中/未选中图标），isSelected 只决定文字样式。
 */
data class HappyCommunityTabItem(
    val label: String,
    val iconRes: Int,
    val isSelected: Boolean = false,
    val iconWidth: Dp = 24.dp,
    val iconHeight: Dp = 24.dp,
)

/**
 * 底部导航栏：items 等分一行，点击某项回调 onTabSelected(该项)，不显示水波纹。
 */
@Composable
fun HappyCommunityTabBar(
    items: List<HappyCommunityTabItem>,
    onTabSelected: (HappyCommunityTabItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    /**
     * The background is applied before navigationBarsPadding, so the dark color extends under the
     * system navigation bar while the items sit above it.
     */
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(HappyCommunityColors.background)
            .navigationBarsPadding()
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) on every column splits the row evenly (four items each get a quarter), which
        // leaves SpaceAround no spare space to distribute.
        items.forEach { item ->
            Column(
                modifier = Modifier
                    .weight(1f)
                    .noRippleClickable { onTabSelected(item) },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The icon is decorative; the label below carries the meaning for accessibility.
                Image(
                    painter = painterResource(item.iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(item.iconWidth, item.iconHeight),
                )
                // Unselected labels use a fixed grey rather than a theme color.
                Text(
                    text = item.label,
                    color = if (item.isSelected) HappyCommunityColors.textPrimary else Color(0xFF7E838F),
                    fontSize = 10.sp,
                    fontWeight = if (item.isSelected) FontWeight.Bold else FontWeight.Normal,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
    }
}
