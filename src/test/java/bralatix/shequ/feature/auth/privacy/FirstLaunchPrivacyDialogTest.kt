/*
 * Checks that FirstLaunchPrivacyDialog needs two taps to decline and one to agree, by counting how
 * often each callback runs. The first decline tap only shows a reminder step, and its "decline and
 * exit" button is what calls onDisagree.
 */
package bralatix.shequ.feature.auth.privacy

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirstLaunchPrivacyDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun declineTakesTwoTapsAndAgreeingIsOneTap() {
        // Counters rather than flags, so a callback that fires twice would also fail the test.
        var agreed = 0
        var declined = 0
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            FirstLaunchPrivacyDialog(onAgree = { agreed++ }, onDisagree = { declined++ }, onOpenUserPolicy = {}, onOpenPrivacyPolicy = {})
        }

        compose.onNodeWithText("不同意").performClick()
        // The first decline tap must show the reminder title without calling onDisagree.
        compose.onNodeWithText("温馨提示").assertExists()
        assertEquals(0, declined)
        compose.onNodeWithText("不同意并退出").performClick()
        assertEquals(1, declined)
        // The agree button is still on screen after a decline, and one tap must call onAgree
        // exactly once.
        compose.onNodeWithText("同意并继续").performClick()
        assertEquals(1, agreed)
    }
}
