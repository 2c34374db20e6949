package bralatix.shequ

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import bralatix.shequ.app.navigation.HappyCommunityNavHost
import bralatix.shequ.core.ad.windmill.WindMillConstants
import bralatix.shequ.core.ad.windmill.WindMillSdkManager
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdKit
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdStage
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.profile.data.ProfileRemoteRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The launcher activity: holds the system splash until the launch gate is shown, starts the SDKs
 * once privacy consent exists, and hosts the navigation graph and the launch ads.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var profileRemoteRepository: ProfileRemoteRepository

    private var keepSystemSplash = true

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen().setKeepOnScreenCondition { keepSystemSplash }
        super.onCreate(savedInstanceState)
        val app = application as HappyCommunityApp
        // On later launches consent already exists, so the SDKs start here.
        if (app.privacyPolicyAgreed()) {
            app.initializeSdksAfterConsent()
        }
        // The startup config stores the customer-service WeChat and the wallet rules.
        lifecycleScope.launch { profileRemoteRepository.fetchStartupImage() }
        setContent {
            HappyCommunityTheme {
                HappyCommunityNavHost(rememberNavController())
            }
        }
    }

    fun releaseSystemSplashScreen() {
        keepSystemSplash = false
    }

    fun onPrivacyPolicyAgreed() {
        (application as HappyCommunityApp).initializeSdksAfterConsent()
    }

    fun showLaunchSplash(onFinished: () -> Unit) {
        showSplashAd(WindMillConstants.splashStartupPlacementId, onFinished)
    }

    /** Shown once per process, when home becomes visible. */
    fun showHomeInterstitial(onDone: () -> Unit) {
        val app = application as HappyCommunityApp
        if (app.homeInterstitialShown) {
            onDone()
            return
        }
        app.homeInterstitialShown = true
        showSplashAd(WindMillConstants.splashHomeInterstitialPlacementId, onDone)
    }

    /** Calls [onDone] exactly once: when the ad closes or fails, or at once without the ad SDK. */
    private fun showSplashAd(placementId: String, onDone: () -> Unit) {
        if (!WindMillSdkManager.isInitialized()) {
            onDone()
            return
        }
        val container = FrameLayout(this)
        addContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        var finished = false
        val finish = {
            if (!finished) {
                finished = true
                (container.parent as? ViewGroup)?.removeView(container)
                onDone()
            }
        }
        val started = SigmobAdKit.splash(placementId).loadAndShow(this, container) { event ->
            when (event.stage) {
                SigmobAdStage.LOAD_FAILED, SigmobAdStage.SHOW_FAILED, SigmobAdStage.CLOSED -> finish()
                else -> Unit
            }
        }
        if (!started) finish()
    }
}
