package bralatix.shequ.feature.profile.presentation

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.core.content.ProfileInteractionStore
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.feature.profile.presentation.favor.FavorListViewModel

/**
 * Binds the profile view model to the screen and forwards every callback unchanged. All callbacks
 * default to no-ops, so callers pass only the ones they handle.
 */
@Composable
fun PersonalCenterRoute(
    onTabClick: (HappyCommunityTabItem) -> Unit = {},
    onBack: () -> Unit = {},
    onUiRefresh: () -> Unit = {},
    onQuickAction1: () -> Unit = {},
    onQuickAction2: () -> Unit = {},
    onQuickAction3: () -> Unit = {},
    onQuickAction4: () -> Unit = {},
    onQuickAction5: () -> Unit = {},
    onQuickAction6: () -> Unit = {},
    onQuickAction7: () -> Unit = {},
    onQuickAction8: () -> Unit = {},
    onQuickAction9: () -> Unit = {},
    onQuickAction10: () -> Unit = {},
    versionReporter: (Long) -> Unit = {},
    selectedTab: Int = 0,
    onQuickAction11: () -> Unit = {},
    model: ProfileViewModel = hiltViewModel(),
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Refresh the user info each time the screen comes back to the foreground.
    DisposableEffect(lifecycleOwner, model) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                model.refreshUserInfoOnResume()
            }
        }
        // A lifecycle that is already resumed sends ON_RESUME to a newly added observer, so the
        // refresh also runs on first entry, not only on return.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            // Removing the observer on dispose keeps a replaced owner or model from firing
            // refreshes through a stale observer.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    PersonalCenterScreen(
        state = uiState,
        onTabClick = onTabClick,
        onBack = onBack,
        onUiRefresh = onUiRefresh,
        onQuickAction1 = onQuickAction1,
        onQuickAction2 = onQuickAction2,
        onQuickAction3 = onQuickAction3,
        onQuickAction4 = onQuickAction4,
        onQuickAction5 = onQuickAction5,
        onQuickAction6 = onQuickAction6,
        onQuickAction7 = onQuickAction7,
        onQuickAction8 = onQuickAction8,
        onQuickAction9 = onQuickAction9,
        onQuickAction10 = onQuickAction10,
        versionReporter = versionReporter,
        selectedTab = selectedTab,
        onQuickAction11 = onQuickAction11
    )
}

@Composable
private fun PersonalCenterScreen(
    state: ProfileUiState,
    onTabClick: (HappyCommunityTabItem) -> Unit,
    onBack: () -> Unit,
    onUiRefresh: () -> Unit,
    onQuickAction1: () -> Unit,
    onQuickAction2: () -> Unit,
    onQuickAction3: () -> Unit,
    onQuickAction4: () -> Unit,
    onQuickAction5: () -> Unit,
    onQuickAction6: () -> Unit,
    onQuickAction7: () -> Unit,
    onQuickAction8: () -> Unit,
    onQuickAction9: () -> Unit,
    onQuickAction10: () -> Unit,
    versionReporter: (Long) -> Unit,
    selectedTab: Int = 0,
    onQuickAction11: () -> Unit = {},
) {
    val headerState = rememberProfileHeaderState(state)
    val context = LocalContext.current
    val interactionVersion by ProfileInteractionStore.version.collectAsStateWithLifecycle()
    // hiltViewModel resolves against the same owner as the profile model, so both live and die
    // with this screen's entry.
    val favorListViewModel: FavorListViewModel = hiltViewModel()
    val favorUiState by favorListViewModel.uiState.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Reload the favorites each time the screen comes back to the foreground.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                favorListViewModel.refreshOnResume()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Saved so the chosen tab survives configuration changes and recreation. The history tab is
    // the initial choice.
    var selectedHistoryTab by rememberSaveable { mutableStateOf(ProfileHistoryTab.HISTORY) }
    // History and likes are read from the store, so an interactionVersion change forces a re-read.
    // Favorites come from the view model, so a new cards list re-derives them. Each tab shows at
    // most 6 entries.
    val interactionRecords = remember(interactionVersion, selectedHistoryTab, context, favorUiState.cards) {
        when (selectedHistoryTab) {
            ProfileHistoryTab.HISTORY -> ProfileInteractionStore.getHistoryCards(context, 6)
            ProfileHistoryTab.FAVORITE -> favorUiState.cards.take(6).map { it.toProfileInteractionCard() }
            ProfileHistoryTab.LIKE -> ProfileInteractionStore.getLikeCards(context, 6)
        }
    }
    // Logs only when the tab, the version or the record count changes. A reorder or swap of the
    // same count within one version is not logged.
    LaunchedEffect(selectedHistoryTab, interactionVersion, interactionRecords.size) {
        Log.d(
            "PersonalCenter",
            "tab=${selectedHistoryTab.title} version=$interactionVersion size=${interactionRecords.size} ids=${interactionRecords.joinToString { it.contentId }}"
        )
    }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F1116))
    ) {
        // Passing this BoxWithConstraints scope lets the content size itself from the measured
        // width and height.
        personalCenterContent(
            scope = this,
            onTabClick = onTabClick,
            headerState = headerState,
            onBack = onBack,
            onUiRefresh = onUiRefresh,
            onQuickAction1 = onQuickAction1,
            onQuickAction2 = onQuickAction2,
            onQuickAction3 = onQuickAction3,
            onQuickAction4 = onQuickAction4,
            onQuickAction5 = onQuickAction5,
            selectedTab = selectedTab,
            onQuickAction11 = onQuickAction11,
            onQuickAction6 = onQuickAction6,
            onQuickAction7 = onQuickAction7,
            onQuickAction8 = onQuickAction8,
            onQuickAction9 = onQuickAction9,
            onQuickAction10 = onQuickAction10,
            records = interactionRecords,
            selectedHistoryTab = selectedHistoryTab,
            onHistoryTabSelected = { selectedHistoryTab = it },
            versionReporter = versionReporter
        )
    }
}
