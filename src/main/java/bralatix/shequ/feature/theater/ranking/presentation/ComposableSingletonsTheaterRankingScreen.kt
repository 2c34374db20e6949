/*
 * Holds a fixed composable lambda that renders TheaterRankingScreen with hand-built content: the
 * same tabs and selected genre that the repository produces, plus two sample cards whose colors
 * repeat the first two entries of the repository's scrim and gradient tables.
 */
package bralatix.shequ.feature.theater.ranking.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import bralatix.shequ.feature.theater.ranking.domain.model.TheaterRankingCard
import bralatix.shequ.feature.theater.ranking.domain.model.TheaterRankingContent

/**
 * The ranks, heat texts and colors are written by hand, not computed, so changes to the
 * repository's color tables or tab list do not appear here.
 */
internal val lambda_1813427787: @Composable () -> Unit = {
    TheaterRankingScreen(
        uiState = TheaterRankingUiState(
            false,
            content = TheaterRankingContent(
                searchPlaceholder = "搜索相关影片",
                searchActionText = "搜索",
                tabs = listOf("精选", "新剧", "排行榜", "热播", "经典好剧"),
                selectedTab = "排行榜",
                sectionTitle = "猜你喜欢",
                cards = listOf(
                    TheaterRankingCard(dramaId = 1L, rank = 1, title = "我真没想重生啊", hotValueText = "553万热搜值", overlayStartColor = Color(0x80F94B9B), overlayEndColor = Color.Transparent, cardGradientStart = Color(0xFF5F4B58), cardGradientEnd = Color(0xFF1C171B)),
                    TheaterRankingCard(dramaId = 2L, rank = 2, title = "丑妃真身曝光后，暴君他...", hotValueText = "553万热搜值", overlayStartColor = Color(0x80FFC410), overlayEndColor = Color.Transparent, cardGradientStart = Color(0xFF5B5341), cardGradientEnd = Color(0xFF1D1A15)),
                ),
            ),
        ),
    )
}
