package bralatix.shequ.app.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.pangle.MoneyFeatureGate
import bralatix.shequ.feature.theater.ranking.presentation.TheaterRankingRoute
import bralatix.shequ.feature.theater.ranking.presentation.TheaterRankingViewModel

@Composable
private fun AnimatedContentScope.theaterRankingDestination(
    navController: NavHostController,
    onRankingAction: (RankingAction) -> Unit,
) {
    val viewModel: TheaterRankingViewModel = hiltViewModel()
    TheaterRankingRoute(
        viewModel = viewModel,
        onAction = onRankingAction,
        onOpenSearchPage = { navController.navigate(AppDestination.SearchResult.route) },
        onOpenTheaterHome = { navController.navigate(AppDestination.TheaterHome.route) },
        onOpenNewReleases = { navController.navigate(AppDestination.TheaterNewReleases.route) },
        onOpenSubmenuResult = { navController.navigate(AppDestination.SearchResult.createRoute("")) },
        onOpenShortPlayResult = { navController.navigate(AppDestination.SearchResult.createRoute("")) },
        onOpenFilter = { navController.navigate(AppDestination.Filter.route) },
        onOpenSwipe = { dramaId ->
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
    val hideMoneyFeatures by MoneyFeatureGate.hideMoneyFeatures.collectAsStateWithLifecycle()
    if (hideMoneyFeatures) {
        LaunchedEffect(Unit) { navController.popBackStack() }
    } else {
        content()
    }
}

// Compares versions part by part; missing or non-numeric parts count as 0.
private fun isVersionLessThan(current: String, latest: String): Boolean {
    val parse: (String) -> List<Int> = { v ->
        v.trimStart(*charArrayOf()).trim().split(*charArrayOf()).map {
            it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0
        }
    }
    val cur = parse(current)
    val lat = parse(latest)
    val max = maxOf(cur.size, lat.size)
    for (i in 0 until max) {
        val c = cur.getOrElse(i) { 0 }
        val l = lat.getOrElse(i) { 0 }
        if (c < l) return true
        if (c > l) return false
    }
    return false
}

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

// Replaces the current page with the target so the back stack does not grow.
private fun replaceWalletPage(navController: NavHostController, targetRoute: String) {
    navController.navigate(targetRoute) {
        popUpTo(navController.currentBackStackEntry?.destination?.route ?: "") {
            inclusive = true
        }
        launchSingleTop = true
    }
}

private fun NavHostController.popToRouteOrNavigate(route: String) {
    if (!popBackStack(route, inclusive = false)) {
        navigate(route, navOptions {
            launchSingleTop = true
        })
    }
}
