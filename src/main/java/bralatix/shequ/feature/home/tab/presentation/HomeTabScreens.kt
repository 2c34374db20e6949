/*
 * Renders a full-screen themed background with a four-item tab bar pinned to the bottom center, in
 * one of two fixed visual states. Both public screens pass through one private layout and differ
 * only in the flag given to the item builder. Tab clicks go unchanged to the caller's callback.
 * The previews wrap each screen in the app theme.
 */
package bralatix.shequ.feature.home.tab.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import bralatix.shequ.R
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.core.ui.theme.HappyCommunityTheme

/**
 * The no-op default lets previews call this with no arguments. Every icon uses its unselected
 * artwork, and no tab is marked selected.
 */
@Composable
fun HomeTabUnselectedScreen(
    onTabSelected: (HappyCommunityTabItem) -> Unit = {}
) {
    HomeTabScreen(
        tabItems = buildHomeTabItems(selectedStyle = false),
        onTabSelected = onTabSelected
    )
}

/**
 * Uses the same layout with every icon in its selected artwork, yet only the first tab has
 * isSelected set to true.
 */
@Composable
fun HomeTabSelectedScreen(
    onTabSelected: (HappyCommunityTabItem) -> Unit = {}
) {
    HomeTabScreen(
        tabItems = buildHomeTabItems(selectedStyle = true),
        onTabSelected = onTabSelected
    )
}

@Composable
private fun HomeTabScreen(
    tabItems: List<HappyCommunityTabItem>,
    onTabSelected: (HappyCommunityTabItem) -> Unit
) {
    // The Box fills the screen and paints the theme background, so the tab bar, placed through the
    // BoxScope align modifier, sits on the bottom edge whatever the screen height.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background)
    ) {
        HappyCommunityTabBar(
            items = tabItems,
            onTabSelected = onTabSelected,
            modifier = Modifier.align(Alignment.BottomCenter)
        )
    }
}

// All icons switch between their selected and unselected artwork together; only the first tab is marked selected.
private fun buildHomeTabItems(selectedStyle: Boolean): List<HappyCommunityTabItem> {
    // Each item gets a fixed 24 by 24 dp icon. With selectedStyle false, all four isSelected
    // values come out false.
    return listOf(
        HappyCommunityTabItem(
            label = "首页",
            iconRes = if (selectedStyle) R.drawable.home_tab_home_selected else R.drawable.home_tab_home_unselected,
            isSelected = selectedStyle,
            iconWidth = 24.dp,
            iconHeight = 24.dp
        ),
        HappyCommunityTabItem(
            label = "剧场",
            iconRes = if (selectedStyle) R.drawable.home_tab_theater_selected else R.drawable.home_tab_theater_unselected,
            isSelected = false,
            iconWidth = 24.dp,
            iconHeight = 24.dp
        ),
        HappyCommunityTabItem(
            label = "赚钱",
            iconRes = if (selectedStyle) R.drawable.home_tab_money_selected else R.drawable.home_tab_money_unselected,
            isSelected = false,
            iconWidth = 24.dp,
            iconHeight = 24.dp
        ),
        HappyCommunityTabItem(
            label = "我的",
            iconRes = if (selectedStyle) R.drawable.home_tab_profile_selected else R.drawable.home_tab_profile_unselected,
            isSelected = false,
            iconWidth = 24.dp,
            iconHeight = 24.dp
        )
    )
}

/**
 * Both previews use a 360 by 640 dp canvas, so the bottom-aligned bar shows inside a phone-sized
 * frame.
 */
@Preview(name = "Unselected", showBackground = true, widthDp = 360, heightDp = 640)
@Composable
private fun HomeTabUnselectedScreenPreview() {
    HappyCommunityTheme {
        HomeTabUnselectedScreen()
    }
}

@Preview(name = "Selected", showBackground = true, widthDp = 360, heightDp = 640)
@Composable
private fun HomeTabSelectedScreenPreview() {
    HappyCommunityTheme {
        HomeTabSelectedScreen()
    }
}
