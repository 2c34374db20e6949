/*
 * Provides a fixed composable that draws TheaterHomeScreen from a hand-built TheaterHomeUiState,
 * so the screen can be shown without the view model or repository. The state is already past
 * loading and has no refresh flag or error. It holds four category tabs with the null-id tab
 * selected, one hero entry and two cards. The second card fills the extra label and content fields
 * that the first leaves out, so both card layouts appear together.
 */
package bralatix.shequ.feature.theater.home.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import bralatix.shequ.feature.theater.home.domain.model.TheaterCard
import bralatix.shequ.feature.theater.home.domain.model.TheaterCategory
import bralatix.shequ.feature.theater.home.domain.model.TheaterHomeContent

/**
 * @description 小剧场主页组合常量，使用示例数据渲染主页。
 */
internal object ComposableSingletons {
    /**
     * Because the lambda is a property, it is created once with the object and reused on every
     * call. selectedTabId = null matches the first tab, whose id is also null, so that tab counts
     * as selected; selecting a category tab would need its id string here. Colors are ARGB longs:
     * the 0x1A alpha on the badge and label backgrounds makes them faint tints of the opaque text
     * colors, e.g. 0x1AF94B9B behind 0xFFF94B9B.
     */
    val lambda: @Composable () -> Unit = {
        TheaterHomeScreen(
            uiState = TheaterHomeUiState(
                isLoading = false,
                content = TheaterHomeContent(
                    searchPlaceholder = "搜索相关影片",
                    searchActionText = "搜索",
                    tabs = listOf(
                        TheaterCategory(id = null, name = "全部"),
                        TheaterCategory(id = "都市", name = "都市"),
                        TheaterCategory(id = "悬疑", name = "悬疑"),
                        TheaterCategory(id = "玄幻", name = "玄幻")
                    ),
                    selectedTabId = null,
                    heroDramaId = 1L,
                    heroTitle = "江城往事",
                    heroBadgeText = "新剧",
                    heroCategoryText = "都市生活",
                    heroEpisodeText = "更新至88集",
                    cards = listOf(
                        TheaterCard(
                            shortplayId = 1L,
                            title = "孤舟",
                            coverImage = null,
                            tagText = "新剧",
                            tagBackgroundColor = Color(0xFF26B320),
                            tagTextColor = Color(0xFF161E31),
                            heatText = "1249万热度",
                            metaBadgeText = "古风权谋·热播榜 No.5",
                            metaBadgeBackgroundColor = Color(0x1AFFC410),
                            metaBadgeTextColor = Color(0xFFFFC410),
                            metaText = "",
                            cardGradientStart = Color(0xFF38414C),
                            cardGradientEnd = Color(0xFF14171D)
                        ),
                        TheaterCard(
                            shortplayId = 2L,
                            title = "春色寄情人",
                            coverImage = null,
                            tagText = "爆剧",
                            tagBackgroundColor = Color(0xFFF94B9B),
                            tagTextColor = Color.White,
                            heatText = "1249万热度",
                            metaBadgeText = "热评",
                            metaBadgeBackgroundColor = Color(0x1AF94B9B),
                            metaBadgeTextColor = Color(0xFFF94B9B),
                            metaText = "",
                            extraLabelText = "热评",
                            extraLabelBackgroundColor = Color(0x1AF94B9B),
                            extraLabelTextColor = Color(0xFFF94B9B),
                            extraContentText = "热评第一条文字热评第一...",
                            cardGradientStart = Color(0xFF5A3552),
                            cardGradientEnd = Color(0xFF1A151C)
                        )
                    )
                )
            )
        )
    }
}
