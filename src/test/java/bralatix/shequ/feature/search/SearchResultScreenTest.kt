/*
 * Renders SearchResultRoute for the keyword 家庭 and checks that the quick actions and a drama card
 * call the matching navigation lambdas. Each lambda appends a label to opened, so one list
 * assertion checks which callbacks ran and in what order. It also shows that back, new releases,
 * hot search and classic were never called.
 */
package bralatix.shequ.feature.search

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.feature.ComposeHostActivityRule
import bralatix.shequ.feature.search.result.data.RemoteSearchResultRepository
import bralatix.shequ.feature.search.result.presentation.SearchResultRoute
import bralatix.shequ.feature.search.result.presentation.SearchResultViewModel
import bralatix.shequ.feature.startDramaSdk
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchResultScreenTest {
    /**
     * Order 0 makes host the outer rule, so its setup runs before the compose rule at order 1 and
     * its teardown runs after it.
     */
    @get:Rule(order = 0)
    val host = ComposeHostActivityRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun quickActionsAndCardsReachTheirDestinations() {
        startDramaSdk(ApplicationProvider.getApplicationContext())
        val opened = mutableListOf<String>()
        val viewModel = SearchResultViewModel(RemoteSearchResultRepository(), SavedStateHandle(mapOf("keyword" to "家庭")))
        compose.setContent {
            SearchResultRoute(
                viewModel = viewModel,
                onBack = { opened += "back" },
                onRanking = { opened += "ranking" },
                onNewReleases = { opened += "new" },
                onHotSearch = { opened += "hot" },
                onClassic = { opened += "classic" },
                onFilter = { opened += "filter" },
                onDrama = { opened += "drama $it" },
            )
        }
        // The clicks below need the loaded content on screen; waitUntil fails the test if that
        // content has not arrived within five seconds.
        compose.waitUntil(5_000) { viewModel.uiState.value.content != null }
        compose.onNodeWithText("排行").performClick()
        compose.onNodeWithText("筛选").performClick()
        compose.onNodeWithText("雨季的信").performClick()
        // The card titled 雨季的信 reports drama id 7005 through onDrama.
        assertEquals(listOf("ranking", "filter", "drama 7005"), opened)
    }
}
