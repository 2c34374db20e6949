/*
 * Checks the navigation order when an expired session is reported before the privacy gate launches
 * the app. A NavHostController with empty composables for the gate, home and login provides the
 * navigation without any UI.
 */
package bralatix.shequ.app.navigation

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LaunchAfterPrivacyTest {
    /** A session found expired at start opens login over the gate before the launch ads end. */
    @Test
    fun loginOpenedOverTheGateStaysAboveHome() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val nav = NavHostController(context).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = AppDestination.LaunchGate.route) {
                for (destination in listOf(AppDestination.LaunchGate, AppDestination.HomeRecommendation, AppDestination.PhoneLogin)) {
                    composable(destination.route) {}
                }
            }
        }
        // The expiry is emitted first, so login opens over the gate; the launch must then place
        // home beneath login, and the two asserts check this as the current and the previous
        // entry.
        runBlocking { SessionExpiredCollector(context, nav).emit(Unit) }
        launchAfterPrivacy(context, mutableStateOf(false), nav)
        assertEquals(AppDestination.PhoneLogin.route, nav.currentDestination?.route)
        assertEquals(AppDestination.HomeRecommendation.route, nav.previousBackStackEntry?.destination?.route)
    }
}
