package bralatix.shequ

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The money centre's daily sign-in, in a class (and so a process) of its own: the ad SDK reports
 * rewards through the application it was installed with, once per process.
 */
@RunWith(AppTestRunner::class)
class MoneyCentreSignInTest {
    @get:Rule(order = 0)
    val splash = ReleaseSplashOnCreate()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun aSignInIsPaidAsTheDaysCheckIn() {
        compose.logIn("13800000022")
        compose.consentAndOpen("赚钱")
        compose.waitForText("积分收益")
        compose.onNodeWithText("签到").performScrollTo().performClick()
        compose.waitForText("已签到")
        compose.onNodeWithText("积分收益").performClick()
        compose.waitForText("签到奖励")
    }
}
