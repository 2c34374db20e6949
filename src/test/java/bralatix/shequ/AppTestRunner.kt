package bralatix.shequ

import bralatix.shequ.stub.backend.StubBackend
import com.google.mlkit.common.sdkinternal.MlKitContext
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
