/*
 * Serves the search result screen from a hard-coded, in-memory sample rather than from any real
 * data source. fetchContent builds a new SearchResultContent on each call and always wraps it in
 * AppResult.Success, so it never reports a failure. fetchFeaturedRecommendations calls
 * fetchContent and trims the featured cards from that result. No state is kept between calls, so
 * the two methods can be called in any order and from any coroutine.
 */
package bralatix.shequ.feature.search.result.data

import androidx.compose.ui.graphics.Color
import bralatix.shequ.R
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.search.result.domain.model.SearchFeaturedCard
import bralatix.shequ.feature.search.result.domain.model.SearchRankingCard
import bralatix.shequ.feature.search.result.domain.model.SearchResultContent
import bralatix.shequ.feature.search.result.domain.model.SearchTopAction
import javax.inject.Inject

class FakeSearchResultRepository @Inject constructor() : SearchResultRepository {
    /**
     * The keyword is passed on to fetchContent, which ignores it, and page is never read. The
     * method keeps only the first three featured cards. take does not throw on shorter lists: a
     * sample with two cards would give two. With the current three cards (ids 1, 2 and 3), every
     * page returns those same three, so asking for page 2 repeats page 1 instead of giving an
     * empty list.
     */
    override suspend fun fetchFeaturedRecommendations(keyword: String, page: Int): AppResult<List<SearchFeaturedCard>> {
        // The Error branch builds a new AppResult.Error with the same message and throwable, which
        // carries the failure into a result typed for the card list. With the fetchContent shown
        // here, which only returns Success, this branch is never reached.
        return when (val result = fetchContent(keyword)) {
            is AppResult.Success -> AppResult.Success(result.data.featuredCards.take(3))
            is AppResult.Error -> AppResult.Error(result.message, result.throwable)
        }
    }

    // Returns fixed sample content; the keyword is not used.
    override suspend fun fetchContent(keyword: String): AppResult<SearchResultContent> {
        // Each call creates new lists: three quick actions with drawable icons, three featured
        // cards, and six ranking cards whose ids match their ranks 1 to 6. The second featured
        // card sets no status label or status colors, so those fields take the model's defaults.
        // Ranking pills for ranks 1 to 3 use an alpha of 0x80, which is about half transparent.
        // Ranks 4 to 6 all use opaque black, 0xFF000000. Every ranking card sets its content color
        // to Color.Transparent.
        return AppResult.Success(
            SearchResultContent(
                topBarTitle = "\u641C\u7D22\u76F8\u5173\u5F71\u7247",
                topBarActionLabel = "\u641C\u7D22",
                quickActions = listOf(
                    SearchTopAction(label = "\u6392\u884C", iconRes = R.drawable.search_result_rank),
                    SearchTopAction(label = "\u4E0A\u65B0", iconRes = R.drawable.search_result_new),
                    SearchTopAction(label = "\u7B5B\u9009", iconRes = R.drawable.search_result_filter)
                ),
                featuredSectionTitle = "\u731C\u4F60\u559C\u6B22",
                featuredCards = listOf(
                    SearchFeaturedCard(
                        id = 1L,
                        title = "\u6DEC\u706B\u5E74\u4EE3",
                        subtitle = "\u90FD\u5E02\u7231\u60C5 \u00B7 \u516880\u96C6",
                        statusLabel = "\u65B0\u5267",
                        statusContainerColor = Color(0xFF26B320),
                        statusContentColor = Color(0xFF161E31),
                        heatLabel = "1249\u4E07\u70ED\u5EA6",
                        startColor = Color(0xFF4B525D),
                        endColor = Color(0xFF1D2128),
                    ),
                    SearchFeaturedCard(
                        id = 2L,
                        title = "\u5C71\u6942\u6811\u4E4B\u604B",
                        subtitle = "\u90FD\u5E02\u7231\u60C5 \u00B7 \u516880\u96C6",
                        heatLabel = "1249\u4E07\u70ED\u5EA6",
                        startColor = Color(0xFF4F4338),
                        endColor = Color(0xFF1C1816),
                    ),
                    SearchFeaturedCard(
                        id = 3L,
                        title = "\u62DC\u6258\u4E86\uFF0C\u8EAB\u4F53\u91CC...",
                        subtitle = "\u90FD\u5E02\u7231\u60C5 \u00B7 \u516880\u96C6",
                        statusLabel = "\u7206\u5267",
                        statusContainerColor = Color(0xFFF94B9B),
                        statusContentColor = Color(0xFFFFFFFF),
                        heatLabel = "1249\u4E07\u70ED\u5EA6",
                        startColor = Color(0xFF5D4356),
                        endColor = Color(0xFF1D171C),
                    )
                ),
                rankingTabLabel = "\u77ED\u5267",
                rankingSectionTitle = "\u70ED\u641C\u699C",
                rankingCards = listOf(
                    SearchRankingCard(
                        id = 1L,
                        rank = 1,
                        title = "\u6211\u771F\u6CA1\u60F3\u91CD\u751F\u554A",
                        subtitle = "553\u4E07\u70ED\u641C\u503C",
                        pillColor = Color(0x80F94B9B),
                        contentColor = Color.Transparent,
                        startColor = Color(0xFF5F4B58),
                        endColor = Color(0xFF1C171B),
                    ),
                    SearchRankingCard(
                        id = 2L,
                        rank = 2,
                        title = "\u6DEC\u706B\u5E74\u4EE3",
                        subtitle = "553\u4E07\u70ED\u641C\u503C",
                        pillColor = Color(0x80FFC410),
                        contentColor = Color.Transparent,
                        startColor = Color(0xFF5B5341),
                        endColor = Color(0xFF1D1A15),
                    ),
                    SearchRankingCard(
                        id = 3L,
                        rank = 3,
                        title = "\u6DEC\u706B\u5E74\u4EE3",
                        subtitle = "553\u4E07\u70ED\u641C\u503C",
                        pillColor = Color(0x802FC6FF),
                        contentColor = Color.Transparent,
                        startColor = Color(0xFF46596A),
                        endColor = Color(0xFF171C22),
                    ),
                    SearchRankingCard(
                        id = 4L,
                        rank = 4,
                        title = "\u6211\u771F\u6CA1\u60F3\u91CD\u751F\u554A",
                        subtitle = "553\u4E07\u70ED\u641C\u503C",
                        pillColor = Color(0xFF000000),
                        contentColor = Color.Transparent,
                        startColor = Color(0xFF4D525C),
                        endColor = Color(0xFF181B20),
                    ),
                    SearchRankingCard(
                        id = 5L,
                        rank = 5,
                        title = "\u6DEC\u706B\u5E74\u4EE3",
                        subtitle = "553\u4E07\u70ED\u641C\u503C",
                        pillColor = Color(0xFF000000),
                        contentColor = Color.Transparent,
                        startColor = Color(0xFF504943),
                        endColor = Color(0xFF1A1816),
                    ),
                    SearchRankingCard(
                        id = 6L,
                        rank = 6,
                        title = "\u6DEC\u706B\u5E74\u4EE3",
                        subtitle = "553\u4E07\u70ED\u641C\u503C",
                        pillColor = Color(0xFF000000),
                        contentColor = Color.Transparent,
                        startColor = Color(0xFF46515B),
                        endColor = Color(0xFF181B20),
                    )
                )
            )
        )
    }
}
