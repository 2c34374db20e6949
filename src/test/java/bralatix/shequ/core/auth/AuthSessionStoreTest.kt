/*
 * Checks that AuthSessionStore keeps a login in the "auth_session" shared preferences, so a newly
 * built store still sees it. Expiring the session must wake a waiting collector of
 * sessionExpiredEvents and log out both the live store and any store built later. A stored login
 * timestamp 15 days in the past must make a fresh store report logged out with an empty phone
 * number.
 */
package bralatix.shequ.core.auth

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthSessionStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun sessionIsKeptInPrefsAndExpiryClearsItWithOneSignal() = runTest {
        // The number is saved with dashes, and the assertion on ouid below expects "13800138000",
        // which shows the separators are dropped.
        AuthSessionStore(context).saveLoginSession(phoneNumber = "138-0013-8000", token = "t-1", nickname = "阿乐")

        // A second instance is used so the check reads the persisted values rather than fields
        // held by the first store.
        val reopened = AuthSessionStore(context)
        val session = reopened.current()
        assertTrue(session.isLoggedIn)
        assertEquals("13800138000", session.ouid)
        assertEquals("阿乐", session.nickname)

        // The collector is launched, and runCurrent lets it reach first() before expireSession
        // runs, so it is already waiting when the signal is sent.
        val signal = launch { reopened.sessionExpiredEvents.first() }
        testScheduler.runCurrent()
        reopened.expireSession()
        // Running the scheduler again lets the collector resume and finish, which is what
        // isCompleted checks.
        testScheduler.runCurrent()
        assertTrue(signal.isCompleted)
        assertFalse(reopened.current().isLoggedIn)
        assertFalse(AuthSessionStore(context).current().isLoggedIn)
    }

    @Test
    fun sessionOlderThanFifteenDaysIsWiped() {
        AuthSessionStore(context).saveLoginSession(phoneNumber = "13800138000", token = "t-2")
        // The timestamp is overwritten with now minus 1,296,000,000 ms (15 × 24 × 60 × 60 × 1000).
        // commit writes synchronously, so the store built next reads the old value.
        context.getSharedPreferences("auth_session", Context.MODE_PRIVATE).edit()
            .putLong("login_timestamp", System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000).commit()

        assertFalse(AuthSessionStore(context).current().isLoggedIn)
        assertEquals("", AuthSessionStore(context).current().phoneNumber)
    }
}
