/*
 * Runs reward ads end to end in Robolectric: a real SMS login against StubBackend, the network
 * stack built from the generated NetworkModule factories, and rewards observed on
 * AdRevenueRewardBus. ReportingApp answers the reporter entry point with the reporter the test
 * built, so code that asks Hilt for it gets that instance. The test must assign
 * ReportingApp.reporter before anything reads it, because a lateinit property throws until it is
 * set. idleUntil pumps the main looper, and tearDown stops the bus collector and the backend after
 * each test.
 */
package bralatix.shequ.core.ad.windmill

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdEvent
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdKit
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdStage
import bralatix.shequ.core.ad.windmill.sigmob.report.AdRevenueRewardBus
import bralatix.shequ.core.ad.windmill.sigmob.report.AdRevenueRewardEvent
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReportEntryPoint
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReportRepository_Factory
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReporter
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReporter_Factory
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.data.AuthRemoteRepository
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.network.AuthExpirationInterceptor
import bralatix.shequ.core.network.di.NetworkModule_ProvideHappyCommunityApiFactory
import bralatix.shequ.core.network.di.NetworkModule_ProvideJsonFactory
import bralatix.shequ.core.network.di.NetworkModule_ProvideOkHttpClientFactory
import bralatix.shequ.core.network.di.NetworkModule_ProvideRetrofitFactory
import bralatix.shequ.stub.backend.StubBackend
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A test application in place of the Hilt one: its component answers the reporter entry point
 * with the reporter the DI graph would build (the generated factories over NetworkModule).
 */
class ReportingApp : Application(), GeneratedComponentManager<Any> {
    /**
     * A new component is made on each call, and it returns whatever reporter the companion holds
     * at that moment.
     */
    override fun generatedComponent(): Any = object : SigmobRewardCloseReportEntryPoint, GeneratedComponent {
        override fun sigmobRewardCloseReporter() = reporter
    }

    companion object {
        /**
         * This is shared by every test in the sandbox, and the test assigns it after login and
         * before the SDK is installed.
         */
        lateinit var reporter: SigmobRewardCloseReporter
    }
}

/** Reward ads on the stand-in SDK, reported to the stub backend, as WindMillSdkManager and SigmobAdKit run them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReportingApp::class)
class RewardReportPipelineTest {
    private val backend = StubBackend.start()
    /**
     * Synchronized because the collector on Dispatchers.Default appends to it while the test
     * thread reads it.
     */
    private val rewards = Collections.synchronizedList(mutableListOf<AdRevenueRewardEvent>())
    /**
     * Collection runs off the main looper so it keeps going while idleUntil pumps that looper.
     */
    private val busScope = CoroutineScope(Dispatchers.Default)

    @After
    fun tearDown() {
        busScope.cancel()
        backend.stop()
    }

    @Test
    fun rewardAdIsReportedOncePerShowAndItsRecordsStayLocalUntilUploaded() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val store = AuthSessionStore(app)
        val api = NetworkModule_ProvideHappyCommunityApiFactory.provideHappyCommunityApi(
            NetworkModule_ProvideRetrofitFactory.provideRetrofit(
                NetworkModule_ProvideJsonFactory.provideJson(),
                NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(AuthExpirationInterceptor(store)),
            ),
        )
        val auth = AuthRemoteRepository(api, store)
        auth.sendOtp("13800005678")
        val login = auth.loginWithCaptcha("13800005678", backend.lastSmsCode("13800005678")) as AppResult.Success
        // The session keeps the token the backend issued, and the same store is passed to the
        // interceptor and the report repository.
        store.saveLoginSession(phoneNumber = "13800005678", token = login.data.userInfo.token)
        ReportingApp.reporter = SigmobRewardCloseReporter_Factory.newInstance(
            SigmobRewardCloseReportRepository_Factory.newInstance(api, store),
        )
        // Clearing the replay keeps rewards from earlier runs out of the list, so the counts start
        // at zero.
        AdRevenueRewardBus.resetReplay()
        busScope.launch { AdRevenueRewardBus.events.collect { rewards += it } }
        WindMillSdkManager.install(app)
        idleUntil { WindMillSdkManager.isInitialized() }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val placement = "7445584649937718" // type 10, rewarded by the backend's default rule

        // Through WindMillSdkManager: result, then the backend's reward on the revenue bus.
        var result: Pair<Boolean, String>? = null
        WindMillSdkManager.showRewardVideo(activity, placement) { ok, message -> result = ok to message }
        // Waits on the reward first and checks the SDK callback's result afterwards.
        idleUntil { rewards.size == 1 }
        assertEquals(true to "", result)
        // The first reward gives 10 for both userScore and score, with type code 10 for this
        // placement.
        assertEquals(listOf(placement, "10", "10", "10"), rewards[0].let { listOf(it.placementId, it.typeCode, it.reward.userScore, it.reward.score) })

        // Through the Sigmob slot: every event with ad info is kept locally; the close is reported once.
        val events = mutableListOf<SigmobAdEvent>()
        SigmobAdKit.clearReports()
        SigmobAdKit.reward(placement).loadAndShow(activity) { events += it }
        idleUntil { rewards.size == 2 }
        val closed = events.single { it.stage == SigmobAdStage.CLOSED }
        assertEquals("20", rewards[1].reward.score)
        // Reports the first slot's close a second time by hand; the third show must still add
        // exactly one reward, with score 30.
        ReportingApp.reporter.report(closed)
        SigmobAdKit.reward(placement).loadAndShow(activity) { }
        idleUntil { rewards.size == 3 }
        // Allows 300 ms for a duplicate report to arrive before the scores are compared.
        Thread.sleep(300) // a second report of the first close would arrive as a fourth reward
        assertEquals(listOf("10", "20", "30"), rewards.map { it.reward.score })

        val kept = SigmobAdKit.pendingReports()
        // clearReports ran before the slot shows, so only their records remain: four stages each,
        // eight in all.
        assertEquals(
            listOf("SHOW_SUCCESS", "PLAY_ENDED", "REWARDED", "CLOSED").let { it + it },
            kept.map { it.stage },
        )
        // Index 3 is the first slot show's CLOSED record, the same record its event carried.
        assertEquals(closed.reportRecord, kept[3])
        // Only the two known ids match and "unknown" matches nothing, so 2 are marked and 8 − 2 =
        // 6 stay pending.
        assertEquals(2, SigmobAdKit.markReportsUploaded(kept.take(2).map { it.recordId } + "unknown"))
        assertEquals(6, SigmobAdKit.pendingReportCount())
        SigmobAdKit.clearReports()
        assertEquals(0, SigmobAdKit.pendingReportCount())
    }

    /**
     * Pumps the main looper every 10 ms until the condition holds, and fails with "timed out"
     * after 10 seconds so a lost callback cannot hang the test.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
