/*
 * Checks that a reward posted on AdRevenueRewardBus shows a dialog over whichever activity is on
 * screen once the installer is registered on the application, and that the dialog goes when its
 * button is tapped. The replay is reset first so a reward left by an earlier test is not delivered
 * again, and the installer is registered before the activity is built.
 */
package bralatix.shequ.app.ui

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import bralatix.shequ.core.ad.windmill.sigmob.report.AdRevenueRewardBus
import bralatix.shequ.feature.pangle.data.model.AdRevenueRewardDataDto
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlobalRewardOverlayInstallerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aRewardOnTheBusShowsOverAnyActivityUntilItIsTaken() {
        AdRevenueRewardBus.resetReplay()
        GlobalRewardOverlayInstaller.install(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(ComponentActivity::class.java).setup()

        AdRevenueRewardBus.emit("p-1", AdRevenueRewardDataDto(score = "100", userScore = "12.5"))
        // The dialog opens 32 ms after the reward and fades in over 150 ms.
        compose.mainClock.advanceTimeBy(1000)
        compose.onNodeWithText("恭喜获得").assertIsDisplayed()
        // The amount shown is userScore (12.5), not score.
        compose.onNodeWithText("12.5").assertIsDisplayed()
        compose.onNodeWithText("开心收下").performClick()
        // Another second lets the dismissal run to its end.
        compose.mainClock.advanceTimeBy(1000)
        compose.onNodeWithText("恭喜获得").assertDoesNotExist()
    }
}
