/*
 * Starts a caller waiting for the drama service on a background dispatcher before installing
 * PangleSdkManager with ad init skipped. The main looper is then idled until the waiter finishes,
 * since the start completes only as main-thread work runs. Finally it checks the drama module
 * state and that the service returns the expected title for drama 7002.
 */
package bralatix.shequ.core.pangle

import android.app.Application
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PangleSdkManagerTest {
    @Test
    fun aCallerWaitingForTheDramaServiceGetsItOnceTheSdkHasStarted() = runBlocking {
        // The waiter starts before install, so the test covers handing the service to a caller
        // that is already waiting.
        val waiting = async(Dispatchers.Default) { PangleSdkManager.awaitDramaService(timeoutMs = 10_000) }
        PangleSdkManager.install(RuntimeEnvironment.getApplication(), skipAdsInit = true)
        // This loop has no limit of its own. The 10_000 ms timeout in awaitDramaService ends the
        // wait, and a failed result then throws in getOrThrow.
        while (!waiting.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val service = waiting.await().getOrThrow()
        assertEquals(PangleModuleState(true, "DJXSdk started"), PangleSdkManager.currentState().drama)
        assertEquals("晨光外卖员", service.awaitDrama(7002).title)
    }
}
