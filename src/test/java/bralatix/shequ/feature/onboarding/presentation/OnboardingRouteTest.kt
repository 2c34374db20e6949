/*
 * Checks that OnboardingRoute calls onDone when its action is tapped, with the view model backed
 * by FakeOnboardingRepository. The test first checks that the page's heading is shown, then taps
 * the action text and waits for idle before reading the flag.
 */
package bralatix.shequ.feature.onboarding.presentation

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import bralatix.shequ.feature.onboarding.data.FakeOnboardingRepository
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingRouteTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun actionOnTheLastPageEndsOnboarding() {
        var done = false
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            OnboardingRoute(OnboardingViewModel(FakeOnboardingRepository()), onDone = { done = true })
        }

        compose.onNodeWithText("重新定义").assertExists()
        compose.onNodeWithText("点点阅读").performClick()
        // Lets the click and any recomposition finish, so onDone has run before the flag is read.
        compose.waitForIdle()

        assertTrue(done)
    }
}
