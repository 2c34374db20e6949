package bralatix.shequ.feature

import android.app.Application
import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.network.AuthExpirationInterceptor
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.core.network.di.NetworkModule_ProvideHappyCommunityApiFactory
import bralatix.shequ.core.network.di.NetworkModule_ProvideJsonFactory
import bralatix.shequ.core.network.di.NetworkModule_ProvideOkHttpClientFactory
import bralatix.shequ.core.network.di.NetworkModule_ProvideRetrofitFactory
import bralatix.shequ.stub.backend.StubBackend
import com.bytedance.sdk.djx.DJXSdk
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [predicate] holds for the flow's value (view models post to Main). */
fun <T> StateFlow<T>.awaitUntil(timeoutMs: Long = 5_000, predicate: (T) -> Boolean): T =
    eventually(timeoutMs) { value.takeIf(predicate) }

/** Runs the main looper and retries [block] until it gives a non-null value. */
fun <T : Any> eventually(timeoutMs: Long = 5_000, block: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        block()?.let { return it }
        Thread.sleep(10)
    }
    fail("condition never met")
    error("unreachable")
}

/** The HappyCommunityApi as NetworkModule builds it, pointed at [backend] by the base-URL setting. */
fun backendApi(store: AuthSessionStore): HappyCommunityApi =
    NetworkModule_ProvideHappyCommunityApiFactory.provideHappyCommunityApi(
        NetworkModule_ProvideRetrofitFactory.provideRetrofit(
            NetworkModule_ProvideJsonFactory.provideJson(),
            NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(AuthExpirationInterceptor(store)),
        ),
    )

/** Logs [mobile] in as a user does: asks for the SMS code, reads it, signs in and keeps the token. */
fun logIn(api: HappyCommunityApi, backend: StubBackend, store: AuthSessionStore, mobile: String) = runBlocking {
    val plain = "text/plain".toMediaType()
    api.sendAppSms(mobile.toRequestBody(plain))
    val reply = api.fastLogin(mobile.toRequestBody(plain), backend.lastSmsCode(mobile).toRequestBody(plain))
    store.saveLoginSession(phoneNumber = mobile, token = reply.data!!.userInfo.token)
}

/** Starts the drama SDK (its stand-in's catalog) as the app does, once per test JVM. */
fun startDramaSdk(context: Context) {
    PangleSdkManager.install(context as Application)
    eventually { DJXSdk.service() }
}

/**
 * Rule to put before createAndroidComposeRule<ComponentActivity>(): the compose host activity is not
 * in the app's manifest, so the package manager learns it here.
 */
class ComposeHostActivityRule : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }
}
