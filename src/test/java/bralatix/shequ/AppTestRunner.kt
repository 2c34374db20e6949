package bralatix.shequ

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import bralatix.shequ.app.navigation.NavSessionEntryPoint
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.eventually
import bralatix.shequ.stub.backend.StubBackend
import com.google.mlkit.common.sdkinternal.MlKitContext
import dagger.hilt.android.EntryPointAccessors
import java.lang.reflect.Method
import kotlinx.coroutines.runBlocking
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
            // class keeps this sandbox (and the app's singletons in it) apart from other tests',
            // and naming the test class gives each class of app tests its own, as a process.
            .doNotAcquireClass(StubBackend::class.java.name)
            .doNotAcquireClass("${method.declaringClass.name}.Process")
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

/** Gives the SIM the number [mobile] and grants the phone permissions, as [allowPermissions] does. */
fun grantPhone(activity: Activity, mobile: String) {
    shadowOf(activity.getSystemService(TelephonyManager::class.java)).setLine1Number(mobile)
    allowPermissions(activity, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
}

/** What the system's permission dialog that [activity] opened, and nobody answered yet, asks for. */
fun pendingPermissions(activity: Activity): Array<String>? =
    shadowOf(activity).peekNextStartedActivityForResult()?.intent
        ?.takeIf { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
        ?.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)

/** Grants [permissions] and answers [activity]'s pending permission dialog as a user who allows all it asks. */
fun allowPermissions(activity: Activity, vararg permissions: String) {
    shadowOf(activity.application).grantPermissions(*permissions)
    val asked = pendingPermissions(activity) ?: return
    shadowOf(activity.application).grantPermissions(*asked)
    val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(asked.size))
    shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, answer)
}

/** Lets the launch ads run their course (they keep time on the main clock), then waits for [text]. */
fun ComposeTestRule.waitForText(text: String) {
    mainClock.advanceTimeBy(3_000)
    eventually(15_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().takeIf { it.isNotEmpty() } }
}

/** Agrees to the privacy policy, as a first launch asks, and opens the tab [tab] once it shows. */
fun ComposeTestRule.consentAndOpen(tab: String) {
    onNodeWithText("同意并继续").performClick()
    waitForText(tab)
    onNodeWithText(tab).performClick()
}

/** Logs [mobile] in through the backend and keeps the session, as a login screen does. */
fun ComposeTestRule.logIn(mobile: String) {
    val session = EntryPointAccessors.fromApplication(ApplicationProvider.getApplicationContext<Context>(), NavSessionEntryPoint::class.java)
    val login = runBlocking {
        session.authRemoteRepository().sendOtp(mobile)
        session.authRemoteRepository().loginWithCaptcha(mobile, StubBackend.shared().lastSmsCode(mobile))
    } as AppResult.Success
    runOnUiThread { session.authSessionStore().saveLoginSession(phoneNumber = mobile, token = login.data.userInfo.token) }
}
