/*
 * Drives the whole app through MainActivity under AppTestRunner, covering consent, tab navigation,
 * login and logout, the scanner and the theater against the stub backend. Every test starts on the
 * consent screen, so most tap the agree button first, directly or through consentAndOpen. Session
 * state is read and written through NavSessionEntryPoint from the application's Hilt graph, the
 * same objects the screens observe.
 */
package bralatix.shequ

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.app.navigation.NavSessionEntryPoint
import bralatix.shequ.core.pangle.PanglePlayletConfig
import bralatix.shequ.feature.eventually
import bralatix.shequ.feature.pangle.presentation.PangleDramaPlayerActivity
import bralatix.shequ.stub.backend.StubBackend
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The app as the manifest starts it: HappyCommunityApp, its Hilt graph and MainActivity's navigation. */
@RunWith(AppTestRunner::class)
class AppStartTest {
    /**
     * Order 0 puts the splash release ahead of the compose rule at order 1, so its callback is
     * registered before MainActivity is created.
     */
    @get:Rule(order = 0)
    val splash = ReleaseSplashOnCreate()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val session = EntryPointAccessors.fromApplication(
        ApplicationProvider.getApplicationContext<Context>(),
        NavSessionEntryPoint::class.java,
    )

    /**
     * Dispatches back on the UI thread so Compose back handlers and navigation treat it as a
     * system back.
     */
    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun consentOpensHomeAndIsRemembered() {
        compose.onNodeWithText("同意并继续").performClick()
        compose.waitForText("观看完整剧集")
        compose.onNodeWithText("首页").assertExists()
        // Checks the application as well as the screen, so the consent is shown to have been
        // stored and not just dismissed.
        assertTrue((compose.activity.application as HappyCommunityApp).privacyPolicyAgreed())
    }

    @Test
    fun homeAnnouncesANewerVersionOnce() {
        // This field is shared by the whole sandbox, so the finally block puts it back for the
        // other tests of this class.
        PanglePlayletConfig.latestVersionName = "2.0"
        try {
            compose.onNodeWithText("同意并继续").performClick()
            compose.waitForText("发现新版本")
            compose.onNodeWithText("升级到最新版本").performClick()
            assertTrue(ShadowToast.showedToast("升级功能开发中，敬请期待"))
            compose.waitForText("观看完整剧集")
        } finally {
            PanglePlayletConfig.latestVersionName = ""
        }
    }

    @Test
    fun earningTabAsksAGuestToLogIn() {
        compose.consentAndOpen("赚钱")
        compose.waitForText("其他手机号登录")
    }

    @Test
    fun earningTabOpensTheMoneyCentreOnceLoggedIn() {
        // A stored session makes the same tab that sends a guest to login open the money centre.
        compose.logIn("13800000021")
        compose.consentAndOpen("赚钱")
        compose.waitForText("积分收益")
    }

    @Test
    fun theaterThatFailedToLoadReloadsOnTap() {
        // A cached page the app cannot read (fields missing) fails the first load; a retry skips the cache.
        compose.activity.getSharedPreferences("theater_home_cache", Context.MODE_PRIVATE).edit()
            .putString("theater_home_all", """{"timestampMs":${System.currentTimeMillis()},"content":{}}""").commit()
        compose.consentAndOpen("剧场")
        // The cached entry carries the current time but empty content, so the first load fails
        // with a message containing "is null", and that message is the tap target for the retry.
        compose.waitForText("is null")
        compose.onNodeWithText("is null", substring = true).performClick()
        compose.waitForText("雨季的信")
    }

