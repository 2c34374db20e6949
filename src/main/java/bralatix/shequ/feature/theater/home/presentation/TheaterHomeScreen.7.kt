/*
 * Supplies sample theater-home data for the design preview and a private helper that builds the
 * four bottom-navigation tab items. The preview builds a fixed TheaterHomeUiState, passes it to
 * TheaterHomeScreen with no-op callbacks, and wraps the result in the app theme. It shares no
 * state and makes no calls to load data, so everything on screen comes from the literals below.
 */
package bralatix.shequ.feature.theater.home.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.theater.home.domain.model.TheaterCard
import bralatix.shequ.feature.theater.home.domain.model.TheaterHomeContent

// Bottom navigation tabs, with the theater tab marked as selected.
private fun buildTheaterTabItems(): List<HappyCommunityTabItem> = listOf(
    HappyCommunityTabItem(label = "首页", iconRes = R.drawable.home_tab_home_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
    HappyCommunityTabItem(label = "剧场", iconRes = R.drawable.home_tab_theater_selected, isSelected = true, iconWidth = 24.dp, iconHeight = 24.dp),
    HappyCommunityTabItem(label = "赚钱", iconRes = R.drawable.home_tab_money_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
    HappyCommunityTabItem(label = "我的", iconRes = R.drawable.home_tab_profile_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
)

/**
 * Renders TheaterHomeScreen with hard-coded content so the layout can be checked without a view
 * model. The continue-watch card sets progress to 0.76f and a progressLabel, while the all-dramas
 * card leaves both at their defaults. Categories and allCards are empty lists, so the preview
 * shows the screen with those collections empty.
 */
@Preview
@Composable
private fun TheaterHomeScreenPreview() {
    // Wrapping in the theme lets the preview pick up the app's theme values rather than the
    // defaults.
    HappyCommunityTheme {
        // The state and the six empty lambdas are passed by position, so they follow the order of
        // the screen's parameters, not their names.
        TheaterHomeScreen(
            TheaterHomeUiState(
                content = TheaterHomeContent(
                    searchPlaceholder = "搜索剧集 / 达人",
                    heroTag = "每日精选 · 剧场集市",
                    heroTitle = "每天进剧场逛一下",
                    heroDescription = "看剧、互动、赚 token，一站式体验",
                    exclusiveLabel = "每日精选",
                    continueWatchLabel = "继续观看",
                    continueWatchCard = TheaterCard(
                        id = 1L,
                        name = "霸道女总裁",
                        description = "第42集 · 即将看完",
                        episodeInfo = "42集",
                        heatInfo = "98万",
                        saleInfo = "129赚币",
                        progress = 0.76f,
                        progressLabel = "42 / 42 集",
                        accentColors = listOf(
                            androidx.compose.ui.graphics.Color(0xFF8B78C8),
                            androidx.compose.ui.graphics.Color(0xFF9B69C0),
                        ),
                    ),
                    categories = emptyList(),
                    allDramasLabel = "所有剧",
                    allDramasCard = TheaterCard(
                        id = 2L,
                        name = "霸道总裁爱上我",
                        description = "一个契约婚姻，一场真爱入侵",
                        episodeInfo = "共58集",
                        heatInfo = "238万热度",
                        saleInfo = "68赚币每集",
                        accentColors = listOf(
                            androidx.compose.ui.graphics.Color(0xFF5A5366),
                            androidx.compose.ui.graphics.Color(0xFF8A7194),
                        ),
                    ),
                    allCards = emptyList(),
                ),
                selectedCategoryLabel = "恋爱",
            ),
            {},
            {},
            {},
            {},
            {},
            {},
        )
    }
}
