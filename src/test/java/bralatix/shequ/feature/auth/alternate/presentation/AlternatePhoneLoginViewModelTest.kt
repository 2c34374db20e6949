/*
 * Checks that the alternate phone login view model asks the backend for an SMS code only when the
 * number has eleven digits and the agreement is ticked. The view model, the session store and the
 * remote repository all share one store, and the remote repository talks to a StubBackend started
 * for the test instance. Each call to onIntent changes the state at once, so isSendingOtp can be
 * asserted right after Login. The backend's reply is awaited before the recorded code is read.
 */
package bralatix.shequ.feature.auth.alternate.presentation

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.data.AuthRemoteRepository
import bralatix.shequ.core.auth.data.awaitMain
import bralatix.shequ.core.auth.data.stubBackendApi
import bralatix.shequ.feature.auth.alternate.data.FakeAlternatePhoneLoginRepository
import bralatix.shequ.stub.backend.StubBackend
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlternatePhoneLoginViewModelTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own backend, which stop()
     * shuts down afterwards.
     */
    private val backend = StubBackend.start()

    @After
    fun stop() = backend.stop()

    @Test
    fun codeIsSentOnlyForElevenDigitsWithTheAgreementTicked() {
        val store = AuthSessionStore(ApplicationProvider.getApplicationContext())
        val viewModel = AlternatePhoneLoginViewModel(
            FakeAlternatePhoneLoginRepository(), store, AuthRemoteRepository(stubBackendApi(store), store),
        )
        // This number has ten digits, so Login must not start a send even though the next line
        // ticks the agreement.
        viewModel.onIntent(AlternatePhoneLoginIntent.PhoneNumberChanged("1391234567"))
        viewModel.onIntent(AlternatePhoneLoginIntent.ToggleAgreement)
        viewModel.onIntent(AlternatePhoneLoginIntent.Login)
        assertFalse(viewModel.uiState.value.isSendingOtp)
        viewModel.onIntent(AlternatePhoneLoginIntent.PhoneNumberChanged("13912345678"))
        // ToggleAgreement flips the flag, so this second toggle unticks it and the eleven-digit
        // number is still refused.
        viewModel.onIntent(AlternatePhoneLoginIntent.ToggleAgreement)
        viewModel.onIntent(AlternatePhoneLoginIntent.Login)
        assertFalse(viewModel.uiState.value.isSendingOtp)

        // The third toggle ticks the agreement again, so both conditions now hold.
        viewModel.onIntent(AlternatePhoneLoginIntent.ToggleAgreement)
        viewModel.onIntent(AlternatePhoneLoginIntent.Login)
        assertTrue(viewModel.uiState.value.isSendingOtp)
        awaitMain { viewModel.uiState.value.isOtpSent }
        // The backend recorded a code for this exact number only if the request really reached it.
        assertNotNull(backend.lastSmsCode("13912345678"))
    }
}
