/*
 * Each test calls open() first, which replaces MainActivity's content with a fresh NavHost and
 * keeps its controller in nav. The test then drives nav directly and waits for the expected text
 * with waitForText or eventually. The player test leaves Compose entirely: it builds the activity
 * that the theater route starts and searches its plain View tree with withText. clickLink reads a
 * node's text layout to tap a link at its own position within a longer text.
 */
package bralatix.shequ.feature.home

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import bralatix.shequ.AppTestRunner
import bralatix.shequ.MainActivity
import bralatix.shequ.ReleaseSplashOnCreate
import bralatix.shequ.app.navigation.AppDestination
import bralatix.shequ.app.navigation.HappyCommunityNavHost
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.eventually
import bralatix.shequ.feature.pangle.presentation.PangleDramaPlayerActivity
import bralatix.shequ.feature.startDramaSdk
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Home's destinations in the app's NavHost, in MainActivity with the Hilt graph and the stub
 * backend. The test holds the controller, so it opens destinations that no control of the app
 * reaches by their route. Text is laid out with real fonts, so a link is tapped where it stands.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeDestinationsTest {
    /**
     * Order 0 applies this rule before the compose rule creates MainActivity.
     */
    @get:Rule(order = 0)
    val splash = ReleaseSplashOnCreate()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Set inside open(); any test that uses it before calling open() throws.
     */
    private lateinit var nav: NavHostController

    /**
     * Builds a new controller each time, so a test always starts from the graph's start
     * destination before navigating to route.
     */
    private fun open(route: String) {
        compose.runOnUiThread {
            compose.activity.setContent { HappyCommunityTheme { HappyCommunityNavHost(rememberNavController().also { nav = it }) } }
        }
        // waitForIdle lets composition run, so nav is assigned and its graph is set before
        // navigate is called.
        compose.waitForIdle()
        compose.runOnUiThread { nav.navigate(route) }
    }

    /**
     * Polls for up to 10,000 (as passed to eventually) until some node contains the text;
     * substring matching also finds text inside longer strings.
     */
    private fun waitForText(text: String) =
        eventually(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().takeIf { it.isNotEmpty() } }

    @Test
    fun anArticleOfTheListOpensAndAnUnpublishedOneShowsTheError() {
        open(AppDestination.ArticleList.route)
        // The end-of-list footer appears once the list has loaded, so the article tapped next is
        // already listed.
        waitForText("—— 没有更多了 ——")
        compose.onNodeWithText("积分怎么攒得快").performClick()
        waitForText("签到、福利场、日常小福利都能领积分。")
        // Back must return to the list, shown by another article title reappearing.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitForText("短剧入门：三分钟看懂一部剧")

        // Article 3 is selected through the store rather than by a tap, and its detail page must
        // show the error message.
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

    @Test
    fun theBenefitsPolicyLinksOpenThePolicyPages() {
        open(AppDestination.BenefitsPrivacyPolicy.route)
        clickLink("《用户隐私政策》")
        assertEquals(AppDestination.ProfilePrivacyPolicy.route, nav.currentDestination?.route)
        // Returns to the benefits page, so the second link is tapped on the same text.
        compose.runOnUiThread { nav.popBackStack() }
        clickLink("《用户会员协议》")
        assertEquals(AppDestination.ProfileUserPolicy.route, nav.currentDestination?.route)
    }

    @Test
    fun closingTheHotRankingTipsGoesBack() {
        open(AppDestination.HotRankingTips.route)
        eventually { compose.onAllNodesWithContentDescription("关闭").fetchSemanticsNodes().takeIf { it.isNotEmpty() } }
        compose.onNodeWithContentDescription("关闭").performClick()
        compose.waitForIdle()
        // Closing pops the tips page, which leaves the entry below it, which is expected to be
        // LaunchGate.
        assertEquals(AppDestination.LaunchGate.route, nav.currentDestination?.route)
    }

    @Test
    fun theSpeedChosenInThePlayerIsTheSpeedItPlaysAt() {
        // The SDK is started before the route is opened, and drama 7002 is selected so the player
        // knows which drama to play.
        startDramaSdk(compose.activity.application)
        SelectedContentStore.selectDrama(7002L)
        open(AppDestination.TheaterSwipeInteraction.route)
        // Robolectric records the start request instead of launching the activity, so the intent
        // is polled for and then built by hand on the next line.
        val intent = eventually { compose.waitForIdle(); shadowOf(compose.activity).nextStartedActivity }
        val player = Robolectric.buildActivity(PangleDramaPlayerActivity::class.java, intent).setup().get()
        val root = player.window.decorView
        // The overlay shows the title and episode on separate lines; the speed is appended as a
        // third line once one is chosen.
        eventually { root.withText("晨光外卖员\n第1集") }
        (root.withText("倍速")!!.parent as View).performClick()
        (ShadowDialog.getLatestDialog().window!!.decorView.withText("1.5x")!!.parent as View).performClick()
        eventually { root.withText("晨光外卖员\n第1集\n1.5x") }
        // A long press plays at 2x while it is held; letting go returns to the chosen speed.
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 300f, 0))
        // The down event is held for 300 ms of looper time, long enough to count as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        eventually { root.withText("晨光外卖员\n第1集\n2.0x") }
        // The up event uses the same coordinates and must restore the chosen 1.5x.
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100f, 300f, 0))
        eventually { root.withText("晨光外卖员\n第1集\n1.5x") }
    }

    /** Taps [link] where it stands inside its text. */
    private fun clickLink(link: String) {
        waitForText(link)
        val node = compose.onNodeWithText(link, substring = true)
        // The node's text may span several pieces, so they are joined to find the link's offset in
        // the whole string.
        val text = node.fetchSemanticsNode().config[SemanticsProperties.Text].joinToString("")
        val layouts = mutableListOf<TextLayoutResult>()
        // The action fills the list with the node's current layout, whose character boxes are in
        // the node's own coordinates.
        node.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        // The box of the link's second character is used; for example, a link starting at offset
        // 12 taps the centre of character 13. waitForText has already made sure the link is
        // present.
        val box = layouts.first().getBoundingBox(text.indexOf(link) + 1)
        node.performTouchInput { click(box.center) }
        compose.waitForIdle()
    }

    /**
     * Searches depth first and returns the first TextView whose whole text equals text, or null
     * when none does.
     */
    private fun View.withText(text: String): TextView? = when (this) {
        is TextView -> takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }
}
