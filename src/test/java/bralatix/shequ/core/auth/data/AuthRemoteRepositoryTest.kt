/*
 * Runs AuthRemoteRepository against a StubBackend through the API that NetworkModule builds, with
 * the same AuthSessionStore used by both the repository and the expiry interceptor. The logIn
 * helper asks for an OTP, reads the code the backend recorded, signs in and saves the returned
 * token. The tests cover a wrong code being refused, a cached token being refreshed before and
 * after logout, and a refresh that fails at the network level leaving the stored session in place.
 */
package bralatix.shequ.core.auth.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.stub.backend.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthRemoteRepositoryTest {
    /**
     * Field initialisers run top to bottom, so the backend is up before stubBackendApi is called
     * and reads the base URL.
     */
    private val backend = StubBackend.start()
    private val store = AuthSessionStore(ApplicationProvider.getApplicationContext())
    private val repository = AuthRemoteRepository(stubBackendApi(store), store)

    @After
    fun stop() = backend.stop()

    /**
     * The token from a successful login is saved explicitly, so each test that calls this starts
     * logged in.
     */
    private suspend fun logIn(mobile: String) {
        repository.sendOtp(mobile)
        val login = repository.loginWithCaptcha(mobile, backend.lastSmsCode(mobile)) as AppResult.Success
        store.saveLoginSession(mobile, login.data.userInfo.token)
    }

    @Test
    fun wrongCodeIsRefusedWithTheServerMessage() = runBlocking {
        // No OTP has been sent yet, so the countdown reads 0.
        assertEquals(0, repository.getRemainingOtpCountdownSeconds())
        repository.sendOtp("13912345678")
        // Picks a code that always differs from the one that was sent: if the real code is
        // "000000", "111111" is used instead.
        val wrong = if (backend.lastSmsCode("13912345678") == "000000") "111111" else "000000"

        val result = repository.loginWithCaptcha("13912345678", wrong)

        assertEquals("验证码错误", (result as AppResult.Error).message)
        assertFalse(store.current().isLoggedIn)
    }

    @Test
    fun cachedTokenStaysWhileValidAndIsDroppedOnceLoggedOut() = runBlocking {
        logIn("13912345678")
        // While the server still accepts the cached token, the refresh answers Success(true) and
        // leaves the session in place.
        assertEquals(AppResult.Success(true), repository.refreshSessionFromCachedToken())
        assertTrue(store.current().isLoggedIn)

        assertTrue(repository.logoutCurrentSession() is AppResult.Success)

        // After logout, the refresh answers Success(false) and the store stays logged out.
        assertEquals(AppResult.Success(false), repository.refreshSessionFromCachedToken())
        assertFalse(store.current().isLoggedIn)
    }

    @Test
    fun unreachableServerKeepsCachedSession() = runBlocking {
        logIn("13912345678")
        // With the server gone, the request fails before any reply. The result is an Error, but
        // the session is not cleared, so a transport failure is not treated as an expiry.
        backend.stop()

        assertTrue(repository.refreshSessionFromCachedToken() is AppResult.Error)
        assertTrue(store.current().isLoggedIn)
    }
}
