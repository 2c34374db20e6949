/*
 * Runs the money centre's view model, and once its Compose route, against a stub backend started
 * fresh for each test, using the real OkHttp and Retrofit stack from NetworkModule with one
 * AuthSessionStore. setUp clears the session and puts a reward-close reporter bound to this test's
 * api and store on ReportingApp, so ads shown later report through them. Tests that need an
 * account call logIn, which reads the SMS code the backend recorded and saves the returned token
 * in the store. View-model coroutines and ad callbacks resume on the Robolectric main looper, so
 * every wait pumps that looper through idle() or await until a condition holds or ten seconds
 * pass. Tests that show ads end by waiting until no reward is in flight.
 */
package bralatix.shequ.feature.pangle.presentation

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.core.ad.windmill.ReportingApp
import bralatix.shequ.core.ad.windmill.WindMillConstants
import bralatix.shequ.core.ad.windmill.WindMillSdkManager
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReportRepository
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReporter
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.content.WelfareStatusMemoryCache
import bralatix.shequ.core.content.WelfareStatusRepository
import bralatix.shequ.core.network.AuthExpirationInterceptor
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.core.network.di.NetworkModule
import bralatix.shequ.feature.profile.data.ProfileRemoteRepository
import bralatix.shequ.stub.backend.StubBackend
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The money centre through PangleCenterViewModel with its real repositories and API (as
 * NetworkModule builds it) against the local stub backend, and the reward ad on the SDK stand-in,
 * reported through the reporter the DI graph would build (ReportingApp stands in for the Hilt app).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReportingApp::class)
class PangleCenterJobsTest {
    /**
     * An empty rule launches no activity; the first test builds its own with Robolectric and calls
     * setContent on it, and the rule's finders and waitUntil then work on that content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: StubBackend
    private lateinit var store: AuthSessionStore
    private lateinit var api: HappyCommunityApi

    @Before
    fun setUp() {
        // A new backend for each test, stopped in tearDown, so server-side state such as claimed
        // slots does not carry between tests.
        backend = StubBackend.start()
        // Clearing the session makes every test start logged out; the gate test relies on that for
        // its first half.
        store = AuthSessionStore(context).apply { clearSession() }
        // The interceptor shares the store with the repositories, so it sees the same session the
        // tests log in with.
        val client = NetworkModule.provideOkHttpClient(AuthExpirationInterceptor(store))
        api = NetworkModule.provideHappyCommunityApi(NetworkModule.provideRetrofit(NetworkModule.provideJson(), client))
        // ReportingApp.reporter is a single shared slot, so each setUp replaces the previous
        // test's reporter with one over this test's api and store.
        ReportingApp.reporter = SigmobRewardCloseReporter(SigmobRewardCloseReportRepository(api, store))
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Each call builds new repositories and a new WelfareStatusMemoryCache, so a second view model
     * fetches status afresh rather than reusing what an earlier one cached.
     */
    private fun newViewModel() =
        PangleCenterViewModel(ProfileRemoteRepository(api, store), WelfareStatusRepository(api, store, WelfareStatusMemoryCache()))

