/*
 * Exercises the drama SDK's detail and draw-feed widgets inside Robolectric activities. Each test
 * installs PangleSdkManager with skipAdsInit and waits for the drama side to be ready; the unlock
 * test also installs WindMillSdkManager and waits for both before building its widget. mountFeed
 * composes PangleHomeDramaHost, then returns the feed fragment it adds under a tag starting with
 * "embedded_pangle_", and the tests click that fragment's child views and watch the host's
 * callbacks. The local await pumps the main looper for up to ten seconds.
 */
package bralatix.shequ.feature.pangle.presentation

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.core.ad.windmill.ReportingApp
import bralatix.shequ.core.ad.windmill.WindMillSdkManager
import bralatix.shequ.core.pangle.PangleDramaOverlayInfo
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.feature.eventually
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.pangle.cn.pangrowth.dpsdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The embedded drama feed and the episode unlock by reward ad, on the drama and ad SDK stand-ins.
 * The ad SDK keeps
 * the first application it is installed with, so this runs in the same stand-in Hilt app as the
 * other reward-ad tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReportingApp::class)
class PangleDramaJobsTest {
    @Test
    fun aLockedEpisodePlaysAfterTheRewardAd() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PangleSdkManager.install(app, skipAdsInit = true)
        WindMillSdkManager.install(app)
        // Both the drama service and the ad SDK must be ready before the detail widget can request
        // an unlock ad.
        await { DJXSdk.service() != null && WindMillSdkManager.isInitialized() }
        // AppCompatActivity refuses to create without an AppCompat theme, so the theme is set
        // before setup().
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat) }
            .setup().get()

        // Page-change indices reported by the widget, in order.
        val played = mutableListOf<Int>()
        val config = buildDramaDetailConfig(activity, "unlock-test").listener(object : IDJXDramaListener() {
            override fun onDJXPageChange(position: Int, map: Map<String, Any>?) {
                map.intValue("index")?.let(played::add)
            }
        })
        // Episode 6 is past the five free ones: the SDK asks for the unlock, the ad is watched,
        // and the episode plays.
        val widget = DJXSdk.factory().createDramaDetail(DJXWidgetDramaDetailParams.obtain(7001L, 6, config))!!
        // commitNow attaches the fragment synchronously, so the widget starts loading before the
        // first await.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, widget.fragment).commitNow()
        await { played.isNotEmpty() }
        // Exactly one page change, to episode 6, shows the locked episode played directly after
        // the ad and no other was shown first.
        assertEquals(listOf(6), played)
        await { !WindMillSdkManager.isAnyRewardInflight() }
    }

    @Test
    fun theHomeFeedHostMountsTheDrawWidgetAndReportsItsDramas() {
        var feed = emptyList<PangleDramaOverlayInfo>()
        mountFeed(onOverlayChanged = { feed = it })
        await { feed.isNotEmpty() }
        // Every drama reported to the overlay carries an ID, a title and an episode count.
        assertTrue(feed.all { it.dramaId > 0 && !it.title.isNullOrBlank() && it.totalEpisodes != null })
    }

    @Test
    fun afterItsLastDramaTheFeedReportsItsFirstAgain() {
        val pages = mutableListOf<Int>()
        val widget = mountFeed(onPageChanged = { pages += it })
        await { pages.isNotEmpty() }
        // The first child of the feed's root advances a page; from page 0, six clicks pass pages 1
        // to 5 and then wrap back to 0, giving seven entries.
        repeat(6) { (widget.requireView() as ViewGroup).getChildAt(0).performClick() }
        assertEquals(listOf(0, 1, 2, 3, 4, 5, 0), pages)
    }

    @Test
    fun theFeedsCommentControlOpensTheCommentPanelAndItsCloseRemovesIt() {
        val widget = mountFeed()
        (widget.requireView() as ViewGroup).getChildAt(1).performClick()
        // The panel fragment is created asynchronously, so eventually retries until it has a view.
        val panel = eventually { widget.childFragmentManager.findFragmentByTag("dp_draw_comment2_tag")?.view }
        assertEquals("0 条评论", panel.findViewById<TextView>(R.id.ttdp_draw_comment_title)!!.text.toString())
        panel.findViewById<View>(R.id.ttdp_draw_comment_close)!!.performClick()
        // Closing removes the panel fragment, so finding nothing under its tag ends the wait.
        await { widget.childFragmentManager.findFragmentByTag("dp_draw_comment2_tag") == null }
    }

    /** The home feed host in an activity, as home shows it; gives the drama SDK's feed fragment. */
    private fun mountFeed(
        onPageChanged: (Int) -> Unit = {},
        onOverlayChanged: (List<PangleDramaOverlayInfo>) -> Unit = {},
    ): Fragment {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PangleSdkManager.install(app, skipAdsInit = true)
        // The feed host needs the drama side ready before it can mount the widget.
        await { PangleSdkManager.currentState().drama.ready }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat) }
            .setup().get()
        activity.setContent {
            PangleHomeDramaHost(onPageChanged = onPageChanged, onOverlayChanged = onOverlayChanged, controller = rememberPangleDramaOverlayController())
        }
        // The host adds its fragment asynchronously; only one whose view exists is returned, so
        // callers can call requireView().
        return eventually {
            activity.supportFragmentManager.fragments.firstOrNull { it.tag.orEmpty().startsWith("embedded_pangle_") && it.view != null }
        }
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
