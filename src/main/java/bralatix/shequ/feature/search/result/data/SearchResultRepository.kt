/*
 * Declares where the search result feature gets its data: whole-screen content by keyword, and
 * featured cards by keyword and page. Both calls suspend and return AppResult.
 */
package bralatix.shequ.feature.search.result.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.search.result.domain.model.SearchFeaturedCard
import bralatix.shequ.feature.search.result.domain.model.SearchResultContent

interface SearchResultRepository {
    suspend fun fetchContent(keyword: String): AppResult<SearchResultContent>

    suspend fun fetchFeaturedRecommendations(
        keyword: String,
        page: Int,
    ): AppResult<List<SearchFeaturedCard>>
}