    @Test
    fun moneyPageShowsTheCentreAndHandsItsActionsToTheNavHost() {
        logIn("13800000002")
        // hiltViewModel() finds the view model already in the store, as Hilt's factory would make it.
        val owner = object : ViewModelStoreOwner {
            override val viewModelStore = ViewModelStore()
        }
        // Asking the provider for the class stores the instance under its default key in the
        // owner's store, so the lookup during composition returns this one.
        ViewModelProvider(owner.viewModelStore, viewModelFactory { initializer { newViewModel() } })[PangleCenterViewModel::class.java]
        // Callbacks are recorded in order: the assertions expect points first, sign-in second and
        // the task triple third.
        val actions = mutableListOf<String>()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                PangleCenterRoute(
                    onOpenBenefitTaskAd = { session, task, code -> actions += "$session $task $code" },
                    onRequestRewardAd = { actions += "sign-in" },
                    onWalletPoints = { actions += "points" },
                )
            }
        }
        // waitUntil alone does not run the paused main looper, so the condition calls idle() each
        // time; the 签到 node appearing shows the status has loaded.
        compose.waitUntil(10_000) { idle(); compose.onAllNodesWithText("签到").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("积分收益").performClick()
        // The sign-in button may sit below the visible part of the page, hence the scroll before
        // the click.
        compose.onNodeWithText("签到").performScrollTo().performClick()
        // The sign-in callback fires only after the gate has checked the server status, which
        // completes asynchronously.
        compose.waitUntil(10_000) { idle(); "sign-in" in actions }
        // The first task of the session running now; the others are closed.
        compose.onAllNodes(hasText("去完成") and hasClickAction())[0].performScrollTo().performClick()
        compose.waitUntil(10_000) { idle(); actions.size == 3 }
        // The third entry holds session, task and code joined by spaces, split back into its three
        // parts.
        val (session, task, code) = actions[2].split(" ")
        assertEquals(listOf("points", "sign-in"), actions.take(2))
        assertEquals("1", task)
        // The code is the session's position plus one, a dash, then the task: during the noon
        // session, index 1 gives "2-1".
        assertEquals("${listOf("morning", "noon", "afternoon", "evening").indexOf(session) + 1}-1", code)
    }

    @Test
    fun centreLoadsAndAWatchedDailyWelfareSlotIsClaimed() {
        logIn("13800000002")
        val vm = newViewModel()
        // The page counts as loaded only when both the welfare status and the plaza texts are
        // present.
        await { vm.uiState.value.welfareStatusLoaded && vm.uiState.value.plazaInfoTexts.isNotEmpty() }
        val loaded = vm.uiState.value
        assertEquals(listOf("早场福利", "看视频领积分"), loaded.plazaInfoTexts["1"])
        // These counts are those the stub backend holds for this account.
        assertEquals(10, loaded.welfareSlots.count { it.canClaim })
        assertEquals(24, loaded.welfareTaskStatus.count { it.value == 0 })
        assertFalse(loaded.isSignedIn)

        // The ad SDK must be installed and initialized before claimWelfare can show its reward
        // video.
        WindMillSdkManager.install(context as Application)
        await { WindMillSdkManager.isInitialized() }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Slot index 2 counts from 0 on the page; the claim runs an ad, reports it, and then marks
        // the slot.
        vm.claimWelfare(activity, 2)
        await { vm.uiState.value.welfareSlots[2].isClaimed }
        // Once the claim is finished, the in-flight flag has already been cleared.
        assertFalse(vm.uiState.value.isAdInflight)

        // A claimed slot is refused before any ad or request.
        vm.claimWelfare(activity, 2)
        // The refusal is set synchronously, so it is asserted without waiting.
        assertEquals("今日已领取", vm.uiState.value.transientMessage)
        // Waiting for the ad SDK to settle keeps a pending reward from leaking into the next test.
        await { !WindMillSdkManager.isAnyRewardInflight() }
    }

    @Test
    fun aWelfareTaskRewardShowsTheDoubleRewardAndWatchNextRunsTheFollowingTask() {
        // A different account from the claim test, so its task statuses start untouched.
        logIn("13800000001")
        val vm = newViewModel()
        await { vm.uiState.value.welfareStatusLoaded }
        WindMillSdkManager.install(context as Application)
        await { WindMillSdkManager.isInitialized() }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        // A task of the running session, run as the NavHost runs it once the gate has passed.
        vm.verifyAdGate(AdGateTask.BenefitTask("2-3")) {
            WindMillSdkManager.showRewardVideo(activity, WindMillConstants.moneyBenefitRewardPlacementId("noon", 3), welfareCode = "2-3") { _, _ -> }
        }
        // The reward report updates the status and sets the double-reward dialog state, which is
        // awaited before its fields are read.
        await { vm.uiState.value.welfareDoubleReward != null }
        assertEquals("100", vm.uiState.value.welfareDoubleReward!!.userScore)
        assertEquals(1, vm.uiState.value.welfareTaskStatus["2-3"])
        // Only the watched task changes; "1-1" is still open.
        assertEquals(0, vm.uiState.value.welfareTaskStatus["1-1"])
        assertFalse(vm.uiState.value.isWelfareAllDone)
        await { !WindMillSdkManager.isAnyRewardInflight() }

        // "再看一条视频" closes the dialog and runs the first open task, which the server records.
        vm.watchNextWelfareTask(activity)
        assertNull(vm.uiState.value.welfareDoubleReward)
        await { vm.uiState.value.welfareDoubleReward != null }
        assertEquals(1, vm.uiState.value.welfareTaskStatus["1-1"])
        // Reads the status straight from the server to show the report was recorded there and not
        // only in the view model.
        val server = runBlocking { api.getWelfareStatus(token = store.current().token).data!! }
        // "1-2" stays 0, so only the task that was run, the first open one, changed.
        assertEquals(listOf(1, 1, 0), listOf("1-1", "2-3", "1-2").map(server::welfareTaskStatus))
        await { !WindMillSdkManager.isAnyRewardInflight() }
    }

    @Test
    fun gatesFollowTheServerStatusAndALoggedOutCentreIsDisabled() {
        // No logIn yet, so the store holds no session.
        val loggedOut = newViewModel()
        await { loggedOut.uiState.value.welfareStatusLoaded }
        // Logged out, no slot is either claimable or claimed.
        assertTrue(loggedOut.uiState.value.welfareSlots.none { it.canClaim || it.isClaimed })
        loggedOut.claimWelfare(Robolectric.buildActivity(ComponentActivity::class.java).setup().get(), 0)
        // Slot 0 is refused at once with the not-yet-time message.
        assertEquals("暂未到领取时间", loggedOut.uiState.value.transientMessage)
        // Clearing the message lets the next await tell a new message from the old one.
        loggedOut.consumeTransientMessage()
        // The error() throws if the gate ever runs its block without a status.
        loggedOut.verifyAdGate(AdGateTask.Checkin) { error("gate opened without status") }
        // Without a session the status fetch fails and the gate reports a network error instead of
        // opening.
        await { loggedOut.uiState.value.transientMessage == "网络异常，请稍后再试" }

        logIn("13800000002")
        // Server slot "1" and task "2-3" are used up; server slots count from 1, the page from 0.
        runBlocking {
            // Reports sent directly with welfareOverride mark server slot "1" and task "2-3" used
            // before any view model loads.
            val reports = SigmobRewardCloseReportRepository(api, store)
            reports.reportRewardClose(true, "4871211275218734", "", "", null, null, null, welfareOverride = "1")
            reports.reportRewardClose(true, "3136871797258119", "", "", null, null, null, welfareOverride = "2-3")
        }
        // A new view model, so the status it loads already includes both reports.
        val vm = newViewModel()
        await { vm.uiState.value.welfareStatusLoaded }
        // Server slot "1" is page slot 0.
        assertTrue(vm.uiState.value.welfareSlots[0].isClaimed)
        assertEquals(1, vm.uiState.value.welfareTaskStatus["2-3"])

        // A finished task keeps the gate shut and sets the refusal message instead.
        vm.verifyAdGate(AdGateTask.BenefitTask("2-3")) { error("finished task opened") }
        await { vm.uiState.value.transientMessage == "该任务已完成或暂不可参加" }
        vm.consumeTransientMessage()
        var opened = ""
        // Page slot 1, server slot "2", is still open, so the block runs.
        vm.verifyAdGate(AdGateTask.WelfareSlot(1)) { opened = "slot 1" }
        await { opened == "slot 1" }
        vm.verifyAdGate(AdGateTask.Checkin) { opened = "checkin" }
        await { opened == "checkin" }

        // A failed sign-in ad keeps sign-in disabled through later status fetches (checkin is 0).
        vm.markSignInBlocked()
        // The MiniGame gate fetches the status again; the sign-in block must survive that fetch.
        vm.verifyAdGate(AdGateTask.MiniGame) { opened = "game" }
        await { opened == "game" }
        assertTrue(vm.uiState.value.isSignedIn)
    }

    /**
     * Sends the SMS, reads back the code the backend recorded for this mobile, logs in with it and
     * saves the token; the !! fails the test if no code was recorded.
     */
    private fun logIn(mobile: String) = runBlocking {
        api.sendAppSms(mobile.part())
        val login = api.fastLogin(mobile.part(), backend.lastSmsCode(mobile)!!.part())
        store.saveLoginSession(phoneNumber = mobile, token = login.data!!.userInfo.token)
    }

    /**
     * Each form field is sent as a text/plain request body.
     */
    private fun String.part() = toRequestBody("text/plain".toMediaType())

    /**
     * Runs every task queued on the paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper, where view-model coroutines and SDK callbacks resume, until [done] holds. */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            idle()
            // The short sleep lets OkHttp and SDK background threads progress between pumps.
            Thread.sleep(5)
        }
    }
}
