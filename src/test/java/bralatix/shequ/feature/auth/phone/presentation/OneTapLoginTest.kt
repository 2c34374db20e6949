/*
 * Tests the one-tap login flow of PhoneLoginViewModel against a StubBackend and a real
 * AliyunOneTapLoginManager under Robolectric. The first test sets up a phone number the device can
 * read. It waits for the view model to load, then has the manager show its dialog and passes the
 * token from a successful result to the view model. The second test skips the dialog and hands the
 * view model a token the backend refuses. Both tests check the outcome through the shared
 * AuthSessionStore and the view model's uiState.
 */
package bralatix.shequ.feature.auth.phone.presentation

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.aliyun.AliyunOneTapLoginManager
import bralatix.shequ.core.auth.aliyun.AliyunOneTapLoginResult
import bralatix.shequ.core.auth.data.AuthRemoteRepository
import bralatix.shequ.core.auth.data.awaitMain
import bralatix.shequ.core.auth.data.stubBackendApi
import bralatix.shequ.feature.auth.phone.data.FakePhoneLoginRepository
import bralatix.shequ.feature.auth.phone.data.local.LocalPhoneIdentityReader
import bralatix.shequ.stub.backend.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OneTapLoginTest {
    /**
     * Started for each test instance and stopped in stop() after each test.
     */
    private val backend = StubBackend.start()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun stop() = backend.stop()

    @Test
    fun confirmedOwnNumberLogsIn() {
        // Without these permissions LocalPhoneIdentityReader cannot read the line number.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        // The number carries the country prefix; the assertion at the end expects the stored
        // number without it.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number("+8613712345678")
        val store = AuthSessionStore(app)
        val manager = AliyunOneTapLoginManager(app)
        val viewModel = PhoneLoginViewModel(
            FakePhoneLoginRepository(LocalPhoneIdentityReader(app)), store, AuthRemoteRepository(stubBackendApi(store), store), manager,
        )
        // Content must have loaded before availability is checked and before the one-tap flow
        // starts.
        awaitMain { viewModel.uiState.value.content != null }
        assertTrue(manager.isAvailable())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Marks the flow as started before the manager reports a result.
        viewModel.onAliyunOneTapStarted()
        manager.startLogin(activity) { result ->
            viewModel.onAliyunOneTapSucceeded((result as AliyunOneTapLoginResult.Success).token)
        }
        // The manager asks for confirmation in an AlertDialog; pressing the positive button
        // confirms the own number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { viewModel.uiState.value.isLoginCompleted }

        assertTrue(store.current().isLoggedIn)
        assertEquals("13712345678", store.current().phoneNumber)
    }

    @Test
    fun refusedAccessCodeFallsBackToOtherPhoneWithTheServerMessage() {
        // No permissions or line number are set here, and no dialog is shown; the token goes
        // straight to the view model.
        val store = AuthSessionStore(app)
        val viewModel = PhoneLoginViewModel(
            FakePhoneLoginRepository(LocalPhoneIdentityReader(app)), store, AuthRemoteRepository(stubBackendApi(store), store),
            AliyunOneTapLoginManager(app),
        )

        viewModel.onAliyunOneTapSucceeded("13712345678:0000")
        // The backend refuses this token, so the view model is expected to fall back to the
        // other-phone screen.
        awaitMain { viewModel.uiState.value.shouldFallbackToOtherPhone }

        // The toast carries the message text returned by the server, and the refused token must
        // leave the store logged out.
        assertEquals("一键登录凭证无效", viewModel.uiState.value.toastMessage)
        assertFalse(store.current().isLoggedIn)
    }
}
