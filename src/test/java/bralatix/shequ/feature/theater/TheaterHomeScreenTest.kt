/*
 * Renders TheaterHomeRoute over the remote theater repository and clicks a card, the filter and
 * search entries, the 我的 tab and a category tab, recording each navigation callback in opened.
 * Choosing a category does not go through a callback. Instead, the test checks the view model's
 * selectedTabId and clicks the card 夜市烟火 only after that category is selected.
 */
package bralatix.shequ.feature.theater

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.feature.ComposeHostActivityRule
import bralatix.shequ.feature.startDramaSdk
import bralatix.shequ.feature.theater.home.data.RemoteTheaterHomeRepository
import bralatix.shequ.feature.theater.home.presentation.TheaterHomeRoute
import bralatix.shequ.feature.theater.home.presentation.TheaterHomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TheaterHomeScreenTest {
    @get:Rule(order = 0)
    val host = ComposeHostActivityRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun categoryTabFilterAndCardsWork() {
        startDramaSdk(ApplicationProvider.getApplicationContext())
        val opened = mutableListOf<String>()
        val viewModel = TheaterHomeViewModel(RemoteTheaterHomeRepository(ApplicationProvider.getApplicationContext()))
        compose.setContent {
            TheaterHomeRoute(
                viewModel = viewModel,
                onTabSelected = { opened += "tab ${it.label}" },
                onFilterClick = { opened += "filter" },
                onItemClick = { opened += "drama $it" },
                onSearchClick = { opened += "search" },
            )
        }
        compose.waitUntil(5_000) { viewModel.uiState.value.content != null }
        // The category tabs list 全部 first, in the same order the search filter test expects.
        assertEquals(listOf("全部", "家庭", "都市", "美食"), viewModel.uiState.value.content!!.tabs.map { it.name })
        compose.onNodeWithText("雨季的信").performClick()
        compose.onNodeWithText("筛选").performClick()
        compose.onNodeWithText("搜索相关影片").performClick()
        compose.onNodeWithText("我的").performClick()

        // onAllNodesWithText with onFirst avoids the failure onNodeWithText gives when the text
        // matches more than one node.
        compose.onAllNodesWithText("美食").onFirst().performClick()
        compose.waitUntil(5_000) { viewModel.uiState.value.content?.selectedTabId == "美食" }
        compose.onNodeWithText("夜市烟火").performClick()
        // The list has no entry for 美食, because a category click changes view-model state instead
        // of calling onTabSelected; 夜市烟火 is drama 7006.
        assertEquals(listOf("drama 7005", "filter", "search", "tab 我的", "drama 7006"), opened)
    }
}
