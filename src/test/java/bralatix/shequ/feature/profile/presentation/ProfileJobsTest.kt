/*
 * Runs the personal-centre view models directly, each over a ProfileRemoteRepository or the API
 * with the shared AuthSessionStore, against a stub backend started fresh for each test. setUp
 * clears the session, so tests that need an account call logIn first; calling it again switches
 * the store to another account. Results land in the view models' ui states and in the store, and
 * await retries a condition through eventually for up to ten seconds.
 */
package bralatix.shequ.feature.profile.presentation

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.feature.backendApi
import bralatix.shequ.feature.eventually
import bralatix.shequ.feature.logIn
import bralatix.shequ.feature.profile.data.ProfileRemoteRepository
import bralatix.shequ.stub.backend.StubBackend
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The personal-centre jobs through their view models, the real repository and API (as
 * NetworkModule builds it) against the local stub backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: StubBackend
    private lateinit var store: AuthSessionStore
    private lateinit var api: HappyCommunityApi
    private lateinit var repository: ProfileRemoteRepository

    @Before
    fun setUp() {
        backend = StubBackend.start()
        // The session is cleared so the logged-out tests see no token.
        store = AuthSessionStore(context).apply { clearSession() }
        api = backendApi(store)
        repository = ProfileRemoteRepository(api, store)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun weChatIsBoundAndAWithdrawalOverTheBalanceIsRefused() {
        logIn("13800000003")
        val vm = ProfileViewModel(repository, store)
        // The exchanged openid is saved in the store, which the bind and withdrawal calls then
        // use.
        vm.exchangeWeChatOpenid("wx-code-1")
        await { vm.uiState.value.toastMessage == "微信授权成功" }
        assertTrue(store.current().wxOpenid.isNotBlank())

        vm.bindWeChat("王小雨", "11010119900307123X")
        await { vm.uiState.value.toastMessage == "绑定成功" }

        // Binding succeeds, but this account's balance is below 5, so the server refuses the
        // withdrawal.
        vm.applyWithdraw("wx", "5")
        await { vm.uiState.value.withdrawResult != null }
        assertEquals(false, vm.uiState.value.withdrawResult)
        assertEquals("余额不足", vm.uiState.value.toastMessage)
    }

    @Test
    fun pointsExchangeQuotaRules() {
        logIn("13800000002")
        val vm = ProfileViewModel(repository, store)
        // Each pair is a quota and the toast it must produce: 0 is invalid, 50 is under 100, 250
        // is not a multiple of 100, and 100 passes the local checks but the server refuses it.
        for ((quota, message) in listOf(
            0L to "请输入有效的积分数量",
            50L to "积分必须大于等于 100",
            250L to "积分必须为 100 的整数倍",
            // A valid quota reaches the server, which refuses it without the points.
            100L to "积分不足",
        )) {
            vm.convertPointsToBalance(quota)
            await { vm.uiState.value.toastMessage == message }
            // Clearing the toast keeps one round's message from matching the next await.
            vm.consumeToastMessage()
        }
    }

    @Test
    fun messagesAreListedAndAnOpenedOneIsRead() {
        logIn("13800000002")
        val list = ProfileMessageListViewModel(api, store)
        await { list.uiState.value.messages.size == 2 }

        // The id goes in under the key the detail view model reads, as a navigation argument
        // would.
        val detail = ProfileMessageDetailViewModel(repository, SavedStateHandle(mapOf("id" to list.uiState.value.messages.first().id)))
        await { detail.uiState.value.detail != null }
        assertEquals(list.uiState.value.messages.first().title, detail.uiState.value.detail!!.title)
        // Opening the detail refreshes the user info, whose unread count has dropped.
        await { store.cachedUserInfo?.newsNum == 1 }
    }

    @Test
    fun fansAreListedOnlyWhenLoggedIn() {
        // A logged-out view model ends with the not-logged-in error instead of a list.
        val loggedOut = FansTaskCompletionViewModel(api, store)
        await { loggedOut.uiState.value.errorMessage == "未登录" }

        logIn("13800000001")
        val vm = FansTaskCompletionViewModel(api, store)
        await { !vm.uiState.value.isLoading && vm.uiState.value.items.isNotEmpty() }
        assertEquals(setOf("10002", "10003"), vm.uiState.value.items.map { it.fansId }.toSet())
    }

    @Test
    fun mentorIsShownOrReportedMissing() {
        logIn("13800000002")
        val vm = ProfileViewModel(repository, store)
        vm.fetchMentorInfo()
        await { vm.uiState.value.isMentorFetched }
        assertEquals(10001L, vm.uiState.value.mentorInfo?.id)

        // Logging in again replaces the session in the same store, so the new view model acts for
        // an account with no mentor.
        logIn("13900000009")
        val newcomer = ProfileViewModel(repository, store)
        newcomer.fetchMentorInfo()
        await { newcomer.uiState.value.isMentorFetched }
        // Fetched with no mentor is what sends the mentor page on to the referral code page.
        assertNull(newcomer.uiState.value.mentorInfo)
    }

    @Test
    fun nicknameAndAvatarAreChanged() {
        logIn("13900000001")
        val vm = ProfileViewModel(repository, store)
        vm.updateProfile(nickname = "新名字")
        await { vm.uiState.value.userInfo?.nickname == "新名字" }

        // A three-byte file is enough for the upload; only the returned URL is checked.
        val image = File(context.cacheDir, "avatar.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        var uploaded = ""
        vm.uploadAvatarFile(image) { ok, _, url -> if (ok) uploaded = url }
        // Both must hold: the callback reported the URL and the user info now shows the same URL.
        await { uploaded.isNotEmpty() && vm.uiState.value.userInfo?.avatarUrl == uploaded }
    }

    @Test
    fun referralCodeBindsTheMentor() {
        logIn("13900000002")
        val vm = ProfileViewModel(repository, store)
        var bound = false
        // The referral code is a mobile number; the callback runs once binding succeeds.
        vm.bindSuperior("13800000001") { bound = true }
        await { bound }
        vm.fetchMentorInfo()
        await { vm.uiState.value.isMentorFetched }
        assertEquals(10001L, vm.uiState.value.mentorInfo?.id)
    }

    @Test
    fun alipayIsBoundAndShownMaskedOnRecord() {
        logIn("13900000003")
        val vm = ProfileViewModel(repository, store)
        vm.bindAlipay("pay@example.com", "李四", "110101199003071234")
        await { vm.uiState.value.toastMessage == "绑定成功" }
        // The store keeps the full ID number after binding.
        assertEquals("110101199003071234", store.current().realIdNumber)

        vm.loadIdcardDetail()
        // loadIdcardDetail fills in the bound account and a masked ID number from the server.
        await { store.current().boundAlipayAccount.isNotBlank() }
        assertTrue(store.current().maskedIdNumber.contains('*'))
    }

    @Test
    fun cancellingTheAccountLogsOut() {
        logIn("13900000004")
        val vm = ProfileViewModel(repository, store)
        var cancelled = false
        vm.cancelAccount { ok, _ -> cancelled = ok }
        // The callback's flag is set only when the cancellation succeeds, after which the session
        // is gone.
        await { cancelled }
        assertFalse(store.current().isLoggedIn)
    }

    @Test
    fun customerServiceWeChatIsFetchedWhenNotKnown() {
        // No login is needed; the fetched value is also written to the store.
        val vm = ProfileViewModel(repository, store)
        vm.refreshKefuWx()
        await { vm.uiState.value.kefuWx == "happy-support" }
        assertEquals("happy-support", store.current().kefuWx)
    }

    @Test
    fun newbieGuideLoadsWithoutLogin() {
        val vm = ProfileNewbieGuideViewModel(api, store)
        await { vm.uiState.value.htmlContent.isNotBlank() }
        assertTrue(vm.uiState.value.htmlContent.contains("新手教程"))
    }

    private fun logIn(mobile: String) = logIn(api, backend, store, mobile)

    /**
     * eventually retries until its block returns non-null; takeIf yields null until done() holds.
     */
    private fun await(done: () -> Boolean) = eventually(10_000) { true.takeIf { done() } }
}
