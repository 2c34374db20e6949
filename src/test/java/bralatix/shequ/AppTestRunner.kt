package bralatix.shequ

import android.Manifest
import android.app.Activity
import android.telephony.TelephonyManager
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import bralatix.shequ.stub.backend.StubBackend
import com.google.mlkit.common.sdkinternal.MlKitContext
import java.lang.reflect.Method
import org.junit.rules.ExternalResource
import org.junit.runners.model.FrameworkMethod
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycle
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Runs a test on the app as the manifest starts it (HappyCommunityApp and its Hilt graph): the
 * stub backend is started before the application builds its network stack, and the backend's
 * classes are shared with Robolectric's sandbox, so a test reaches the same server through
 * [StubBackend.shared], e.g. to read an SMS code.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        StubBackend.shared()
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("bralatix.shequ.stub.backend")
            // Sandboxes are told apart by the classes they leave out, not the packages: naming the
            // class keeps this sandbox (and the app's singletons in it) apart from other tests'.
            .doNotAcquireClass(StubBackend::class.java.name)
            .build()

    override fun getTestLifecycleClass(): Class<out TestLifecycle> = StartLifecycle::class.java

    /**
     * On a device the manifest's ML Kit provider sets up ML Kit's context as the app starts;
     * Robolectric creates no providers, and its sandbox keeps that context from test to test.
     */
    class StartLifecycle : DefaultTestLifecycle() {
        override fun beforeTest(method: Method) {
            super.beforeTest(method)
            MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication())
        }
    }
}

/**
 * Goes before the compose rule of a test of the app as it starts. That rule is the v2 one, which queues
 * the app's coroutines for the main thread, as on a device (v1 runs them on whichever thread resumes
 * them: OkHttp's after a request). The queue runs only while the test waits for idle, but Robolectric's
 * launch runs frames until one draws, and the system splash holds every frame back until the launch
 * gate's first effect has run; so the splash is let go as soon as MainActivity is created.
 */
class ReleaseSplashOnCreate : ExternalResource() {
    override fun before() {
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback { activity, stage ->
            if (stage == Stage.CREATED) (activity as? MainActivity)?.releaseSystemSplashScreen()
        }
    }
}

/**
 * Grants the phone permissions, answering [activity]'s pending request as a user who allows it, and
 * gives the SIM the number [mobile].
 */
fun grantPhone(activity: Activity, mobile: String) {
    val app = activity.application
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
    shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number(mobile)
    val request = shadowOf(activity).lastRequestedPermission ?: return
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
}
