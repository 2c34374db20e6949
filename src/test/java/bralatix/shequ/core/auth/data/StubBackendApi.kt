package bralatix.shequ.core.auth.data

import android.os.Looper
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.network.AuthExpirationInterceptor
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.core.network.di.NetworkModule
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The API as NetworkModule builds it, at the base URL set when this is called (the stub backend's). */
internal fun stubBackendApi(store: AuthSessionStore): HappyCommunityApi =
    NetworkModule.provideHappyCommunityApi(
        NetworkModule.provideRetrofit(
            NetworkModule.provideJson(),
            NetworkModule.provideOkHttpClient(AuthExpirationInterceptor(store)),
        ),
    )

/** Runs the main looper (view-model coroutines, dialog clicks) until [done] holds, at most 10 s. */
internal fun awaitMain(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue(done())
}
