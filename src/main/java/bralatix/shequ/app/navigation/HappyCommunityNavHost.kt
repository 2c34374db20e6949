package bralatix.shequ.app.navigation

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import androidx.navigation.navOptions
import dagger.hilt.android.EntryPointAccessors
import bralatix.shequ.HappyCommunityApp
import bralatix.shequ.core.ad.windmill.WindMillConstants
import bralatix.shequ.core.ad.windmill.WindMillSdkManager
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.pangle.PanglePlayletConfig
import bralatix.shequ.core.permission.PermissionRequestDialog
import bralatix.shequ.core.permission.PermissionType
import bralatix.shequ.core.permission.rememberPermissionRequestState
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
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

// Builds the NavHost graph and wires each destination to its screen, view model and navigation actions.
@Composable
fun HappyCommunityNavHost(
    navController: NavHostController
) {
    // The composition's context is kept for toasts, finding the activity and closing it, while its
    // application context keys the remembered lookups below.
    val context = LocalContext.current
    val app = context.applicationContext
    val entry = navController.currentBackStackEntryAsState().value
    val scope = rememberCoroutineScope()
    // Remembered on the application context, so the entry point and the two objects taken from it
    // are looked up once, not on every recomposition.
    val nav = remember(app) {
        EntryPointAccessors.fromApplication(app, NavSessionEntryPoint::class.java)
    }
    val store = remember(app) { nav.authSessionStore() }
    val auth = remember(app) { nav.authRemoteRepository() }
    val state = store.sessionFlow.collectAsStateWithLifecycle()
    val session = sessionOf(state)
    // Keyed on the token, so the effect is cancelled and started again whenever the session's
    // token changes. The state is read again inside because the effect runs after composition. A
    // blank token skips the refresh.
    LaunchedEffect(session.token) {
        if (sessionOf(state).token.isBlank()) return@LaunchedEffect
        auth.refreshSessionFromCachedToken()
    }
    // Keyed on Unit, so this collection starts once and runs for as long as this host stays
    // composed. Each expiry event goes to the same handler with the host's context and controller.
    LaunchedEffect(Unit) {
        store.sessionExpiredEvents.collect {
            onSessionExpired(context, navController)
        }
    }
    val onHome = { openHome(scope, nav, context, navController) }
    val onTab = { selected: HappyCommunityTabItem -> onTabSelected(navController, state, selected) }
    // The channel is stored before any navigation, so the home screen finds the new value when it
    // is shown.
    val onChannel = { channel: String ->
        SelectedContentStore.selectHomeChannel(channel)
        if (!navController.popBackStack(AppDestination.HomeRecommendation.route, inclusive = false)) {
            navController.navigate(
                AppDestination.HomeRecommendation.route,
                navOptions {
                    launchSingleTop = true
                    restoreState = true
                    popUpTo(AppDestination.HomeRecommendation.route) { saveState = true }
                }
            )
        }
    }
    NavHost(
        navController = navController,
        startDestination = AppDestination.LaunchGate.route
    ) {
        composable(AppDestination.LaunchGate.route) {
            // The safe cast yields null when the application is not a HappyCommunityApp. A null
            // app counts as not agreed, so the dialog is shown.
            val communityApp = remember(context.applicationContext) {
                context.applicationContext as? HappyCommunityApp
            }
            // remember has no key, so agreement is read only on first composition. Later changes
            // come only through the callbacks that change this state.
            val showDialog = remember {
                mutableStateOf(!(communityApp != null && communityApp.privacyPolicyAgreed()))
            }
            // While this is true the dialog is hidden even though agreement is still missing,
            // which lets the gate leave the screen to show a policy page.
            val gateDismissed = remember { mutableStateOf(false) }
            LaunchedEffect(Unit) {
                launchGateEffect(context)
            }
            val navEntry = navController.currentBackStackEntryAsState()
            val backStackEntry = navEntry.value
            // Keyed on the current back stack entry, so this runs again whenever the stack
            // changes, including a return to the gate from a policy page.
            LaunchedEffect(backStackEntry) {
                privacyEntryEffect(navEntry, gateDismissed)
            }
            // The dialog shows only while agreement is missing and the gate has not been
            // dismissed.
            if (isPrivacyDialogShown(showDialog) && !isPrivacyDialogDismissed(gateDismissed)) {
                FirstLaunchPrivacyDialog(
                    onAgree = {
                        onPrivacyAgree(communityApp, context, showDialog)
                    },
                    onDisagree = {
                        context.findActivity()?.finish()
                    },
                    onPolicy = {
                        onPrivacyCancel(navController, gateDismissed)
                    },
                    onPolicyClose = {
                        onPrivacyPolicyOpen(navController, gateDismissed)
                    }
                )
            }
            // Keyed on the dialog's visibility, so this runs on first show and again once agreeing
            // hides the dialog.
            LaunchedEffect(isPrivacyDialogShown(showDialog)) {
                privacyGateEffect(context, showDialog, navController)
            }
        }
        composable(AppDestination.PangleCenter.route) {
            val loggedIn = sessionOf(state).isLoggedIn()
            // Restarts when the login state flips. The current session is passed as state, not as
            // the captured boolean.
            LaunchedEffect(loggedIn) {
                pangleLoginEffect(navController, state)
            }
            // The permission dialog is composed on every pass. The ad callbacks below only ask it
            // to request.
            val adPermission = rememberPermissionRequestState(PermissionType.AD)
            PermissionRequestDialog(adPermission)
            PangleCenterRoute(
                onRewardVideo = { sessionKey, taskIndex, welfareCode ->
                    val activity = context.findActivity()
                    if (activity == null) {
                        Toast.makeText(context, "当前页面无法展示激励视频", Toast.LENGTH_SHORT).show()
                        return@PangleCenterRoute
                    }
                    if (!adPermission.hasPermission()) {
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
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                onSignIn = { onResult ->
                    val activity = context.findActivity()
                    if (activity == null) {
                        // The caller is told false here, so it is not left waiting when no
                        // activity exists.
                        Toast.makeText(context, "当前页面无法展示激励视频", Toast.LENGTH_SHORT).show()
                        onResult(false)
                        return@PangleCenterRoute
                    }
                    if (!adPermission.hasPermission()) {
                        adPermission.requestPermission()
                    }
                    WindMillSdkManager.showRewardVideo(
                        activity = activity,
                        placementId = "YOUR_MONEY_SIGN_IN_PLACEMENT_ID",
                        userId = "money_sign_in",
                        sceneDesc = "赚钱-每日签到"
                    ) { granted, message ->
                        if (!granted && message.isNotBlank()) {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                        }
                        // onResult is called on every finished attempt, with granted true or
                        // false. Failures with a blank message still report false.
                        onResult(granted)
                    }
                },
                onMiniGame = {
                    val activity = context.findActivity()
                    if (activity == null) {
                        Toast.makeText(context, "当前页面无法展示激励视频", Toast.LENGTH_SHORT).show()
                        return@PangleCenterRoute
                    }
                    if (!adPermission.hasPermission()) {
                        adPermission.requestPermission()
                    }
                    WindMillSdkManager.showRewardVideo(
                        activity = activity,
                        placementId = "YOUR_MONEY_MINI_GAME_PLACEMENT_ID",
                        userId = "money_mini_game",
                        sceneDesc = "赚钱-小游戏",
                        typeOverride = "12"
                    ) { success, message ->
                        if (!success && message.isNotBlank()) {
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
                onTab = onTab
            )
        }
        composable(AppDestination.PersonalCenter.route) {
            personalCenterRoute(context, navController, onTab, state, onHome)
        }
        composable(AppDestination.ProfileMentorPopup.route) {
            ProfileMentorPopupRoute(
                onBack = { navController.popBackStack() },
                onDetail = {
                    navController.navigate(AppDestination.ProfileMentorDetail.route) {
                        // The popup is removed as the detail opens, so back from the detail skips
                        // the popup.
                        popUpTo(AppDestination.ProfileMentorPopup.route) { inclusive = true }
                    }
                }
            )
        }
        composable(AppDestination.ProfileMentorDetail.route) {
            ProfileMentorDetailRoute(
                onBack = { navController.popBackStack() },
                onReferral = {
                    navController.navigate(AppDestination.ProfileReferralCode.route) {
                        // Mentor detail and referral code each remove themselves when opening the
                        // other, so moving between them never grows the back stack.
                        popUpTo(AppDestination.ProfileMentorDetail.route) { inclusive = true }
                    }
                }
            )
        }
        composable(AppDestination.ProfileFansPopup.route) {
            ProfileFansPopupRoute(onBack = { navController.popBackStack() })
        }
        composable(AppDestination.ProfileFansTaskCompletion.route) {
            FansTaskCompletionRoute(onBack = { navController.popBackStack() })
        }
        composable(AppDestination.ProfileNewbieGuide.route) {
            ProfileNewbieGuideRoute(onBack = { navController.popBackStack() })
        }
        composable(AppDestination.ProfilePrivacyPolicy.route) {
            ProfilePrivacyPolicyRoute(
                onBack = { navController.popBackStack() },
                kind = ProfilePolicyKind.Privacy
            )
        }
        composable(AppDestination.ProfileUserPolicy.route) {
            ProfilePrivacyPolicyRoute(
                onBack = { navController.popBackStack() },
                kind = ProfilePolicyKind.User
            )
        }
        composable(AppDestination.ProfileServicePopup.route) {
            ProfileServicePopupRoute(onBack = { navController.popBackStack() })
        }
        composable(AppDestination.ProfileVersionUpdate.route) {
            val toastContext = LocalContext.current
            // Example: " v2.1.0 " gives "2.1.0" and then "V2.1.0". A blank value gives "V1.0".
            // trimStart drops every leading V or v, so "vV3" gives "V3", and the second trim
            // handles a space after the letter.
            val profileVersion = PanglePlayletConfig.latestVersionName.trim().ifBlank { "1.0" }.trimStart('V', 'v').trim()
            val version = "V$profileVersion"
            // Tapping update only shows a toast and closes the popup.
            ProfileVersionUpdatePopupRoute(
                onBack = { navController.popBackStack() },
                version = version,
                onUpdate = {
                    Toast.makeText(toastContext, "升级功能开发中，敬请期待", Toast.LENGTH_SHORT).show()
                    navController.popBackStack()
                }
            )
        }
        composable(AppDestination.ProfileDrawer.route) {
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
            // Logging out from personal info goes through the same home routine as the other
            // logout and home actions.
            ProfilePersonalInfoRoute(onBack = { navController.popBackStack() }, onLogout = onHome)
        }
        composable(AppDestination.ProfileReferralCode.route) {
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
            ProfileAccountSecurityRoute(
                onBack = { navController.popBackStack() },
                onBindAlipay = { navController.navigate(AppDestination.ProfileBindAlipay.route) },
                onBindWeChat = { navController.navigate(AppDestination.ProfileBindWeChat.route) },
                onLogout = onHome
            )
        }
        composable(AppDestination.ProfileBindAlipay.route) {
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
        composable(
            route = AppDestination.ProfileMessageDetail.route,
            arguments = listOf(navArgument("id") {
                type = NavType.LongType
                defaultValue = 0L
            })
        ) {
            ProfileMessageDetailRoute(onBack = { navController.popBackStack() })
        }
        composable(AppDestination.ProfileScan.route) {
            ProfileScanRoute(onBack = { navController.popBackStack() })
        }
        composable(AppDestination.WalletPoints.route) {
            WalletPointsRoute(
                onBack = { navController.popBackStack() },
                onExchange = { navController.navigate(AppDestination.PointsExchangeBalance.route) },
                onBalance = { replaceWalletPage(navController, AppDestination.WalletBalance.route) }
            )
        }
        composable(AppDestination.WalletBalance.route) {
            // The four money pages are each wrapped in MoneyGatedRoute with the same controller.
            // Only their content differs.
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
                WithdrawDetailRoute(onBack = { navController.popBackStack() })
            }
        }
        composable(AppDestination.PointsExchangeBalance.route) {
            MoneyGatedRoute(navController) {
                PointsExchangeBalanceRoute(onBack = { navController.popBackStack() })
            }
        }
        // Finishing onboarding removes it from the back stack, and singleTop avoids a second home
        // entry if home is already on top.
        composable(AppDestination.Onboarding.route) {
            val vm = hiltViewModel<OnboardingViewModel>()
            OnboardingRoute(vm, onDone = {
                navController.navigate(
                    AppDestination.HomeRecommendation.route,
                    navOptions {
                        popUpTo(AppDestination.Onboarding.route) { inclusive = true }
                        launchSingleTop = true
                    }
                )
            })
        }
        composable(AppDestination.PhoneLogin.route) {
            val vm = hiltViewModel<PhoneLoginViewModel>()
            PhoneLoginRoute(
                viewModel = vm,
                onDone = {
                    navController.navigate(
                        AppDestination.HomeRecommendation.route,
                        navOptions {
                            // Every login exit pops up to and including Onboarding. When
                            // Onboarding is not on the back stack nothing is popped by this rule.
                            popUpTo(AppDestination.Onboarding.route) { inclusive = true }
                            launchSingleTop = true
                        }
                    )
                },
                onAlternate = { navController.navigate(AppDestination.AlternatePhoneLogin.route) },
                onBack = { navController.popBackStack() },
                onUserPolicy = { navController.navigate(AppDestination.ProfileUserPolicy.route) },
                onPrivacy = { navController.navigate(AppDestination.ProfilePrivacyPolicy.route) }
            )
        }
        composable(AppDestination.AlternatePhoneLogin.route) {
            val vm = hiltViewModel<AlternatePhoneLoginViewModel>()
            AlternatePhoneLoginRoute(
                viewModel = vm,
                onBack = { navController.popBackStack() },
                onOtp = { phoneNumber -> navController.navigate(AppDestination.OtpVerification.createRoute(phoneNumber)) },
                onUserPolicy = { navController.navigate(AppDestination.ProfileUserPolicy.route) },
                onPrivacy = { navController.navigate(AppDestination.ProfilePrivacyPolicy.route) }
            )
        }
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
                onBack = { navController.popBackStack() },
                onDone = {
                    navController.navigate(
                        AppDestination.HomeRecommendation.route,
                        navOptions {
                            popUpTo(AppDestination.Onboarding.route) { inclusive = true }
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
            HomeTabUnselectedScreen(onTab)
        }
        composable(AppDestination.HomeTabSelected.route) {
            HomeTabSelectedScreen(onTab)
        }
        composable(AppDestination.HomeRecommendation.route) {
            homeRecommendationRoute(onTab, navController)
        }
        composable(AppDestination.HomeRecommendationExpanded.route) {
            homeRecommendationExpandedRoute(onTab, navController)
        }
        composable(AppDestination.EpisodeSelection.route) {
            val vm = hiltViewModel<EpisodeSelectionViewModel>()
            EpisodeSelectionRoute(
                viewModel = vm,
                onPlay = { dramaId, episodeNumber ->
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
            CommentListCollapsedRoute(viewModel = vm, onBack = { navController.popBackStack() })
        }
        composable(AppDestination.CommentListExpanded.route) {
            val vm = hiltViewModel<CommentListExpandedViewModel>()
            CommentListExpandedRoute(viewModel = vm, onBack = { navController.popBackStack() })
        }
        composable(AppDestination.ShareSheet.route) {
            val vm = hiltViewModel<ShareSheetViewModel>()
            ShareSheetRoute(viewModel = vm, onBack = { navController.popBackStack() })
        }
        composable(AppDestination.AddToFavorites.route) {
            val vm = hiltViewModel<AddToFavoritesViewModel>()
            AddToFavoritesRoute(viewModel = vm, onBack = { navController.popBackStack() })
        }
        composable(AppDestination.BenefitsPrimary.route) {
            val vm = hiltViewModel<BenefitsPrimaryViewModel>()
            BenefitsPrimaryRoute(
                viewModel = vm,
                onBack = { navController.popBackStack() },
                onPrivacy = { navController.navigate(AppDestination.BenefitsPrivacyPolicy.route) },
                onPrivacyAgain = { navController.navigate(AppDestination.BenefitsPrivacyPolicy.route) }
            )
        }
        composable(AppDestination.BenefitsSecondary.route) {
            val vm = hiltViewModel<BenefitsSecondaryViewModel>()
            BenefitsSecondaryRoute(
                viewModel = vm,
                onBack = { navController.popBackStack() },
                onPrivacy = { navController.navigate(AppDestination.BenefitsPrivacyPolicy.route) }
            )
        }
        composable(AppDestination.BenefitsPrivacyPolicy.route) {
            val vm = hiltViewModel<BenefitsPrivacyPolicyViewModel>()
            BenefitsPrivacyPolicyRoute(viewModel = vm, onBack = { navController.popBackStack() })
        }
        composable(AppDestination.TheaterHome.route) {
            theaterHomeRoute(onTab, navController)
        }
        composable(AppDestination.TheaterNewReleases.route) {
            theaterNewReleasesRoute(onTab, navController)
        }
        composable(AppDestination.TheaterRanking.route) {
            theaterRankingRoute(onTab, navController)
        }
        composable(AppDestination.TheaterSwipeInteraction.route) {
            // The selection is read during composition, and the effect is keyed on its drama id
            // and start episode. Choosing a different drama or episode restarts playback, but
            // choosing the same pair again does not. This destination draws no UI of its own.
            val selectedContent = SelectedContentStore.selectedDrama.value
            val swipePlayKey = selectedContent?.dramaId
            val swipePlayStartEpisode = selectedContent?.startEpisode
            LaunchedEffect(swipePlayKey, swipePlayStartEpisode) {
                theaterSwipeEffect(context, selectedContent, navController)
            }
        }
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
            HotRankingTipsScreen()
        }
        composable(AppDestination.CommentEditor.route) {
            val vm = hiltViewModel<CommentEditorViewModel>()
            CommentEditorRoute(viewModel = vm, onBack = { navController.popBackStack() })
        }
    }
}
