/*
 * Drives a full SMS login through two Compose screens in one activity, sharing one
 * AuthSessionStore and one AuthRemoteRepository. A mutable state holding the phone number decides
 * which screen is composed. The phone screen's onLogin sets it, which swaps in the OTP screen with
 * that number in its SavedStateHandle. The test types the number, ticks the agreement, sends,
 * waits for the switch, then types the code the backend recorded. It ends by checking that the
 * shared store holds a logged-in session for that number.
 */
package bralatix.shequ.feature.auth.otp.presentation

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.SavedStateHandle
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.data.AuthRemoteRepository
import bralatix.shequ.core.auth.data.stubBackendApi
import bralatix.shequ.feature.auth.alternate.data.FakeAlternatePhoneLoginRepository
import bralatix.shequ.feature.auth.alternate.presentation.AlternatePhoneLoginRoute
import bralatix.shequ.feature.auth.alternate.presentation.AlternatePhoneLoginViewModel
import bralatix.shequ.feature.auth.otp.data.FakeOtpVerificationRepository
import bralatix.shequ.stub.backend.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmsLoginTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = StubBackend.start()

    @After
    fun stop() = backend.stop()

    /** The backend's replies resume the view models on the main looper. */
    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun codeSentFromOtherPhoneScreenLogsInOnOtpScreen() {
        // setup() takes the activity through its lifecycle so setContent can attach and the
        // activity can serve as the store's context.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Both view models and the repository write to this one store, which is why the final
        // assertions can read the login from it.
        val store = AuthSessionStore(activity)
        val repository = AuthRemoteRepository(stubBackendApi(store), store)
        val phoneScreen = AlternatePhoneLoginViewModel(FakeAlternatePhoneLoginRepository(), store, repository)
        // Held in Compose state, so setting it from onLogin recomposes the content and shows the
        // OTP screen.
        var otpPhone by mutableStateOf<String?>(null)
        // A plain variable is enough here, because it is read only by the waitUntil polling after
        // the callback sets it.
        var loggedIn = false
        activity.setContent {
            val phone = otpPhone
            if (phone == null) {
                AlternatePhoneLoginRoute(phoneScreen, onNavigateBack = {}, onLogin = { otpPhone = it })
            } else {
                // remember keeps one OTP view model across recompositions, so its state survives
                // while the test types the code.
                val otpScreen = remember {
                    OtpVerificationViewModel(FakeOtpVerificationRepository(), store, repository, SavedStateHandle(mapOf("phone" to phone)))
                }
                OtpVerificationRoute(otpScreen, onNavigateBack = {}, onLoginSuccess = { loggedIn = true })
            }
        }

        // The phone screen is expected to hold exactly one text field, since onNode fails when
        // several nodes match.
        compose.onNode(hasSetTextAction()).performTextInput("13912345678")
        compose.onNodeWithText("已阅读并同意").performClick()
        compose.onNodeWithText("发送短信验证码").performClick()
        // Each poll idles the main looper first, so the backend's reply can resume the view model
        // and call onLogin.
        compose.waitUntil(10_000) { idleMain(); otpPhone != null }
        // The hint shows only the last four digits, for example 5678 for 13912345678.
        compose.onNodeWithText("已发送至尾号 ****5678").assertExists()
        // The code comes from the backend's record for the number, so this checks the same code
        // that was issued.
        compose.onNode(hasSetTextAction()).performTextInput(backend.lastSmsCode("13912345678"))
        compose.waitUntil(10_000) { idleMain(); loggedIn }

        assertTrue(store.current().isLoggedIn)
        assertEquals("13912345678", store.current().phoneNumber)
    }
}
