package bralatix.shequ.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationExpandedRoute
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationExpandedViewModel
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationRoute
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationViewModel

// Profile navigation handlers open their destination only for a logged-in user and send
// everyone else to the phone login screen.
private fun navigateProfileMessageList(
    navController: NavHostController,
    authSession: State<AuthSession>
) {
    // The session is read when the handler runs, not when it was built, so a login that happened
    // afterwards is seen. A guest is sent to phone login instead of the requested screen.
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

// Only guests are redirected; a logged-in user stays where they are.
private fun navigateToLoginIfLoggedOut(
    navController: NavHostController,
    authSession: State<AuthSession>
) {
    // A logged-in user gets no navigation at all from this call.
    if (!authSession.value.isLoggedIn) {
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
    onNavigateFromHome: (AppDestination) -> Unit,
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Inside a NavHost destination, hiltViewModel() uses the current back stack entry as its
    // owner. The view model therefore lives until this entry is popped.
    val viewModel: HomeRecommendationViewModel = hiltViewModel()
    // A single no-op handler is kept for this composition, so the route receives the same instance
    // on every recomposition.
    val onPlaceholderClick = remember { {} }
    // Keyed on navController, so each handler keeps one identity across recompositions and is
    // rebuilt only when a different controller is passed in.
    val onHomeSearch = remember(navController) {
        { navController.navigate(AppDestination.SearchResult.createRoute()) }
    }
    val onExpand = remember(navController) {
        { navController.navigate(AppDestination.HomeRecommendationExpanded.route) }
    }
    val onEpisodeSelect = remember(navController) {
        { navController.navigate(AppDestination.EpisodeSelection.route) }
    }
    val onTheaterSwipe = remember(navController) {
        { navController.navigate(AppDestination.TheaterSwipeInteraction.route) }
    }
    val onPhoneLogin = remember(navController) {
        { navController.navigate(AppDestination.PhoneLogin.route) }
    }
    HomeRecommendationRoute(
        viewModel = viewModel,
        onNavigateFromHome = onNavigateFromHome,
        onPlaceholderClick = onPlaceholderClick,
        onSearchClick = onHomeSearch,
        onExpandClick = onExpand,
        onEpisodeSelectClick = onEpisodeSelect,
        onTheaterSwipeClick = onTheaterSwipe,
        onPhoneLoginClick = onPhoneLogin
    )
}

@Composable
private fun HomeRecommendationExpandedDestination(
    onNavigateFromHome: (AppDestination) -> Unit,
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Scoped to this destination's back stack entry, so it is separate from the home screen's view
    // model.
    val viewModel: HomeRecommendationExpandedViewModel = hiltViewModel()
    val onPlaceholderClick = remember { {} }
    // The explicit () -> Unit type makes the lambda drop the Boolean that popBackStack returns.
    // Without it, the lambda would be inferred as () -> Boolean. Collapsing pops this entry rather
    // than pushing a new one, so the previous screen is shown again.
    val onCollapse: () -> Unit = remember(navController) {
        { navController.popBackStack() }
    }
    val onEpisodeSelect = remember(navController) {
        { navController.navigate(AppDestination.EpisodeSelection.route) }
    }
    val onComment = remember(navController) {
        { navController.navigate(AppDestination.CommentListCollapsed.route) }
    }
    val onTheaterSwipe = remember(navController) {
        { navController.navigate(AppDestination.TheaterSwipeInteraction.route) }
    }
    HomeRecommendationExpandedRoute(
        viewModel = viewModel,
        onNavigateFromHome = onNavigateFromHome,
        onPlaceholderClick = onPlaceholderClick,
        onExpandedCollapseClick = onCollapse,
        onExpandedEpisodeSelectClick = onEpisodeSelect,
        onExpandedCommentClick = onComment,
        onTheaterSwipeClick = onTheaterSwipe
    )
}
