/*
 * Builds the app's single navigation graph. HappyCommunityNavHost gets the auth session store and
 * remote repository from a Hilt entry point, starts the graph at the launch gate, and maps each
 * AppDestination route to its screen. Each screen receives lambdas that call the shared
 * NavHostController. Session data arrives as a State<AuthSession>, and the tab router and login
 * checks read its value when a click happens rather than when the screen is composed. A chosen
 * drama, article or channel is written to SelectedContentStore before navigating, and the target
 * destination reads it back. Wallet pages sit behind MoneyGatedRoute, and the launch gate holds
 * the privacy dialog until agreement is recorded.
 */
package bralatix.shequ.app.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import androidx.navigation.navOptions
import bralatix.shequ.HappyCommunityApp
import bralatix.shequ.MainActivity
import bralatix.shequ.core.ad.windmill.AdPlacementCatalog
import bralatix.shequ.core.ad.windmill.WindMillConstants
import bralatix.shequ.core.ad.windmill.WindMillSdkManager
import bralatix.shequ.core.auth.AuthSession
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.pangle.MoneyFeatureGate
import bralatix.shequ.core.pangle.PanglePlayletConfig
import bralatix.shequ.core.permission.PermissionRequestDialog
import bralatix.shequ.core.permission.PermissionType
import bralatix.shequ.core.permission.rememberPermissionRequestState
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.feature.article.detail.presentation.ArticleDetailRoute
import bralatix.shequ.feature.article.detail.presentation.ArticleDetailViewModel
import bralatix.shequ.feature.article.list.presentation.ArticleListRoute
import bralatix.shequ.feature.article.list.presentation.ArticleListViewModel
import bralatix.shequ.feature.auth.alternate.presentation.AlternatePhoneLoginRoute
import bralatix.shequ.feature.auth.alternate.presentation.AlternatePhoneLoginViewModel
import bralatix.shequ.feature.auth.otp.presentation.OtpVerificationRoute
import bralatix.shequ.feature.auth.otp.presentation.OtpVerificationViewModel
import bralatix.shequ.feature.auth.phone.presentation.PhoneLoginRoute
import bralatix.shequ.feature.auth.phone.presentation.PhoneLoginViewModel
import bralatix.shequ.feature.auth.privacy.FirstLaunchPrivacyDialog
import bralatix.shequ.feature.auth.register.presentation.RegisterRoute
import bralatix.shequ.feature.auth.register.presentation.RegisterViewModel
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrimaryRoute
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrimaryViewModel
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrivacyPolicyRoute
import bralatix.shequ.feature.home.benefits.presentation.BenefitsPrivacyPolicyViewModel
import bralatix.shequ.feature.home.benefits.presentation.BenefitsSecondaryRoute
import bralatix.shequ.feature.home.benefits.presentation.BenefitsSecondaryViewModel
import bralatix.shequ.feature.home.comment.presentation.CommentEditorRoute
import bralatix.shequ.feature.home.comment.presentation.CommentEditorViewModel
import bralatix.shequ.feature.home.comment.presentation.CommentListCollapsedRoute
import bralatix.shequ.feature.home.comment.presentation.CommentListCollapsedViewModel
import bralatix.shequ.feature.home.comment.presentation.CommentListExpandedRoute
import bralatix.shequ.feature.home.comment.presentation.CommentListExpandedViewModel
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionRoute
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionViewModel
import bralatix.shequ.feature.home.favorite.presentation.AddToFavoritesRoute
import bralatix.shequ.feature.home.favorite.presentation.AddToFavoritesViewModel
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationExpandedRoute
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationExpandedViewModel
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationRoute
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationViewModel
import bralatix.shequ.feature.home.share.presentation.ShareSheetRoute
import bralatix.shequ.feature.home.share.presentation.ShareSheetViewModel
import bralatix.shequ.feature.home.swipe.presentation.PlaybackSpeedRoute
import bralatix.shequ.feature.home.swipe.presentation.PlaybackSpeedViewModel
import bralatix.shequ.feature.home.tab.presentation.HomeTabSelectedScreen
import bralatix.shequ.feature.home.tab.presentation.HomeTabUnselectedScreen
import bralatix.shequ.feature.onboarding.presentation.OnboardingRoute
import bralatix.shequ.feature.onboarding.presentation.OnboardingViewModel
import bralatix.shequ.feature.pangle.presentation.PangleCenterRoute
import bralatix.shequ.feature.profile.presentation.FansTaskCompletionRoute
import bralatix.shequ.feature.profile.presentation.PersonalCenterRoute
import bralatix.shequ.feature.profile.presentation.PointsExchangeBalanceRoute
import bralatix.shequ.feature.profile.presentation.ProfileAboutHappyCommunityRoute
import bralatix.shequ.feature.profile.presentation.ProfileAccountSecurityRoute
import bralatix.shequ.feature.profile.presentation.ProfileBindAlipayRoute
import bralatix.shequ.feature.profile.presentation.ProfileBindWeChatRoute
import bralatix.shequ.feature.profile.presentation.ProfileDrawerRoute
import bralatix.shequ.feature.profile.presentation.ProfileFansPopupRoute
import bralatix.shequ.feature.profile.presentation.ProfileFeedbackHelpRoute
import bralatix.shequ.feature.profile.presentation.ProfileMentorDetailRoute
import bralatix.shequ.feature.profile.presentation.ProfileMentorPopupRoute
import bralatix.shequ.feature.profile.presentation.ProfileMessageDetailRoute
import bralatix.shequ.feature.profile.presentation.ProfileMessageListRoute
import bralatix.shequ.feature.profile.presentation.ProfileNewbieGuideRoute
import bralatix.shequ.feature.profile.presentation.ProfilePersonalInfoRoute
import bralatix.shequ.feature.profile.presentation.ProfilePolicyKind
import bralatix.shequ.feature.profile.presentation.ProfilePrivacyPolicyRoute
import bralatix.shequ.feature.profile.presentation.ProfileReferralCodeRoute
import bralatix.shequ.feature.profile.presentation.ProfileScanRoute
import bralatix.shequ.feature.profile.presentation.ProfileServicePopupRoute
import bralatix.shequ.feature.profile.presentation.ProfileVersionUpdatePopupRoute
import bralatix.shequ.feature.profile.presentation.WalletBalanceRoute
import bralatix.shequ.feature.profile.presentation.WalletPointsRoute
import bralatix.shequ.feature.profile.presentation.WalletWithdrawRoute
import bralatix.shequ.feature.profile.presentation.WithdrawDetailRoute
import bralatix.shequ.feature.search.filter.presentation.FilterRoute
import bralatix.shequ.feature.search.filter.presentation.FilterViewModel
import bralatix.shequ.feature.search.result.presentation.SearchResultRoute
import bralatix.shequ.feature.search.result.presentation.SearchResultViewModel
import bralatix.shequ.feature.search.tips.presentation.HotRankingTipsScreen
import bralatix.shequ.feature.theater.home.presentation.TheaterHomeRoute
import bralatix.shequ.feature.theater.home.presentation.TheaterHomeViewModel
import bralatix.shequ.feature.theater.newreleases.presentation.TheaterNewReleasesRoute
import bralatix.shequ.feature.theater.newreleases.presentation.TheaterNewReleasesViewModel
import bralatix.shequ.feature.theater.ranking.presentation.TheaterRankingRoute
import bralatix.shequ.feature.theater.ranking.presentation.TheaterRankingViewModel
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Builds the NavHost graph and wires each destination to its screen, view model and navigation actions.
@Composable
fun HappyCommunityNavHost(
    navController: NavHostController
) {
    // LocalContext here is the composition's context. Several callbacks walk it with findActivity,
    // so it must stay the one the host was composed with, not the application context.
    val context = LocalContext.current
    val app = context.applicationContext
    // Reading the back stack entry as state makes the host recompose on every navigation. The
    // value itself is not used further down.
    val entry = navController.currentBackStackEntryAsState().value
    val scope = rememberCoroutineScope()
    // The entry point is looked up once per application context and kept across recompositions.
    // The store and the auth repository below are taken from it under the same key, so all three
    // are rebuilt together or not at all.
    val entryPoint = remember(app) {
        EntryPointAccessors.fromApplication(app, NavSessionEntryPoint::class.java)
    }
    val store = remember(app) { entryPoint.authSessionStore() }
    val auth = remember(app) { entryPoint.authRemoteRepository() }
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED. The State
    // it returns is passed into the tab router and the login checks, so they read the freshest
    // session when a click happens.
    val state = store.sessionFlow.collectAsStateWithLifecycle()
    // Reading state.value during composition subscribes the host to session changes. session.token
    // then keys the refresh effect below.
    val session = sessionOf(state)
    // The effect restarts each time the token changes. The blank check reads the state again,
    // because by the time the effect runs the value may differ from the one captured at
    // composition.
    LaunchedEffect(session.token) {
        if (sessionOf(state).token.isBlank()) return@LaunchedEffect
        // Runs once per distinct non-blank token. For example, going from a blank token to one
        // holding a value triggers one refresh, and logging out to a blank token triggers none.
        auth.refreshSessionFromCachedToken()
    }
    LaunchedEffect(Unit) {
        // Keyed on Unit, so one collector lives for as long as the host stays composed. Every
        // session-expired event goes to SessionExpiredCollector together with the context and
        // controller.
        store.sessionExpiredEvents.collect(SessionExpiredCollector(context, navController))
    }
    // The logout work runs in the composition's coroutine scope, so it is cancelled if the host
    // leaves composition. The same lambda is handed to the personal center, the personal info page
    // and the account security page.
    val onLogout = { launchLogout(scope, entryPoint, context, navController) }
    // The session State itself is passed in, not its current value. onTabSelected therefore
    // decides the 赚钱 target from the login state at the moment of the tap.
    val onTab = { selected: HappyCommunityTabItem -> onTabSelected(navController, state, selected) }
    // Channel selection is stored before any navigation, so the home feed finds it whether it is
    // revealed by a pop or built fresh.
    val onChannel = { channel: String ->
        SelectedContentStore.selectHomeChannel(channel)
        if (!navController.popBackStack(AppDestination.HomeRecommendation.route, inclusive = false)) {
            // This branch runs only when home is not on the back stack, because popBackStack
            // returned false. Home is then pushed with saved state restored. For example, with a
            // stack of home then article list, the pop removes the article list and returns true,
            // so no navigate happens.
            navController.navigate(
                AppDestination.HomeRecommendation.route,
                navOptions {
                    launchSingleTop = true
                    restoreState = true
                    // popUpTo on home with saveState mirrors the tab router, so reaching home from
                    // here leaves the same stack shape as tapping the 首页 tab.
                    popUpTo(AppDestination.HomeRecommendation.route) { saveState = true }
                }
            )
        }
    }
    // The graph always starts at the launch gate, which decides what comes after the privacy
    // check.
    NavHost(
        navController = navController,
        startDestination = AppDestination.LaunchGate.route
    ) {
        composable(AppDestination.LaunchGate.route) {
            // The cast gives null when the application is not a HappyCommunityApp. Agreement then
            // cannot be read or recorded, so the dialog starts open and agreePrivacyPolicy does
            // not persist anything.
            val communityApp = remember(context.applicationContext) {
                context.applicationContext as? HappyCommunityApp
            }
            val showDialog = remember {
                // The dialog starts closed only when the app exists and reports the policy as
                // agreed. Every other case opens it.
                mutableStateOf(!(communityApp != null && communityApp.privacyPolicyAgreed()))
            }
            // This flag is set just before a policy page is pushed from the dialog, so the dialog
            // is not drawn over that page.
            val policyLinkOpen = remember { mutableStateOf(false) }
            LaunchedEffect(Unit) {
                // Runs once, when the gate is first composed.
                releaseSystemSplash(context)
            }
            val navEntry = navController.currentBackStackEntryAsState()
            val backStackEntry = navEntry.value
            // Whenever the current back stack entry changes, for example when a policy page is
            // popped back to the gate, syncPolicyDialogState gets the entry state and the link
            // flag to reconcile them.
            LaunchedEffect(backStackEntry) {
                syncPolicyDialogState(navEntry, policyLinkOpen)
            }
            // The dialog shows only while agreement is missing and no policy page opened
            // from it is open.
            if (isPrivacyDialogOpen(showDialog) && !isPolicyLinkOpen(policyLinkOpen)) {
                // On disagree, the hosting Activity is finished when one can be found. If there is
                // none, the tap has no effect.
                FirstLaunchPrivacyDialog(
                    onAgree = {
                        agreePrivacyPolicy(communityApp, context, showDialog)
                    },
                    onDisagree = {
                        context.findActivity()?.finish()
                    },
                    onOpenUserPolicy = {
                        openProfileUserPolicy(navController, policyLinkOpen)
                    },
                    onOpenPrivacyPolicy = {
                        openProfilePrivacyPolicy(navController, policyLinkOpen)
                    }
                )
            }
            // Keyed on the dialog flag, so launchAfterPrivacy runs on first entry and again each
            // time the flag flips. Agreeing sets it to false, which re-runs this effect with the
            // dialog closed.
            LaunchedEffect(isPrivacyDialogOpen(showDialog)) {
                launchAfterPrivacy(context, showDialog, navController)
            }
        }
        // The earning center keeps one ad-permission state that is shared by its three
        // reward-video callbacks.
        composable(AppDestination.PangleCenter.route) {
            // Reading isLoggedIn here subscribes this destination to login changes, and the value
            // keys the effect below.
            val loggedIn = sessionOf(state).isLoggedIn
            LaunchedEffect(loggedIn) {
                // navigateToLoginIfLoggedOut runs on entry and again whenever isLoggedIn flips
                // while this page is shown.
                navigateToLoginIfLoggedOut(navController, state)
            }
            // The permission dialog is composed alongside the route, so a requestPermission call
            // from any callback can show it here.
            val adPermission = rememberPermissionRequestState(PermissionType.AD)
            PermissionRequestDialog(adPermission)
            PangleCenterRoute(
                onOpenBenefitTaskAd = { sessionKey, taskIndex, welfareCode ->
                    val activity = context.findActivity()
                    if (activity == null) {
                        // Without an Activity the reward video cannot be shown. The user gets a
                        // toast and the callback returns from the lambda early.
                        Toast.makeText(context, "当前页面无法展示激励视频", Toast.LENGTH_SHORT).show()
                        return@PangleCenterRoute
                    }
                    if (!adPermission.hasPermission()) {
                        // The request is started, but the ad call below still runs right away
                        // without waiting for the user's answer.
                        adPermission.requestPermission()
                    }
                    WindMillSdkManager.showRewardVideo(
                        activity = activity,
                        placementId = WindMillConstants.moneyBenefitRewardPlacementId(sessionKey, taskIndex),
                        userId = "money_benefit_${sessionKey}_$taskIndex",
                        sceneDesc = "赚钱-福利任务-${sessionKey}场-$taskIndex",
                        welfareCode = welfareCode
                    ) { success, message ->
                        if (!success && message.isNotBlank()) {
                            // A failure with a blank message stays silent. Only a failure that
                            // carries text is shown as a toast.
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                onRequestRewardAd = { onResult ->
                    val activity = context.findActivity()
                    if (activity == null) {
                        // This callback must always answer. The no-Activity path reports false
                        // before returning, so the caller is not left waiting.
                        Toast.makeText(context, "当前页面无法展示激励视频", Toast.LENGTH_SHORT).show()
                        onResult(false)
                        return@PangleCenterRoute
                    }
                    if (!adPermission.hasPermission()) {
                        // As with the task ad, the request is fired and the ad is attempted in the
                        // same tap.
                        adPermission.requestPermission()
                    }
                    WindMillSdkManager.showRewardVideo(
                        activity = activity,
                        placementId = "YOUR_MONEY_SIGN_IN_PLACEMENT_ID",
                        userId = "money_sign_in",
                        sceneDesc = "赚钱-每日签到",
                        typeOverride = AdPlacementCatalog.AdSlotType.SIGN_IN.code
                    ) { granted, message ->
                        if (!granted && message.isNotBlank()) {
                            // The toast is shown only when the reward was not granted and a
                            // message came back. Successful and silent results show nothing.
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                        }
                        // onResult receives the granted flag from the ad callback whether or not a
                        // toast was shown.
                        onResult(granted)
                    }
                },
                onMiniGame = {
                    val activity = context.findActivity()
                    if (activity == null) {
                        // Same guard as the other two ad callbacks. The mini game has no result
                        // callback, so there is nothing to report on this path.
                        Toast.makeText(context, "当前页面无法展示激励视频", Toast.LENGTH_SHORT).show()
                        return@PangleCenterRoute
                    }
                    if (!adPermission.hasPermission()) {
                        // Permission handling matches the other ad callbacks: request and proceed.
                        adPermission.requestPermission()
                    }
                    WindMillSdkManager.showRewardVideo(
                        activity = activity,
                        placementId = "YOUR_MONEY_MINI_GAME_PLACEMENT_ID",
                        userId = "money_mini_game",
                        sceneDesc = "赚钱-小游戏",
                        typeOverride = AdPlacementCatalog.AdSlotType.OTHER_12.code
                    ) { success, message ->
                        if (!success && message.isNotBlank()) {
                            // Failures with text are toasted, and the mini game gets no success
                            // signal from this callback.
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                onWalletPoints = {
                    navController.navigate(AppDestination.WalletPoints.route)
                },
                onWalletBalance = {
                    navController.navigate(AppDestination.WalletBalance.route)
                },
                onTabSelected = onTab
            )
        }
        composable(AppDestination.PersonalCenter.route) {
            // The profile tab gets the session State, the shared tab router and the shared logout
            // lambda, and does its own login checks per action.
            PersonalCenterDestination(it, navController, state, onTab, onLogout, context)
        }
        composable(AppDestination.ProfileMentorPopup.route) {
            // Going on to mentor detail removes the popup from the stack, so back from the detail
            // skips the popup.
            ProfileMentorPopupRoute(
                onNavigateBack = { navController.popBackStack() },
                onNavigateToMentorDetail = {
                    navController.navigate(AppDestination.ProfileMentorDetail.route) {
                        // inclusive = true pops the popup itself, so the detail replaces it rather
                        // than stacking on top.
                        popUpTo(AppDestination.ProfileMentorPopup.route) { inclusive = true }
                    }
                }
            )
        }
        composable(AppDestination.ProfileMentorDetail.route) {
            // Mentor detail and referral code replace each other through inclusive popUpTo.
            // Switching between them many times still leaves only one of the two on the stack.
            ProfileMentorDetailRoute(
                onNavigateBack = { navController.popBackStack() },
                onNavigateToReferralCode = {
                    navController.navigate(AppDestination.ProfileReferralCode.route) {
                        popUpTo(AppDestination.ProfileMentorDetail.route) { inclusive = true }
                    }
                }
            )
        }
        composable(AppDestination.ProfileFansPopup.route) {
            ProfileFansPopupRoute(onNavigateBack = { navController.popBackStack() })
        }
        composable(AppDestination.ProfileFansTaskCompletion.route) {
            FansTaskCompletionRoute(onNavigateBack = { navController.popBackStack() })
        }
        composable(AppDestination.ProfileNewbieGuide.route) {
            ProfileNewbieGuideRoute(onNavigateBack = { navController.popBackStack() })
        }
        composable(AppDestination.ProfilePrivacyPolicy.route) {
            // The same policy route composable shows two documents, chosen by policyKind. Privacy
            // is used here and User on the user-policy route below.
            ProfilePrivacyPolicyRoute(
                onNavigateBack = { navController.popBackStack() },
                policyKind = ProfilePolicyKind.Privacy
            )
        }
        composable(AppDestination.ProfileUserPolicy.route) {
            ProfilePrivacyPolicyRoute(
                onNavigateBack = { navController.popBackStack() },
                policyKind = ProfilePolicyKind.User
            )
        }
        composable(AppDestination.ProfileServicePopup.route) {
            ProfileServicePopupRoute(onNavigateBack = { navController.popBackStack() })
        }
        composable(AppDestination.ProfileVersionUpdate.route) {
            val toastContext = LocalContext.current
            // The version text is trimmed and falls back to 1.0 when blank, then leading V or v
            // characters are stripped. For example, " v2.3 " becomes 2.3, an empty name becomes
            // 1.0, and "VV4" becomes 4.
            val profileVersion = PanglePlayletConfig.latestVersionName.trim().ifBlank { "1.0" }.trimStart('V', 'v').trim()
            // The V is added back once, so the popup always shows a single prefix, for example
            // V2.3.
            val version = "V$profileVersion"
            // Upgrading shows a toast and closes the popup. Nothing is downloaded from this
            // screen.
            ProfileVersionUpdatePopupRoute(
                onNavigateBack = { navController.popBackStack() },
                currentVersion = version,
                onUpgrade = {
                    Toast.makeText(toastContext, "升级功能开发中，敬请期待", Toast.LENGTH_SHORT).show()
                    navController.popBackStack()
                }
            )
        }
        composable(AppDestination.ProfileDrawer.route) {
            // Each drawer item pushes its page on top of the drawer, so back returns to the
            // drawer.
            ProfileDrawerRoute(
                onBack = { navController.popBackStack() },
                onPersonalInfo = { navController.navigate(AppDestination.ProfilePersonalInfo.route) },
                onReferral = { navController.navigate(AppDestination.ProfileReferralCode.route) },
                onAccountSecurity = { navController.navigate(AppDestination.ProfileAccountSecurity.route) },
                onFeedbackHelp = { navController.navigate(AppDestination.ProfileFeedbackHelp.route) },
                onAboutHappyCommunity = { navController.navigate(AppDestination.ProfileAboutHappyCommunity.route) },
                onPrivacyPolicy = { navController.navigate(AppDestination.ProfilePrivacyPolicy.route) }
            )
        }
        composable(AppDestination.ProfilePersonalInfo.route) {
            // Logging out from personal info goes through the same logout routine as the
            // other logout actions.
            ProfilePersonalInfoRoute(onBack = { navController.popBackStack() }, onLogout = onLogout)
        }
        composable(AppDestination.ProfileReferralCode.route) {
            // Opening the mentor from the referral page replaces the referral page, matching the
            // mentor detail's own link back here.
            ProfileReferralCodeRoute(
                onBack = { navController.popBackStack() },
                onMentor = {
                    navController.navigate(AppDestination.ProfileMentorDetail.route) {
                        popUpTo(AppDestination.ProfileReferralCode.route) { inclusive = true }
                    }
                }
            )
        }
        composable(AppDestination.ProfileAccountSecurity.route) {
            // Both bind pages are pushed on top of account security, and logout uses the shared
            // host routine.
            ProfileAccountSecurityRoute(
                onBack = { navController.popBackStack() },
                onBindAlipay = { navController.navigate(AppDestination.ProfileBindAlipay.route) },
                onBindWeChat = { navController.navigate(AppDestination.ProfileBindWeChat.route) },
                onLogout = onLogout
            )
        }
        composable(AppDestination.ProfileBindAlipay.route) {
            // The bind pages open the privacy policy as a separate stacked page, not the user
            // policy.
            ProfileBindAlipayRoute(
                onBack = { navController.popBackStack() },
                onPrivacy = { navController.navigate(AppDestination.ProfilePrivacyPolicy.route) }
            )
        }
        composable(AppDestination.ProfileBindWeChat.route) {
            ProfileBindWeChatRoute(
                onBack = { navController.popBackStack() },
                onPrivacy = { navController.navigate(AppDestination.ProfilePrivacyPolicy.route) }
            )
        }
        composable(AppDestination.ProfileFeedbackHelp.route) {
            ProfileFeedbackHelpRoute(onBack = { navController.popBackStack() })
        }
        composable(AppDestination.ProfileAboutHappyCommunity.route) {
            ProfileAboutHappyCommunityRoute(onBack = { navController.popBackStack() })
        }
        composable(AppDestination.ProfileMessageList.route) {
            ProfileMessageListRoute(
                onBack = { navController.popBackStack() },
                onDetail = { id -> navController.navigate(AppDestination.ProfileMessageDetail.createRoute(id)) }
            )
        }
        // The id argument is a Long that defaults to 0 when the route arrives without one.
        composable(
            route = AppDestination.ProfileMessageDetail.route,
            arguments = listOf(navArgument("id") {
                type = NavType.LongType
                defaultValue = 0L
            })
        ) {
            ProfileMessageDetailRoute(onBack = { navController.popBackStack() })
        }
        // The scan page only offers back navigation from the graph.
        composable(AppDestination.ProfileScan.route) {
            ProfileScanRoute(onNavigateBack = { navController.popBackStack() })
        }
        composable(AppDestination.WalletPoints.route) {
            // Exchange is pushed on top of the points page. Switching to balance replaces the
            // points page, so points and balance never stack on each other.
            WalletPointsRoute(
                onBack = { navController.popBackStack() },
                onExchange = { navController.navigate(AppDestination.PointsExchangeBalance.route) },
                onBalance = { replaceWalletPage(navController, AppDestination.WalletBalance.route) }
            )
        }
        composable(AppDestination.WalletBalance.route) {
            // The balance page, withdraw, withdraw detail and points exchange are wrapped in
            // MoneyGatedRoute. They are drawn only while money features are shown and are popped
            // as soon as the gate hides them.
            MoneyGatedRoute(navController) {
                WalletBalanceRoute(
                    onBack = { navController.popBackStack() },
                    onWalletPoints = { replaceWalletPage(navController, AppDestination.WalletPoints.route) },
                    onWithdraw = { navController.navigate(AppDestination.WalletWithdraw.route) }
                )
            }
        }
        composable(AppDestination.WalletWithdraw.route) {
            MoneyGatedRoute(navController) {
                // The withdraw page links to both bind pages, which are the same destinations used
                // by account security.
                WalletWithdrawRoute(
                    onBack = { navController.popBackStack() },
                    onDetail = { navController.navigate(AppDestination.WithdrawDetail.route) },
                    onBindWeChat = { navController.navigate(AppDestination.ProfileBindWeChat.route) },
                    onBindAlipay = { navController.navigate(AppDestination.ProfileBindAlipay.route) }
                )
            }
        }
        composable(AppDestination.WithdrawDetail.route) {
            MoneyGatedRoute(navController) {
                WithdrawDetailRoute(onNavigateBack = { navController.popBackStack() })
            }
        }
        composable(AppDestination.PointsExchangeBalance.route) {
            MoneyGatedRoute(navController) {
                PointsExchangeBalanceRoute(onBack = { navController.popBackStack() })
            }
        }
        composable(AppDestination.Onboarding.route) {
            val vm = hiltViewModel<OnboardingViewModel>()
            // Finishing onboarding pushes home and removes onboarding, so back from home cannot
            // return to it.
            OnboardingRoute(vm, onDone = {
                navController.navigate(
                    AppDestination.HomeRecommendation.route,
                    navOptions {
                        // inclusive = true removes onboarding itself from the stack.
                        popUpTo(AppDestination.Onboarding.route) { inclusive = true }
                        launchSingleTop = true
                    }
                )
            })
        }
        composable(AppDestination.PhoneLogin.route) {
            val vm = hiltViewModel<PhoneLoginViewModel>()
            // Login success pushes home and pops everything up to and including phone login, so
            // back from home does not reach a login screen.
            PhoneLoginRoute(
                viewModel = vm,
                onLoginSuccess = {
                    navController.navigate(
                        AppDestination.HomeRecommendation.route,
                        navOptions {
                            // Every login exit pops the login screens, phone login included.
                            popUpTo(AppDestination.PhoneLogin.route) { inclusive = true }
                            // launchSingleTop stops a second home copy if home is already on top
                            // after the pop.
                            launchSingleTop = true
                        }
                    )
                },
                onUseOtherPhone = { navController.navigate(AppDestination.AlternatePhoneLogin.route) },
                onCancelled = { navController.popBackStack() },
                onUserPolicy = { navController.navigate(AppDestination.ProfileUserPolicy.route) },
                onPrivacyPolicy = { navController.navigate(AppDestination.ProfilePrivacyPolicy.route) }
            )
        }
        composable(AppDestination.AlternatePhoneLogin.route) {
            val vm = hiltViewModel<AlternatePhoneLoginViewModel>()
            AlternatePhoneLoginRoute(
                viewModel = vm,
                onNavigateBack = { navController.popBackStack() },
                onLogin = { phoneNumber -> navController.navigate(AppDestination.OtpVerification.createRoute(phoneNumber)) },
                onUserPolicyClick = { navController.navigate(AppDestination.ProfileUserPolicy.route) },
                onPrivacyPolicyClick = { navController.navigate(AppDestination.ProfilePrivacyPolicy.route) }
            )
        }
        // The phone argument is a nullable string that defaults to empty, so createRoute with no
        // number, as used by register, still matches this route.
        composable(
            route = AppDestination.OtpVerification.route,
            arguments = listOf(
                navArgument("phone") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                }
            )
        ) {
            val vm = hiltViewModel<OtpVerificationViewModel>()
            OtpVerificationRoute(
                viewModel = vm,
                onNavigateBack = { navController.popBackStack() },
                onLoginSuccess = {
                    navController.navigate(
                        AppDestination.HomeRecommendation.route,
                        navOptions {
                            // This pops up to phone login, the same as the direct login success,
                            // clearing the alternate login and OTP pages above it.
                            popUpTo(AppDestination.PhoneLogin.route) { inclusive = true }
                            launchSingleTop = true
                        }
                    )
                }
            )
        }
        composable(AppDestination.Register.route) {
            val vm = hiltViewModel<RegisterViewModel>()
            RegisterRoute(
                viewModel = vm,
                onBack = { navController.popBackStack() },
                onOtp = { navController.navigate(AppDestination.OtpVerification.createRoute()) },
                onOtpAgain = { navController.navigate(AppDestination.OtpVerification.createRoute()) },
                onUserPolicy = { navController.navigate(AppDestination.ProfileUserPolicy.route) },
                onPrivacy = { navController.navigate(AppDestination.ProfilePrivacyPolicy.route) }
            )
        }
        composable(AppDestination.HomeTabUnselected.route) {
            // The two home tab screens get only the shared tab router.
            HomeTabUnselectedScreen(onTab)
        }
        composable(AppDestination.HomeTabSelected.route) {
            HomeTabSelectedScreen(onTab)
        }
        composable(AppDestination.HomeRecommendation.route) {
            // Home is where a newer version is announced, at most once per process.
            LaunchedEffect(Unit) {
                // A null cast, meaning the application is not a HappyCommunityApp, is passed on as
                // null for checkVersionUpdate to handle.
                checkVersionUpdate(context.applicationContext as? HappyCommunityApp, navController)
            }
            // The composable's own scope and back stack entry are passed to the destination along
            // with the shared router.
            HomeRecommendationDestination(onTab, navController, this, it)
        }
        composable(AppDestination.HomeRecommendationExpanded.route) {
            // The expanded feed uses the same router and controller as the normal home feed.
            HomeRecommendationExpandedDestination(onTab, navController, this, it)
        }
        // The 资讯 channel: its 推荐 category goes back to the home feed, and an article is handed
        // to the detail through SelectedContentStore before the detail opens.
        composable(AppDestination.ArticleList.route) {
            // The view model is scoped to this back stack entry through hiltViewModel.
            ArticleListRoute(
                viewModel = hiltViewModel<ArticleListViewModel>(),
                onTabItemClick = onTab,
                onCategoryClick = onChannel,
                onArticleClick = { id ->
                    SelectedContentStore.selectArticle(id)
                    navController.navigate(AppDestination.ArticleDetail.route)
                },
                onSearchClick = { navController.navigate(AppDestination.SearchResult.createRoute()) }
            )
        }
        composable(AppDestination.ArticleDetail.route) {
            // The article detail gets only a back action. Which article to show comes from the
            // store.
            ArticleDetailRoute(viewModel = hiltViewModel<ArticleDetailViewModel>(), onBack = { navController.popBackStack() })
        }
        composable(AppDestination.EpisodeSelection.route) {
            val vm = hiltViewModel<EpisodeSelectionViewModel>()
            EpisodeSelectionRoute(
                viewModel = vm,
                onEpisodeOpened = { dramaId, episodeNumber ->
                    SelectedContentStore.selectDrama(dramaId, episodeNumber)
                    navController.navigate(AppDestination.TheaterSwipeInteraction.route)
                }
            )
        }
        composable(AppDestination.PlaybackSpeed.route) {
            val vm = hiltViewModel<PlaybackSpeedViewModel>()
            PlaybackSpeedRoute(viewModel = vm, onBack = { navController.popBackStack() })
        }
        composable(AppDestination.CommentListCollapsed.route) {
            val vm = hiltViewModel<CommentListCollapsedViewModel>()
            // Expanding replies pushes the expanded list on top of the collapsed one, so back
            // returns to the collapsed view.
            CommentListCollapsedRoute(
                viewModel = vm,
                onBack = { navController.popBackStack() },
                onExpandReplies = { navController.navigate(AppDestination.CommentListExpanded.route) }
            )
        }
        composable(AppDestination.CommentListExpanded.route) {
            val vm = hiltViewModel<CommentListExpandedViewModel>()
            CommentListExpandedRoute(viewModel = vm, onBack = { navController.popBackStack() })
        }
        composable(AppDestination.ShareSheet.route) {
            val vm = hiltViewModel<ShareSheetViewModel>()
            ShareSheetRoute(viewModel = vm, onNavigateBack = { navController.popBackStack() })
        }
        composable(AppDestination.AddToFavorites.route) {
            val vm = hiltViewModel<AddToFavoritesViewModel>()
            AddToFavoritesRoute(viewModel = vm, onBack = { navController.popBackStack() })
        }
        composable(AppDestination.BenefitsPrimary.route) {
            val vm = hiltViewModel<BenefitsPrimaryViewModel>()
            // Service terms and privacy both open the same benefits policy page.
            BenefitsPrimaryRoute(
                viewModel = vm,
                onDismiss = { navController.popBackStack() },
                onServiceTermsClick = { navController.navigate(AppDestination.BenefitsPrivacyPolicy.route) },
                onPrivacyClick = { navController.navigate(AppDestination.BenefitsPrivacyPolicy.route) }
            )
        }
        composable(AppDestination.BenefitsSecondary.route) {
            val vm = hiltViewModel<BenefitsSecondaryViewModel>()
            // The secondary benefits action also leads to the benefits policy page.
            BenefitsSecondaryRoute(
                viewModel = vm,
                onDismiss = { navController.popBackStack() },
                onAction = { navController.navigate(AppDestination.BenefitsPrivacyPolicy.route) }
            )
        }
        composable(AppDestination.BenefitsPrivacyPolicy.route) {
            val vm = hiltViewModel<BenefitsPrivacyPolicyViewModel>()
            // The benefits policy page links on to the profile privacy and user policy pages,
            // which are stacked on top of it.
            BenefitsPrivacyPolicyRoute(
                viewModel = vm,
                onDismiss = { navController.popBackStack() },
                onPrivacyPolicyClick = { navController.navigate(AppDestination.ProfilePrivacyPolicy.route) },
                onMembershipClick = { navController.navigate(AppDestination.ProfileUserPolicy.route) }
            )
        }
        composable(AppDestination.TheaterHome.route) {
            // The theater destinations are extension functions on the composable's
            // AnimatedContentScope, so they are called with that scope as receiver.
            theaterHomeRouteContent(onTab, navController, it)
        }
        composable(AppDestination.TheaterNewReleases.route) {
            theaterNewReleasesRouteContent(onTab, navController, it)
        }
        composable(AppDestination.TheaterRanking.route) {
            theaterRankingDestination(navController, onTab)
        }
        composable(AppDestination.TheaterSwipeInteraction.route) {
            // The selection is read straight from the store at composition, so this destination
            // depends on callers setting it before they navigate here.
            val selectedContent = SelectedContentStore.selectedDrama.value
            val swipePlayKey = selectedContent?.dramaId
            val swipePlayStartEpisode = selectedContent?.startEpisode
            // Keyed on drama id and start episode, so playback restarts only when the selection
            // changes. Re-entering with the same drama and episode does not re-run
            // playSelectedDrama. This destination draws no UI of its own.
            LaunchedEffect(swipePlayKey, swipePlayStartEpisode) {
                playSelectedDrama(context, selectedContent, navController)
            }
        }
        // The keyword argument is nullable and defaults to an empty string, so plain searches and
        // fixed-keyword searches share one route.
        composable(
            route = AppDestination.SearchResult.route,
            arguments = listOf(
                navArgument("keyword") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                }
            )
        ) {
            val vm = hiltViewModel<SearchResultViewModel>()
            SearchResultRoute(
                viewModel = vm,
                onBack = { navController.popBackStack() },
                onRanking = { navController.navigate(AppDestination.TheaterRanking.route) },
                onNewReleases = { navController.navigate(AppDestination.TheaterNewReleases.route) },
                onHotSearch = { navController.navigate(AppDestination.SearchResult.createRoute("热播")) },
                onClassic = { navController.navigate(AppDestination.SearchResult.createRoute("经典好剧")) },
                onFilter = { navController.navigate(AppDestination.Filter.route) },
                onDrama = { dramaId ->
                    SelectedContentStore.selectDrama(dramaId)
                    navController.navigate(AppDestination.TheaterSwipeInteraction.route)
                }
            )
        }
        composable(AppDestination.Filter.route) {
            val vm = hiltViewModel<FilterViewModel>()
            // Filter results are handled the same way as search results: store the drama, then
            // open the player.
            FilterRoute(
                viewModel = vm,
                onBack = { navController.popBackStack() },
                onDrama = { dramaId ->
                    SelectedContentStore.selectDrama(dramaId)
                    navController.navigate(AppDestination.TheaterSwipeInteraction.route)
                }
            )
        }
        composable(AppDestination.HotRankingTips.route) {
            HotRankingTipsScreen(onBack = { navController.popBackStack() })
        }
        composable(AppDestination.CommentEditor.route) {
            // The comment editor only gets a back action, and the view model handles the rest.
            val vm = hiltViewModel<CommentEditorViewModel>()
            CommentEditorRoute(viewModel = vm, onBack = { navController.popBackStack() })
        }
    }
}

// The logout launcher, the bottom-tab routing, the privacy and policy dialog flags, and the
// personal center destination.
private fun sessionOf(state: State<AuthSession>): AuthSession = state.value

private fun launchLogout(
    scope: CoroutineScope,
    entryPoint: NavSessionEntryPoint,
    context: Context,
    controller: NavHostController,
) {
    // The launch returns immediately. logoutAndNavigate runs in the caller's scope and is
    // cancelled if that scope ends first.
    scope.launch {
        logoutAndNavigate(entryPoint, context, controller)
    }
}

private fun onTabSelected(
    controller: NavHostController,
    sessionState: State<AuthSession>,
    item: HappyCommunityTabItem,
) {
    // Login state is read at tap time, so a tap on 赚钱 right after logging in already goes to the
    // earning center.
    val loggedIn = sessionState.value.isLoggedIn
    // Targets are chosen by the item's label text. Any label other than the four listed maps to
    // null, and the tap is ignored.
    val target =
        when (item.label) {
            "首页" -> AppDestination.HomeRecommendation.route
            "剧场" -> AppDestination.TheaterHome.route
            "赚钱" -> if (loggedIn) AppDestination.PangleCenter.route else AppDestination.PhoneLogin.route
            "我的" -> AppDestination.PersonalCenter.route
            else -> null
        }
    // Comparing with the current route makes a tap on the active tab do nothing. For example,
    // tapping 剧场 while on the theater home performs no navigation.
    val current = controller.currentDestination?.route
    if (target == null || target == current) return
    controller.navigate(target) {
        // Popping to home (the first page once the launch gate is gone) with saveState, and
        // navigating with restoreState, keeps each tab's back stack; launchSingleTop stops repeated
        // taps from stacking copies of a tab.
        popUpTo(AppDestination.HomeRecommendation.route) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * The dialog-flag helpers read and write the MutableState that the launch gate remembers. Because
 * it is Compose state, writes recompose the gate and re-key its effects.
 */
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

/**
 * The order matters: agreement is recorded first, then the dialog closes, which re-keys the gate's
 * launchAfterPrivacy effect, and then the Activity is told.
 */
private fun agreePrivacyPolicy(
    app: HappyCommunityApp?,
    context: Context,
    privacyDialogOpen: MutableState<Boolean>,
) {
    // When the application is not a HappyCommunityApp, nothing is persisted and only the dialog
    // closes.
    app?.markPrivacyPolicyAgreed()
    setPrivacyDialogOpen(privacyDialogOpen, false)
    // Only a MainActivity found in the context chain is notified. Other Activities and a missing
    // Activity are skipped.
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
    // The link flag is set before navigating, so the dialog is already hidden on the frame where
    // the policy page appears.
    setPolicyLinkOpen(policyLinkOpen, true)
    controller.navigate(AppDestination.ProfileUserPolicy.route)
}

private fun openProfilePrivacyPolicy(
    controller: NavHostController,
    policyLinkOpen: MutableState<Boolean>,
) {
    // The same order is used for the privacy policy: hide the dialog, then push the page.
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
    context: Context,
) {
    // Kept per application context. The cast gives null when the application is not a
    // HappyCommunityApp, and tracking is then skipped.
    val app =
        remember(context.applicationContext) {
            context.applicationContext as? HappyCommunityApp
        }
    // Runs once per composition of this destination and records whatever route is current at that
    // moment.
    LaunchedEffect(Unit) {
        app?.trackNavRoute(controller.currentDestination?.route)
    }
    // The callbacks are passed by position, so their order must match PersonalCenterRoute's
    // parameter list exactly. Swapping two of them would silently wire a button to the wrong page.
    PersonalCenterRoute(
        onSwitchAppTab,
        { navigateProfileDrawerOrLogin(controller, sessionState) },
        onLogout,
        { controller.navigate(AppDestination.PhoneLogin.route) },
        { navigateProfileScanOrLogin(controller, sessionState) },
        { navigateWalletPointsOrLogin(controller, sessionState) },
        { navigateWalletBalanceOrLogin(controller, sessionState) },
        { navigateProfileMessageList(controller, sessionState) },
        { navigateProfileMentorDetail(controller, sessionState) },
        { navigateProfileFansTaskCompletion(controller, sessionState) },
        { navigateProfileServicePopup(controller, sessionState) },
        { navigateProfileNewbieGuide(controller, sessionState) },
        { navigateToLoginIfLoggedOut(controller, sessionState) },
        { dramaId ->
            SelectedContentStore.selectDrama(dramaId)
            controller.navigate(AppDestination.TheaterSwipeInteraction.route)
        },
        { navigateProfilePersonalInfo(controller, sessionState) },
    )
}

/**
 * The drawer, scan and two wallet handlers follow the same rule as the handlers below: read
 * isLoggedIn when clicked, open the page if true, otherwise push phone login.
 */
private fun navigateProfileDrawerOrLogin(
    controller: NavHostController,
    sessionState: State<AuthSession>,
) {
    // The session is read from the State at click time, so logging in and returning makes the next
    // click open the drawer.
    if (sessionState.value.isLoggedIn) {
        controller.navigate(AppDestination.ProfileDrawer.route)
    } else {
        controller.navigate(AppDestination.PhoneLogin.route)
    }
}

private fun navigateProfileScanOrLogin(
    controller: NavHostController,
    sessionState: State<AuthSession>,
) {
    if (sessionState.value.isLoggedIn) {
        controller.navigate(AppDestination.ProfileScan.route)
    } else {
        controller.navigate(AppDestination.PhoneLogin.route)
    }
}

private fun navigateWalletPointsOrLogin(
    controller: NavHostController,
    sessionState: State<AuthSession>,
) {
    if (sessionState.value.isLoggedIn) {
        // Points opens directly. Balance is also money-gated on arrival by MoneyGatedRoute.
        controller.navigate(AppDestination.WalletPoints.route)
    } else {
        controller.navigate(AppDestination.PhoneLogin.route)
    }
}

private fun navigateWalletBalanceOrLogin(
    controller: NavHostController,
    sessionState: State<AuthSession>,
) {
    if (sessionState.value.isLoggedIn) {
        // Even for a logged-in user, the balance page may close itself at once if the money gate
        // hides it.
        controller.navigate(AppDestination.WalletBalance.route)
    } else {
        controller.navigate(AppDestination.PhoneLogin.route)
    }
}

// Profile navigation handlers open their destination only for a logged-in user and send
// everyone else to the phone login screen.
private fun navigateProfileMessageList(
    navController: NavHostController,
    authSession: State<AuthSession>
) {
    // Logged-out users land on phone login, and its success path pops back to home, not to this
    // page.
    if (authSession.value.isLoggedIn) {
        navController.navigate(AppDestination.ProfileMessageList.route)
    } else {
        navController.navigate(AppDestination.PhoneLogin.route)
    }
}

private fun navigateProfileMentorDetail(
    navController: NavHostController,
    authSession: State<AuthSession>
) {
    if (authSession.value.isLoggedIn) {
        navController.navigate(AppDestination.ProfileMentorDetail.route)
    } else {
        navController.navigate(AppDestination.PhoneLogin.route)
    }
}

private fun navigateProfileFansTaskCompletion(
    navController: NavHostController,
    authSession: State<AuthSession>
) {
    if (authSession.value.isLoggedIn) {
        navController.navigate(AppDestination.ProfileFansTaskCompletion.route)
    } else {
        navController.navigate(AppDestination.PhoneLogin.route)
    }
}

private fun navigateProfileServicePopup(
    navController: NavHostController,
    authSession: State<AuthSession>
) {
    if (authSession.value.isLoggedIn) {
        navController.navigate(AppDestination.ProfileServicePopup.route)
    } else {
        navController.navigate(AppDestination.PhoneLogin.route)
    }
}

private fun navigateProfileNewbieGuide(
    navController: NavHostController,
    authSession: State<AuthSession>
) {
    if (authSession.value.isLoggedIn) {
        navController.navigate(AppDestination.ProfileNewbieGuide.route)
    } else {
        navController.navigate(AppDestination.PhoneLogin.route)
    }
}

private fun navigateProfilePersonalInfo(
    navController: NavHostController,
    authSession: State<AuthSession>
) {
    if (authSession.value.isLoggedIn) {
        navController.navigate(AppDestination.ProfilePersonalInfo.route)
    } else {
        navController.navigate(AppDestination.PhoneLogin.route)
    }
}

@Composable
private fun HomeRecommendationDestination(
    onNavigateFromHome: (HappyCommunityTabItem) -> Unit,
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // The view model is scoped to the home back stack entry, and the handlers below are built once
    // per controller.
    val viewModel: HomeRecommendationViewModel = hiltViewModel()
    // Keyed on navController, so each handler keeps one identity across recompositions and is
    // rebuilt only when a different controller is passed in. The 资讯 channel opens the article
    // list.
    val onNews = remember(navController) {
        { navController.navigate(AppDestination.ArticleList.route) }
    }
    val onHomeSearch = remember(navController) {
        { navController.navigate(AppDestination.SearchResult.createRoute()) }
    }
    // The expanded feed is pushed on top of home, and its collapse action pops back to it.
    val onExpand = remember(navController) {
        { navController.navigate(AppDestination.HomeRecommendationExpanded.route) }
    }
    val onEpisodeSelect = remember(navController) {
        { navController.navigate(AppDestination.EpisodeSelection.route) }
    }
    // This play handler opens the player without writing a selection, so the player uses whatever
    // drama SelectedContentStore already holds.
    val onTheaterSwipe = remember(navController) {
        { navController.navigate(AppDestination.TheaterSwipeInteraction.route) }
    }
    // When the feed requires login, phone login is pushed on top of home, and login success later
    // pops back down to home.
    val onPhoneLogin = remember(navController) {
        { navController.navigate(AppDestination.PhoneLogin.route) }
    }
    HomeRecommendationRoute(
        viewModel = viewModel,
        onBottomTabSelected = onNavigateFromHome,
        onNewsTabClick = onNews,
        onSearchClick = onHomeSearch,
        onMoreClick = onExpand,
        onDramaClick = onEpisodeSelect,
        onPlayClick = onTheaterSwipe,
        onRequireLogin = onPhoneLogin
    )
}

@Composable
private fun HomeRecommendationExpandedDestination(
    onNavigateFromHome: (HappyCommunityTabItem) -> Unit,
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // The expanded feed has its own view model, separate from the home feed's.
    val viewModel: HomeRecommendationExpandedViewModel = hiltViewModel()
    val onNews = remember(navController) {
        { navController.navigate(AppDestination.ArticleList.route) }
    }
    // The explicit () -> Unit type stops the lambda from taking on the Boolean that popBackStack
    // returns, which would give it the type () -> Boolean.
    val onCollapse: () -> Unit = remember(navController) {
        { navController.popBackStack() }
    }
    val onEpisodeSelect = remember(navController) {
        { navController.navigate(AppDestination.EpisodeSelection.route) }
    }
    // Comments open as the collapsed list on top of the expanded feed.
    val onComment = remember(navController) {
        { navController.navigate(AppDestination.CommentListCollapsed.route) }
    }
    // Like the home play handler, this opens the player without writing a new selection.
    val onTheaterSwipe = remember(navController) {
        { navController.navigate(AppDestination.TheaterSwipeInteraction.route) }
    }
    HomeRecommendationExpandedRoute(
        viewModel = viewModel,
        onTabSelected = onNavigateFromHome,
        onNewsTabClick = onNews,
        onActionClick = onCollapse,
        onExtraClick = onEpisodeSelect,
        onCommentClick = onComment,
        onWatchClick = onTheaterSwipe
    )
}

// Destination content for the theater home and theater new-releases routes:
// each creates its view model and wires navigation callbacks to the controller.
@Composable
private fun AnimatedContentScope.theaterHomeRouteContent(
    onTabSelected: (HappyCommunityTabItem) -> Unit,
    navController: NavHostController,
    entry: NavBackStackEntry,
) {
    // Scoped to the theater home back stack entry. Unlike the home destinations, the handlers
    // below are plain lambdas rebuilt on each recomposition.
    val model: TheaterHomeViewModel =
        hiltViewModel<TheaterHomeViewModel>()
    val onSearchClick: () -> Unit = {
        navController.navigate(AppDestination.SearchResult.createRoute())
    }
    val onFilterClick: () -> Unit = {
        navController.navigate(AppDestination.Filter.route)
    }
    // Each drama tap stores the id first, because the player route reads the selection from the
    // store and not from its route.
    val onDramaClick: (Long) -> Unit = { id ->
        SelectedContentStore.selectDrama(id)
        navController.navigate(AppDestination.TheaterSwipeInteraction.route)
    }
    TheaterHomeRoute(
        viewModel = model,
        onTabSelected = onTabSelected,
        onSearchClick = onSearchClick,
        onFilterClick = onFilterClick,
        onRetryClick = model::refresh,
        onItemClick = onDramaClick,
    )
}

@Composable
private fun AnimatedContentScope.theaterNewReleasesRouteContent(
    onTabSelected: (HappyCommunityTabItem) -> Unit,
    navController: NavHostController,
    entry: NavBackStackEntry,
) {
    // The new-releases view model is scoped to its own back stack entry, and its handlers push
    // pages on top of it.
    val model: TheaterNewReleasesViewModel =
        hiltViewModel<TheaterNewReleasesViewModel>()
    val onSearchClick: () -> Unit = {
        navController.navigate(AppDestination.SearchResult.createRoute())
    }
    val onTheaterHomeClick: () -> Unit = {
        navController.navigate(AppDestination.TheaterHome.route)
    }
    val onRankingClick: () -> Unit = {
        navController.navigate(AppDestination.TheaterRanking.route)
    }
    // The hot and classic buttons open search with fixed keywords, using the same strings as the
    // ranking page and search shortcuts.
    val onHotClick: () -> Unit = {
        navController.navigate(AppDestination.SearchResult.createRoute(keyword = "热播"))
    }
    val onClassicClick: () -> Unit = {
        navController.navigate(AppDestination.SearchResult.createRoute(keyword = "经典好剧"))
    }
    val onFilterClick: () -> Unit = {
        navController.navigate(AppDestination.Filter.route)
    }
    // Card taps follow the store-then-navigate rule for the player.
    val onDramaClick: (Long) -> Unit = { id ->
        SelectedContentStore.selectDrama(id)
        navController.navigate(AppDestination.TheaterSwipeInteraction.route)
    }
    TheaterNewReleasesRoute(
        viewModel = model,
        onTabClick = onTabSelected,
        onSearchClick = onSearchClick,
        onSelectionClick = onTheaterHomeClick,
        onRankingClick = onRankingClick,
        onHotClick = onHotClick,
        onClassicClick = onClassicClick,
        onFilterClick = onFilterClick,
        onCardClick = onDramaClick,
    )
}

@Composable
private fun AnimatedContentScope.theaterRankingDestination(
    navController: NavHostController,
    onTabSelected: (HappyCommunityTabItem) -> Unit,
) {
    // Ranking passes its handlers inline. Featured and new-drama links push the other theater
    // pages rather than popping back to them.
    val viewModel: TheaterRankingViewModel = hiltViewModel()
    TheaterRankingRoute(
        viewModel = viewModel,
        onTabClick = onTabSelected,
        onSearchClick = { navController.navigate(AppDestination.SearchResult.createRoute()) },
        onFeaturedClick = { navController.navigate(AppDestination.TheaterHome.route) },
        onNewDramaClick = { navController.navigate(AppDestination.TheaterNewReleases.route) },
        onHotClick = { navController.navigate(AppDestination.SearchResult.createRoute("热播")) },
        onClassicClick = { navController.navigate(AppDestination.SearchResult.createRoute("经典好剧")) },
        onFilterClick = { navController.navigate(AppDestination.Filter.route) },
        onDramaClick = { dramaId ->
            SelectedContentStore.selectDrama(dramaId)
            navController.navigate(AppDestination.TheaterSwipeInteraction.route)
        },
    )
}

// Shows the content only while money features are visible; otherwise leaves the screen.
@Composable
private fun MoneyGatedRoute(
    navController: NavHostController,
    content: @Composable () -> Unit,
) {
    // The delegate recomposes this wrapper whenever the gate flag changes, including while the
    // page is showing.
    val hideMoneyFeatures by MoneyFeatureGate.hideMoneyFeatures.collectAsStateWithLifecycle()
    if (hideMoneyFeatures) {
        // The pop runs in an effect, not during composition, and at most once while the flag stays
        // true. The content is not composed on the hidden path.
        LaunchedEffect(Unit) { navController.popBackStack() }
    } else {
        // Content is drawn only while the flag is false. If the flag turns true later, the content
        // leaves composition and the pop above runs.
        content()
    }
}

// Compares versions part by part; missing or non-numeric parts count as 0.
internal fun isVersionLessThan(current: String, latest: String): Boolean {
    val parse: (String) -> List<Int> = { v ->
        v.trimStart(*charArrayOf()).trim().split(*charArrayOf()).map {
            // Each part keeps only its leading digits, and a part with none counts as 0. For
            // example, 3beta gives 3, and beta gives 0.
            it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0
        }
    }
    val cur = parse(current)
    val lat = parse(latest)
    // The loop runs over the longer list, and the shorter one is padded with zeros through
    // getOrElse.
    val max = maxOf(cur.size, lat.size)
    for (i in 0 until max) {
        val c = cur.getOrElse(i) { 0 }
        val l = lat.getOrElse(i) { 0 }
        // The first differing part decides the result. Comparing 1,2 with 1,2,1 pads the first to
        // 1,2,0, and the third part gives 0 < 1, so the result is true.
        if (c < l) return true
        if (c > l) return false
    }
    // Equal versions, such as 1,2 against 1,2,0, reach here and are not reported as older.
    return false
}

/**
 * Walks baseContext links until an Activity is found. A chain that ends in a non-wrapper context,
 * such as the application's base context, gives null.
 */
internal tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

// Replaces the current page with the target so the back stack does not grow.
private fun replaceWalletPage(navController: NavHostController, targetRoute: String) {
    // Used only between the two wallet pages, so switching keeps a single wallet entry on the
    // stack.
    navController.navigate(targetRoute) {
        // The route of the entry being left is popped inclusively, so the target takes its place.
        // If there is no current entry, an empty route is passed instead.
        popUpTo(navController.currentBackStackEntry?.destination?.route ?: "") {
            inclusive = true
        }
        // launchSingleTop avoids a duplicate if the target is already on top after the pop.
        launchSingleTop = true
    }
}

private fun NavHostController.popToRouteOrNavigate(route: String) {
    // Pops to an existing copy of the route when one is on the stack, keeping that copy. Otherwise
    // it pushes a new one, and launchSingleTop prevents a duplicate when that route is already on
    // top.
    if (!popBackStack(route, inclusive = false)) {
        navigate(route, navOptions {
            launchSingleTop = true
        })
    }
}
