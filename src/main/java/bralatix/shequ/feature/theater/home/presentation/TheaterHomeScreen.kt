/*
 * Renders the theater home page from a view model's state. TheaterHomeRoute collects that state
 * and passes fixed view model callbacks to TheaterHomeScreen, which shows exactly one of three
 * branches: content, loading or error. TheaterHomeContent maps the domain content onto the shared
 * HomeContent layout and turns string item ids into Long theater ids.
 */
package bralatix.shequ.feature.theater.home.presentation

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.theater.home.domain.model.TheaterHomeContent

@Composable
fun TheaterHomeRoute(
    viewModel: TheaterHomeViewModel,
    onTabSelected: (HappyCommunityTabItem) -> Unit = {},
    onMoreClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onItemClick: (theaterId: Long) -> Unit = {},
) {
    // Collection follows the lifecycle, so the state stops updating while the screen is not at
    // least started.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on viewModel so the same function reference is kept across recompositions and only
    // rebuilt when the view model instance changes.
    val onCategorySelected = remember(viewModel) { viewModel::selectCategory }
    val onRefresh = remember(viewModel) { viewModel::refresh }
    TheaterHomeScreen(
        uiState = state,
        onCategorySelected = onCategorySelected,
        onRefresh = onRefresh,
        onTabSelected = onTabSelected,
        onMoreClick = onMoreClick,
        onRetryClick = onRetryClick,
        onItemClick = onItemClick,
    )
}

@Composable
fun TheaterHomeScreen(
    uiState: TheaterHomeUiState,
    onCategorySelected: (String?) -> Unit = {},
    onRefresh: () -> Unit = {},
    onTabSelected: (HappyCommunityTabItem) -> Unit = {},
    onMoreClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onItemClick: (theaterId: Long) -> Unit = {},
) {
    // Logs which of the content, loading or error states is being rendered.
    LaunchedEffect(uiState.isLoading, uiState.errorMessage, uiState.content) {
        // Reruns whenever loading, error or content changes, and uses the same priority as the
        // rendering below, so the log names the branch actually on screen.
        when {
            uiState.content != null -> {
                Log.d(
                    "TheaterHomeUI",
                    "render: content ready, cards=${uiState.content.cards.size}, selectedTab=${uiState.content.selectedTabId ?: "all"}",
                )
            }
            uiState.isLoading -> Log.d("TheaterHomeUI", "render: loading")
            else -> Log.e("TheaterHomeUI", "render: error, message=${uiState.errorMessage ?: "短剧内容加载失败"}")
        }
    }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background),
    ) {
        val screenWidth = maxWidth
        // The padding scales with the available width and is then clamped between the min and max
        // constants, so very narrow or wide screens keep bounded margins.
        val sidePadding = (screenWidth * THEATER_SIDE_PADDING_RATIO).coerceIn(
            THEATER_SIDE_PADDING_MIN,
            THEATER_SIDE_PADDING_MAX,
        )
        // Content takes priority over loading, so a refresh that still has content keeps showing
        // it. The error branch only runs when there is no content and nothing is loading, and
        // falls back to a fixed message when errorMessage is null.
        when {
            uiState.content != null -> {
                TheaterHomeContent(
                    content = uiState.content,
                    onCategorySelected = onCategorySelected,
                    onRefresh = onRefresh,
                    onTabSelected = onTabSelected,
                    onMoreClick = onMoreClick,
                    onItemClick = onItemClick,
                )
            }
            uiState.isLoading -> TheaterHomeLoading(sidePadding)
            else -> TheaterHomeError(
                message = uiState.errorMessage ?: "短剧内容加载失败",
                onRetryClick = onRetryClick,
            )
        }
    }
}

@Composable
private fun TheaterHomeContent(
    content: TheaterHomeContent,
    onCategorySelected: (String?) -> Unit,
    onRefresh: () -> Unit,
    onTabSelected: (HappyCommunityTabItem) -> Unit,
    onMoreClick: () -> Unit,
    onItemClick: (theaterId: Long) -> Unit,
) {
    // Card ids are strings, and a click only fires when the id parses as a Long. For example,
    // "123" reaches onItemClick as 123L, but "abc" gives null and the click is dropped. A null
    // selectedTabId is logged above as "all".
    HomeContent(
        swipeRefreshState = content.swipeRefreshState,
        tabs = content.tabs,
        selectedTabId = content.selectedTabId,
        drawerTabs = content.drawerTabs,
        drawerCardItems = content.drawerCardItems,
        cards = content.cards,
        onTabClick = onCategorySelected,
        onRefresh = onRefresh,
        onTabSelected = onTabSelected,
        onMoreClick = onMoreClick,
        onItemClick = { item -> item.id.toLongOrNull()?.let(onItemClick) },
    )
}
