package bralatix.shequ.feature.home

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import bralatix.shequ.AppTestRunner
import bralatix.shequ.MainActivity
import bralatix.shequ.app.navigation.AppDestination
import bralatix.shequ.app.navigation.HappyCommunityNavHost
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.eventually
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Home's destinations in the app's NavHost, in MainActivity with the Hilt graph and the stub
 * backend. The test holds the controller, so it opens destinations that no control of the app
 * reaches by their route.
 */
@RunWith(AppTestRunner::class)
class HomeDestinationsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var nav: NavHostController

    private fun open(route: String) {
        compose.runOnUiThread {
            compose.activity.setContent { HappyCommunityTheme { HappyCommunityNavHost(rememberNavController().also { nav = it }) } }
        }
        compose.waitForIdle()
        compose.runOnUiThread { nav.navigate(route) }
    }

    private fun waitForText(text: String) =
        eventually(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().takeIf { it.isNotEmpty() } }

    @Test
    fun anArticleOfTheListOpensAndAnUnpublishedOneShowsTheError() {
        open(AppDestination.ArticleList.route)
        waitForText("—— 没有更多了 ——")
        compose.onNodeWithText("积分怎么攒得快").performClick()
        waitForText("签到、福利场、日常小福利都能领积分。")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitForText("短剧入门：三分钟看懂一部剧")

        SelectedContentStore.selectArticle(3)
        compose.runOnUiThread { nav.navigate(AppDestination.ArticleDetail.route) }
        waitForText("文章已下架或不存在")
    }

    @Test
    fun theRepliesRowOpensTheExpandedComments() {
        open(AppDestination.CommentListCollapsed.route)
        waitForText("展开1条回复")
        compose.onNodeWithText("展开1条回复").performClick()
        waitForText("同感，坐等更新")
    }
}
