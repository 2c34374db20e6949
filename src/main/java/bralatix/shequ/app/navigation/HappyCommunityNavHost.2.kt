package bralatix.shequ.app.navigation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import bralatix.shequ.HappyCommunityApp
import bralatix.shequ.MainActivity
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.feature.profile.presentation.PersonalCenterRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// This file holds one part of the navigation host's top-level declarations: the logout launcher,
// the bottom-tab routing, the privacy and policy dialog flags, and the personal center destination.
// Members used here that other parts declare:
// private suspend fun performLogout(point: NavSessionEntryPoint?, context: Context, controller: NavHostController)
// private fun personalCenterAction7(controller: NavHostController, state: State<AuthSession>)
// private fun personalCenterAction8(controller: NavHostController, state: State<AuthSession>)
// private fun personalCenterAction9(controller: NavHostController, state: State<AuthSession>)
// private fun personalCenterAction10(controller: NavHostController, state: State<AuthSession>)
// private fun personalCenterAction11(controller: NavHostController, state: State<AuthSession>)
// private fun personalCenterAction12(controller: NavHostController, state: State<AuthSession>)
// private fun personalCenterAction14(controller: NavHostController, state: State<AuthSession>)
// internal fun Context.findActivity(): Activity?
private fun launchLogout(
    scope: CoroutineScope,
    point: NavSessionEntryPoint?,
    context: Context,
    controller: NavHostController,
) {
    // This returns at once. Logout runs in the given scope and stops if that scope is cancelled.
    scope.launch {
        performLogout(point, context, controller)
    }
}

private fun onBottomTabSelected(
    controller: NavHostController,
    sessionState: State<AuthSession>,
    item: HappyCommunityTabItem,
) {
    // The login state is read once per tap, so a later session change only affects the next tap.
    val loggedIn = sessionState.value.isLoggedIn()
    // Tabs are matched by their visible label text, so renaming a label without changing it here
    // makes that tab do nothing. The earning tab sends logged-out users to phone login instead.
    val target =
        when (item.label) {
            "首页" -> AppDestination.HomeRecommendation.route
            "剧场" -> AppDestination.TheaterHome.route
            "赚钱" -> if (loggedIn) AppDestination.PangleCenter.route else AppDestination.PhoneLogin.route
            "我的" -> AppDestination.PersonalCenter.route
            else -> null
        }
    val current = controller.currentDestination?.route
    // Unknown labels, and taps on the tab already shown, are ignored.
    if (target == null || target == current) return
    controller.navigate(target) {
        // Popping to the start destination with saveState, and navigating with restoreState, keeps
        // each tab's back stack; launchSingleTop stops repeated taps from stacking copies of a
        // tab.
        popUpTo(controller.graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

internal fun isPrivacyDialogOpen(privacyDialogOpen: MutableState<Boolean>): Boolean = privacyDialogOpen.value

private fun setPrivacyDialogOpen(
    privacyDialogOpen: MutableState<Boolean>,
    value: Boolean,
) {
    privacyDialogOpen.value = value
}

internal fun isPolicyLinkOpen(policyLinkOpen: MutableState<Boolean>): Boolean = policyLinkOpen.value

internal fun setPolicyLinkOpen(
    policyLinkOpen: MutableState<Boolean>,
    value: Boolean,
) {
    policyLinkOpen.value = value
}

private fun agreePrivacyPolicy(
    app: HappyCommunityApp?,
    context: Context,
    privacyDialogOpen: MutableState<Boolean>,
) {
    // Records the agreement before closing the dialog. If the application is not a
    // HappyCommunityApp, nothing is recorded but the dialog still closes.
    app?.markPrivacyPolicyAgreed()
    setPrivacyDialogOpen(privacyDialogOpen, false)
    // Only a MainActivity host is told about the agreement; any other host, or no activity, is
    // skipped silently.
    context.findActivity()?.let { activity ->
        if (activity is MainActivity) {
            activity.onPrivacyPolicyAgreed()
        }
    }
}

private fun openProfileUserPolicy(
    controller: NavHostController,
    policyLinkOpen: MutableState<Boolean>,
) {
    setPolicyLinkOpen(policyLinkOpen, true)
    controller.navigate(AppDestination.ProfileUserPolicy.route)
}

private fun openProfilePrivacyPolicy(
    controller: NavHostController,
    policyLinkOpen: MutableState<Boolean>,
) {
    setPolicyLinkOpen(policyLinkOpen, true)
    controller.navigate(AppDestination.ProfilePrivacyPolicy.route)
}

@Composable
private fun PersonalCenterDestination(
    backStackEntry: NavBackStackEntry,
    controller: NavHostController,
    sessionState: State<AuthSession>,
    onSwitchAppTab: (HappyCommunityTabItem) -> Unit,
    onLogout: () -> Unit,
    activity: Context,
) {
    val app =
        remember(activity.applicationContext) {
            // This is null when the application is not a HappyCommunityApp, and route tracking is
            // then skipped.
            activity.applicationContext as? HappyCommunityApp
        }
    // Keyed on Unit, this runs once each time the destination enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        app?.trackNavRoute(controller.currentDestination?.route)
    }
    PersonalCenterRoute(
        onSwitchAppTab,
        { navigateProfileDrawerOrLogin(controller, sessionState) },
        onLogout,
        { controller.navigate(AppDestination.PhoneLogin.route) },
        { navigateProfileScanOrLogin(controller, sessionState) },
        { navigateWalletPointsOrLogin(controller, sessionState) },
        { navigateWalletBalanceOrLogin(controller, sessionState) },
        { personalCenterAction7(controller, sessionState) },
        { personalCenterAction8(controller, sessionState) },
        { personalCenterAction9(controller, sessionState) },
        { personalCenterAction10(controller, sessionState) },
        { personalCenterAction11(controller, sessionState) },
        { personalCenterAction12(controller, sessionState) },
        { dramaId ->
            SelectedContentStore.selectDrama(dramaId)
            controller.navigate(AppDestination.TheaterSwipeInteraction.route)
        },
        { personalCenterAction14(controller, sessionState) },
    )
}

/**
 * The gated destinations below all open phone login when there is no logged-in session.
 */
private fun navigateProfileDrawerOrLogin(
    controller: NavHostController,
    sessionState: State<AuthSession>,
) {
    if (sessionState.value.isLoggedIn()) {
        controller.navigate(AppDestination.ProfileDrawer.route)
    } else {
        controller.navigate(AppDestination.PhoneLogin.route)
    }
}

private fun navigateProfileScanOrLogin(
    controller: NavHostController,
    sessionState: State<AuthSession>,
) {
    if (sessionState.value.isLoggedIn()) {
        controller.navigate(AppDestination.ProfileScan.route)
    } else {
        controller.navigate(AppDestination.PhoneLogin.route)
    }
}

private fun navigateWalletPointsOrLogin(
    controller: NavHostController,
    sessionState: State<AuthSession>,
) {
    if (sessionState.value.isLoggedIn()) {
        controller.navigate(AppDestination.WalletPoints.route)
    } else {
        controller.navigate(AppDestination.PhoneLogin.route)
    }
}

private fun navigateWalletBalanceOrLogin(
    controller: NavHostController,
    sessionState: State<AuthSession>,
) {
    if (sessionState.value.isLoggedIn()) {
        controller.navigate(AppDestination.WalletBalance.route)
    } else {
        controller.navigate(AppDestination.PhoneLogin.route)
    }
}
