package bralatix.shequ.feature.auth.otp.presentation

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.data.AuthRemoteRepository
import bralatix.shequ.core.auth.data.awaitMain
import bralatix.shequ.core.auth.data.stubBackendApi
import bralatix.shequ.feature.auth.alternate.data.FakeAlternatePhoneLoginRepository
import bralatix.shequ.feature.auth.alternate.presentation.AlternatePhoneLoginIntent
import bralatix.shequ.feature.auth.alternate.presentation.AlternatePhoneLoginViewModel
import bralatix.shequ.feature.auth.otp.data.FakeOtpVerificationRepository
import bralatix.shequ.stub.backend.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmsLoginTest {
    private val backend = StubBackend.start()

    @After
    fun stop() = backend.stop()

    @Test
    fun codeSentFromOtherPhoneScreenLogsInOnOtpScreen() {
        val store = AuthSessionStore(ApplicationProvider.getApplicationContext())
        val repository = AuthRemoteRepository(stubBackendApi(store), store)
        val phoneScreen = AlternatePhoneLoginViewModel(FakeAlternatePhoneLoginRepository(), store, repository)
        phoneScreen.onIntent(AlternatePhoneLoginIntent.PhoneNumberChanged("13912345678"))
        phoneScreen.onIntent(AlternatePhoneLoginIntent.ToggleAgreement)
        phoneScreen.onIntent(AlternatePhoneLoginIntent.Login)
        awaitMain { phoneScreen.uiState.value.isOtpSent }

        val otpScreen = OtpVerificationViewModel(
            FakeOtpVerificationRepository(), store, repository, SavedStateHandle(mapOf("phone" to "13912345678")),
        )
        awaitMain { otpScreen.uiState.value.content != null }
        assertEquals("已发送至尾号 ****5678", otpScreen.uiState.value.content?.sentToSuffix)
        assertTrue(otpScreen.uiState.value.resendCountdownSeconds in 1..60)
        backend.lastSmsCode("13912345678").forEachIndexed { index, digit ->
            otpScreen.onIntent(OtpVerificationIntent.DigitChanged(index, digit.toString()))
        }
        awaitMain { otpScreen.uiState.value.isLoginCompleted }

        assertTrue(store.current().isLoggedIn)
        assertEquals("13912345678", store.current().phoneNumber)
    }
}
