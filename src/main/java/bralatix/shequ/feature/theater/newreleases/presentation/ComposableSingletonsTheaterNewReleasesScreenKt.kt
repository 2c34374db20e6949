/*
 * Holds a preview lambda that renders TheaterNewReleasesScreen with a fixed, already-loaded state.
 * isLoading is false, and the content carries static labels, tabs and a selected filter plus two
 * hand-written cards. The first card uses the even-position styling with the heat icon. The second
 * omits footerIconRes, and both omit imageUrl, so those fields take whatever defaults the card
 * model declares.
 */
package bralatix.shequ.feature.theater.newreleases.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import bralatix.shequ.R
import bralatix.shequ.feature.theater.newreleases.domain.model.TheaterNewReleaseCard
import bralatix.shequ.feature.theater.newreleases.domain.model.TheaterNewReleasesContent

/**
 * previewScreen is a val initialized once, so every read returns the same lambda instance instead
 * of building a new one.
 */
internal object ComposableSingletonsTheaterNewReleasesScreenKt {
  // Preview content with two sample cards.
  val previewScreen: @Composable () -> Unit = {
    TheaterNewReleasesScreen(
      uiState = TheaterNewReleasesUiState(
        isLoading = false,
        content = TheaterNewReleasesContent(
          searchPlaceholder = "搜索相关影片",
          searchActionText = "搜索",
          tabs = listOf("精选", "新剧", "排行榜", "热播", "经典好剧"),
          selectedTab = "新剧",
          sectionTitle = "猜你喜欢",
          cards = listOf(
            TheaterNewReleaseCard(
              dramaId = 1L,
              title = "孤舟",
              tagText = "新剧",
              tagBackgroundColor = Color(4280726304L),
              tagTextColor = Color(4279639601L),
              footerText = "1249万热度 · 古言",
              footerIconRes = R.drawable.theater_home_heat_icon,
              cardGradientStart = Color(4283126364L),
              cardGradientEnd = Color(4280099112L),
            ),
            TheaterNewReleaseCard(
              dramaId = 2L,
              title = "淬火年代",
              tagText = "欢乐首发",
              tagBackgroundColor = Color(4281321215L),
              tagTextColor = Color.White,
              footerText = "今日上新 · 都市情感",
              cardGradientStart = Color(4282734188L),
              cardGradientEnd = Color(4279704611L),
            ),
          ),
        ),
      ),
    )
  }
}