    @Test
    fun scanOpensFromTheProfileHeaderAndAPickedImageReachesTheDecoder() {
        // With the camera granted up front no permission dialog appears; the scanner then reports
        // both that the camera opened and that starting it failed.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.CAMERA)
        compose.logIn("13800000023")
        compose.consentAndOpen("我的")
        eventually(15_000) { compose.onAllNodesWithContentDescription("扫一扫").fetchSemanticsNodes().takeIf { it.isNotEmpty() } }
        compose.onNodeWithContentDescription("扫一扫").performClick()
        compose.waitForText("相机已开启")
        compose.waitForText("相机启动失败")
        val image = File(compose.activity.cacheDir, "code.png")
        // A blank 40×40 PNG is enough, since the test checks only that the picked image reaches
        // the decoder, not that a code is found.
        image.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        compose.onNodeWithText("从相册选择").performClick()
        val picker = eventually { compose.waitForIdle(); shadowOf(compose.activity).nextStartedActivityForResult }
        // ML Kit's decoder is a native library that the JVM cannot load: its worker reports that.
        val failures = mutableListOf<Throwable>()
        // The handler is replaced only while the result is delivered and restored in finally, so
        // an error thrown on the decoder's worker thread is collected rather than ending the run.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(failures) { failures += e } }
        try {
            shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
            // The test passes only on an error whose message names barhopper, which shows the
            // image got as far as the decoder.
            eventually(15_000) { synchronized(failures) { failures.firstOrNull { "barhopper" in it.message.orEmpty() } } }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun aTheaterDramaOpensInThePlayer() {
        compose.consentAndOpen("剧场")
        compose.waitForText("雨季的信")
        compose.onNodeWithText("雨季的信").performClick()
        // Opening a drama starts another activity instead of navigating, so the check polls the
        // next started intent until one exists.
        val started = eventually { compose.waitForIdle(); shadowOf(compose.activity).nextStartedActivity }
        assertEquals(PangleDramaPlayerActivity::class.java.name, started.component?.className)
    }

    @Test
    fun anExpiredSessionSendsTheUserToLogin() {
        val store = session.authSessionStore()
        compose.onNodeWithText("同意并继续").performClick()
        compose.waitForText("首页")
        // Saving and then expiring a session on the UI thread triggers the app's expired-session
        // path, which shows the login screen and a toast.
        compose.runOnUiThread {
            store.saveLoginSession(phoneNumber = "13800000009", token = "t")
            store.expireSession()
        }
        compose.waitForText("其他手机号登录")
        assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"))
    }

    @Test
    fun oneTapLogsInOnceThePhonePermissionIsGranted() {
        compose.consentAndOpen("赚钱")
        compose.waitForText("本机号码一键登录")
        // Granting the phone permissions answers the request raised by the one-tap screen, and the
        // SIM number becomes the number offered in the confirm dialog.
        compose.runOnUiThread { grantPhone(compose.activity, "13800000031") }
        val dialog = eventually { compose.waitForIdle(); ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        // Only the first three and last four of the eleven digits are shown, with four stars in
        // between.
        assertEquals("138****0031", shadowOf(dialog).message)
        compose.runOnUiThread { dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
        compose.waitForText("观看完整剧集")
        assertTrue(ShadowToast.showedToast("登录成功"))
        assertEquals("13800000031", session.authSessionStore().current().phoneNumber)
    }

    @Test
    fun backAfterAnSmsLoginLeavesHome() {
        compose.consentAndOpen("赚钱")
        compose.waitForText("其他手机号登录")
        compose.onNodeWithText("其他手机号登录").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("13800000032")
        compose.onNodeWithText("已阅读并同意").performClick()
        compose.onNodeWithText("发送短信验证码").performClick()
        compose.waitForText("输入验证码")
        compose.onNode(hasSetTextAction()).performTextInput(StubBackend.shared().lastSmsCode("13800000032"))
        compose.waitForText("观看完整剧集")
        back()
        // After the SMS login only home is left on the stack, so a single back finishes the
        // activity instead of returning to login.
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun tabsKeepOneEntryEachAndLogoutLeavesTheAccountsPages() {
        compose.logIn("13800000033")
        compose.onNodeWithText("同意并继续").performClick()
        compose.waitForText("观看完整剧集")
        // Tapping the tabs repeatedly must not stack up duplicate entries, which the two backs at
        // the end confirm by reaching home and then finishing.
        for (tab in listOf("剧场", "我的", "首页", "我的")) {
            compose.onNodeWithText(tab).performClick()
            compose.waitForIdle()
        }
        // The settings drawer opens from the header's second icon (the first is scan).
        compose.onAllNodes(hasClickAction())[1].performClick()
        compose.waitForText("个人信息")
        compose.onNodeWithText("个人信息", substring = true).performClick()
        compose.waitForText("退出登录")
        compose.onNodeWithText("退出登录").performClick()
        compose.waitForText("立即登录")
        assertTrue(ShadowToast.showedToast("已退出登录"))
        // After logout the first back leaves the login page for home and the second finishes, so
        // no account page remains on the stack.
        back()
        compose.waitForText("观看完整剧集")
        back()
        assertTrue(compose.activity.isFinishing)
    }
}
