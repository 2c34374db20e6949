/*
 * Drives the search result and filter view models against their remote repositories under
 * Robolectric, with startDramaSdk run before each test. Each test builds a view model directly,
 * passing a keyword through a SavedStateHandle where the screen needs one, then reads uiState
 * through awaitUntil and compares drama ids in order. Later steps change the query or category and
 * wait for a state that can only appear after that change, so an earlier state is not mistaken for
 * the new result.
 */
package bralatix.shequ.feature.search

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.feature.awaitUntil
import bralatix.shequ.feature.search.filter.data.RemoteFilterRepository
import bralatix.shequ.feature.search.filter.presentation.FilterViewModel
import bralatix.shequ.feature.search.result.data.RemoteSearchResultRepository
import bralatix.shequ.feature.search.result.presentation.SearchResultViewModel
import bralatix.shequ.feature.startDramaSdk
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchJobsTest {
    @Before
    fun setUp() = startDramaSdk(ApplicationProvider.getApplicationContext())

    @Test
    fun keywordFromTheRouteSearchesAndANewQueryReplacesIt() {
        val viewModel = SearchResultViewModel(RemoteSearchResultRepository(), SavedStateHandle(mapOf("keyword" to "都市")))
        val city = viewModel.uiState.awaitUntil { !it.isLoading }.content!!
        assertEquals(listOf(7002L, 7004L), city.featuredCards.map { it.id })
        assertEquals(listOf(1 to 7002L, 2 to 7004L), city.rankingCards.map { it.rank to it.id })

        viewModel.onQueryChange("  ")
        viewModel.search()
        // The wait also requires three featured cards, not just the end of loading, so the earlier
        // two-card result for 都市 is not taken as the answer to the blank search.
        val blank = viewModel.uiState.awaitUntil { !it.isLoading && it.content!!.featuredCards.size == 3 }.content!!
        // A blank query shows the recommendations: the top three by favourites.
        assertEquals(listOf(7002L, 7005L, 7001L), blank.featuredCards.map { it.id })
        assertEquals(6, blank.rankingCards.size)

        // "换一换" past the last page wraps around to the first one.
        viewModel.shuffleFeatured()
        assertEquals(listOf(7002L, 7005L, 7001L), viewModel.uiState.awaitUntil { true }.content!!.featuredCards.map { it.id })
    }

    @Test
    fun shuffleKeepsToTheSearchedKeywordWhileANewOneIsOnlyTyped() {
        val viewModel = SearchResultViewModel(RemoteSearchResultRepository(), SavedStateHandle(mapOf("keyword" to "都市")))
        viewModel.uiState.awaitUntil { !it.isLoading }
        viewModel.onQueryChange("家庭")
        viewModel.shuffleFeatured()
        // 都市 has one page, so the shuffle wraps around to it; 家庭 would give 7001 and 7005.
        assertEquals(listOf(7002L, 7004L), viewModel.uiState.awaitUntil { true }.content!!.featuredCards.map { it.id })
    }

    @Test
    fun filterListsCategoriesAndTheirDramas() {
        val viewModel = FilterViewModel(RemoteFilterRepository())
        val all = viewModel.uiState.awaitUntil { it.content != null }.content!!
        // The category list starts with 全部, followed by three named categories.
        assertEquals(listOf("全部", "家庭", "都市", "美食"), all.categories)

        viewModel.selectCategory("家庭")
        // Waiting on the selected category rather than on non-null content skips the 全部 state read
        // above.
        val family = viewModel.uiState.awaitUntil { it.content?.selectedCategory == "家庭" }.content!!
        assertEquals(listOf(7001L, 7005L), family.dramas.map { it.id })
    }
}
