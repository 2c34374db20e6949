/*
 * Once the privacy dialog flag is false, this leaves the launch gate for onboarding or home. It
 * first lets the hosting MainActivity show its launch splash and then its home interstitial.
 */
package bralatix.shequ.app.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import bralatix.shequ.MainActivity
import bralatix.shequ.core.ad.windmill.sigmob.Config

internal fun launchAfterPrivacy(
    context: Context,
    showPrivacyDialogDelegate: MutableState<Boolean>,
    navController: NavHostController,
) {
    val showPrivacyDialog by showPrivacyDialogDelegate
    if (!showPrivacyDialog) {
        val navigateAfterSplash = {
            // A page opened over the gate meanwhile (the login page of a session found expired at
            // start) goes with the gate, so it is opened again above home.
            val above = navController.currentDestination?.route?.takeIf { it != AppDestination.LaunchGate.route }
            navController.navigate(
                route = if (Config.showOnboardingPage) {
                    AppDestination.Onboarding.route
                } else {
                    AppDestination.HomeRecommendation.route
                },
                navOptions = navOptions {
                    // 移除启动门禁页，返回时不再回到该页。
                    popUpTo(AppDestination.LaunchGate.route) { inclusive = true }
                    // launchSingleTop keeps a second copy of the target off the top of the stack
                    // if this runs twice.
                    launchSingleTop = true
                },
            )
            if (above != null) navController.navigate(above)
        }
        // A host that is not a MainActivity, or no activity found at all, skips both ads and
        // navigates at once.
        val activity = context.findActivity() as? MainActivity
        if (activity == null) {
            navigateAfterSplash()
        } else {
            // navigateAfterSplash runs only through the interstitial's callback, which is started
            // from the splash's callback, so the route changes only after both have called back.
            activity.showLaunchSplash {
                activity.showHomeInterstitial(navigateAfterSplash)
            }
        }
    }
}
