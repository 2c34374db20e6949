/*
 * Tests the collapsed comment sheet composed from CommentListCollapsedRoute with a view model
 * backed by FakeCommentEditorRepository. One test types and sends a comment and expects it, and a
 * replies row, in the list. The other test taps inside and above the panel and counts calls to
 * onBack. Each test composes a fresh view model, so the two tests share no state.
 */
package bralatix.shequ.feature.home

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import bralatix.shequ.feature.ComposeHostActivityRule
import bralatix.shequ.feature.home.comment.data.FakeCommentEditorRepository
import bralatix.shequ.feature.home.comment.presentation.CommentListCollapsedRoute
import bralatix.shequ.feature.home.comment.presentation.CommentListCollapsedViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommentSheetScreenTest {
    /**
     * Order 0 makes this rule wrap the compose rule, so it is applied before the activity rule
     * starts.
     */
    @get:Rule(order = 0)
    val host = ComposeHostActivityRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun typedCommentIsPostedAndListed() {
        val viewModel = CommentListCollapsedViewModel(FakeCommentEditorRepository())
        compose.setContent { CommentListCollapsedRoute(viewModel, onBack = {}) }
        // The sheet is expected to hold exactly one text field, since onNode fails when several
        // nodes match.
        compose.onNode(hasSetTextAction()).performTextInput("这集太好哭了")
        compose.onNodeWithText("发送").performClick()
        compose.onNodeWithText("这集太好哭了").assertExists()
        // The replies row with a count of one is expected to be shown in the listed comments.
        compose.onNodeWithText("展开1条回复").assertExists()
    }

    @Test
    fun aTapOnThePanelKeepsItOpenAndATapAboveItCloses() {
        var closed = 0
        val viewModel = CommentListCollapsedViewModel(FakeCommentEditorRepository())
        compose.setContent { CommentListCollapsedRoute(viewModel, onBack = { closed++ }) }
        // The comment-count header lies inside the panel, so tapping it must not call onBack.
        compose.onNodeWithText("条评论", substring = true).performClick()
        assertEquals(0, closed)
        // A tap 10 pixels below the top of the root, at its horizontal centre, lands above the
        // panel and must close it once.
        compose.onRoot().performTouchInput { click(Offset(centerX, 10f)) }
        assertEquals(1, closed)
    }
}
