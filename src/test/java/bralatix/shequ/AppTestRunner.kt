package bralatix.shequ

import bralatix.shequ.stub.backend.StubBackend
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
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
}
