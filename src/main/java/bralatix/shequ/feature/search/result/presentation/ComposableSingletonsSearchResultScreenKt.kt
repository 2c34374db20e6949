/*
 * Holds a composable lambda, created once when the object is first accessed, that shows
 * SearchResultScreen with a ready-made SearchResultUiState instead of one loaded from a
 * repository. The state sets isLoading to false and supplies the content directly, so nothing is
 * fetched and no keyword is involved. The card ids, ranks, status fields and colors match those in
 * the fake repository's content.
 */
package bralatix.shequ.feature.search.result.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import bralatix.shequ.R
import bralatix.shequ.feature.search.result.domain.model.SearchFeaturedCard
import bralatix.shequ.feature.search.result.domain.model.SearchRankingCard
import bralatix.shequ.feature.search.result.domain.model.SearchResultContent
import bralatix.shequ.feature.search.result.domain.model.SearchTopAction

/**
 * The colors here are the same ARGB values as in the fake repository, written as decimal Long
 * literals. For example, 4278190080 is 0xFF000000, the opaque black pill of ranks 4 to 6.
 * 2163821467 is 0x80F94B9B, the half-transparent pill of rank 1. Color(0) is the all-zero value
 * that Color.Transparent also holds. Editing a color in one file does not change the other, so the
 * two copies stay matched only if both are edited.
 */
internal object ComposableSingletonsSearchResultScreenKt {
    // Renders the search result screen with fixed sample content.
    internal val searchResultPreviewContent: @Composable () -> Unit = {
        SearchResultScreen(uiState = SearchResultUiState(isLoading = false, content = SearchResultContent(topBarTitle = "搜索相关影片", topBarActionLabel = "搜索", quickActions = listOf<SearchTopAction>(SearchTopAction(label = "排行", iconRes = R.drawable.search_result_rank), SearchTopAction(label = "上新", iconRes = R.drawable.search_result_new), SearchTopAction(label = "筛选", iconRes = R.drawable.search_result_filter)), featuredSectionTitle = "猜你喜欢", featuredCards = listOf<SearchFeaturedCard>(SearchFeaturedCard(id = 1L, title = "淬火年代", subtitle = "都市爱情 · 共80集", statusLabel = "新剧", statusContainerColor = Color(4280726304), statusContentColor = Color(4279639601), heatLabel = "1249万热度", startColor = Color(4283126365), endColor = Color(4280099112)), SearchFeaturedCard(id = 2L, title = "山楂树之恋", subtitle = "都市爱情 · 共80集", heatLabel = "1249万热度", startColor = Color(4283384632), endColor = Color(4280031254)), SearchFeaturedCard(id = 3L, title = "拜托了，身体里...", subtitle = "都市爱情 · 共80集", statusLabel = "爆剧", statusContainerColor = Color(4294527899), statusContentColor = Color(4294967295), heatLabel = "1249万热度", startColor = Color(4284302166), endColor = Color(4280096540))), rankingTabLabel = "短剧", rankingSectionTitle = "热搜榜", rankingCards = listOf<SearchRankingCard>(SearchRankingCard(id = 1L, rank = 1, title = "我真没想重生啊", subtitle = "553万热搜值", pillColor = Color(2163821467), contentColor = Color(0), startColor = Color(4284435288), endColor = Color(4280031003)), SearchRankingCard(id = 2L, rank = 2, title = "淬火年代", subtitle = "553万热搜值", pillColor = Color(2164245520), contentColor = Color(0), startColor = Color(4284175169), endColor = Color(4280097301)), SearchRankingCard(id = 3L, rank = 3, title = "淬火年代", subtitle = "553万热搜值", pillColor = Color(2150614783), contentColor = Color(0), startColor = Color(4282800490), endColor = Color(4279704610)), SearchRankingCard(id = 4L, rank = 4, title = "我真没想重生啊", subtitle = "553万热搜值", pillColor = Color(4278190080), contentColor = Color(0), startColor = Color(4283257436), endColor = Color(4279769888)), SearchRankingCard(id = 5L, rank = 5, title = "淬火年代", subtitle = "553万热搜值", pillColor = Color(4278190080), contentColor = Color(0), startColor = Color(4283451715), endColor = Color(4279900182)), SearchRankingCard(id = 6L, rank = 6, title = "淬火年代", subtitle = "553万热搜值", pillColor = Color(4278190080), contentColor = Color(0), startColor = Color(4282798427), endColor = Color(4279769888))))))
    }
}
