package bralatix.shequ.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.feature.theater.home.presentation.TheaterHomeRoute
import bralatix.shequ.feature.theater.home.presentation.TheaterHomeViewModel
import bralatix.shequ.feature.theater.newreleases.presentation.TheaterNewReleasesRoute
import bralatix.shequ.feature.theater.newreleases.presentation.TheaterNewReleasesViewModel

// Destination content for the theater home and theater new-releases routes:
// each creates its view model and wires navigation callbacks to the controller.
@Composable
private fun AnimatedContentScope.theaterHomeRouteContent(
    onItemClick: (Long) -> Unit,
    navController: NavHostController,
    entry: NavBackStackEntry,
) {
    // hiltViewModel scopes the model to the current back stack entry, so it lives as long as this
    // destination stays on the stack.
    val model: TheaterHomeViewModel =
        hiltViewModel<TheaterHomeViewModel>()
    val onSearchClick: () -> Unit = {
        navController.navigate(AppDestination.SearchResult.createRoute())
    }
    val onFilterClick: () -> Unit = {
        navController.navigate(AppDestination.Filter.route)
    }
    // The swipe route takes no id argument, so the chosen drama is handed over through
    // SelectedContentStore; it is stored before navigating so the next screen sees this id.
    val onDramaClick: (Long) -> Unit = { id ->
        SelectedContentStore.selectDrama(id)
        navController.navigate(AppDestination.TheaterSwipeInteraction.route)
    }
    TheaterHomeRoute(
        model = model,
        onItemClick = onItemClick,
        onSearchClick = onSearchClick,
        onFilterClick = onFilterClick,
        onDramaClick = onDramaClick,
    )
}

@Composable
private fun AnimatedContentScope.theaterNewReleasesRouteContent(
    onItemClick: (Long) -> Unit,
    navController: NavHostController,
    entry: NavBackStackEntry,
) {
    val model: TheaterNewReleasesViewModel =
        hiltViewModel<TheaterNewReleasesViewModel>()
    val onSearchClick: () -> Unit = {
        navController.navigate(AppDestination.SearchResult.createRoute())
    }
    // A plain navigate pushes a new home entry rather than returning to an existing one.
    val onTheaterHomeClick: () -> Unit = {
        navController.navigate(AppDestination.TheaterHome.route)
    }
    val onRankingClick: () -> Unit = {
        navController.navigate(AppDestination.TheaterRanking.route)
    }
    // These shortcuts open search results with a fixed keyword instead of a typed query.
    val onHotClick: () -> Unit = {
        navController.navigate(AppDestination.SearchResult.createRoute(keyword = "热播"))
    }
    val onClassicClick: () -> Unit = {
        navController.navigate(AppDestination.SearchResult.createRoute(keyword = "经典好剧"))
    }
    val onFilterClick: () -> Unit = {
        navController.navigate(AppDestination.Filter.route)
    }
    // Same hand-off as on the home screen: store the id first, then open the swipe route.
    val onDramaClick: (Long) -> Unit = { id ->
        SelectedContentStore.selectDrama(id)
        navController.navigate(AppDestination.TheaterSwipeInteraction.route)
    }
    TheaterNewReleasesRoute(
        model = model,
        onItemClick = onItemClick,
        onSearchClick = onSearchClick,
        onTheaterHomeClick = onTheaterHomeClick,
        onRankingClick = onRankingClick,
        onHotClick = onHotClick,
        onClassicClick = onClassicClick,
        onFilterClick = onFilterClick,
        onDramaClick = onDramaClick,
    )
}
