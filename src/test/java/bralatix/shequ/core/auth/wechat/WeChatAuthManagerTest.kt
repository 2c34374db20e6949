/*
 * Registers the WeChat SDK with the application context and checks that ensureApi then returns an
 * API. It then asks for auth from a Robolectric activity where WeChat is not installed. The
 * callback must already hold the not-installed Failure when requestAuth returns, since the
 * assertion follows with no looper run.
 */
package bralatix.shequ.core.auth.wechat

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeChatAuthManagerTest {
    @Test
    fun registersTheSdkAndRefusesAuthWithoutWeChatInstalled() {
        WeChatAuthManager.register(ApplicationProvider.getApplicationContext())
        assertNotNull(WeChatAuthManager.ensureApi(ApplicationProvider.getApplicationContext()))

        var result: WeChatAuthResult? = null
        WeChatAuthManager.requestAuth(Robolectric.buildActivity(Activity::class.java).setup().get()) { result = it }

        assertEquals(WeChatAuthResult.Failure("未安装微信，请先安装微信客户端"), result)
    }
}
