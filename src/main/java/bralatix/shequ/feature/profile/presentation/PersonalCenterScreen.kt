package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.theme.HappyCommunityColors

/**
 * Every callback defaults to a no-op, so callers pass only the ones they handle.
 */
@Composable
fun PersonalCenterRoute(
    onTabSelected: (HappyCommunityTabItem) -> Unit = {},
    onEditProfile: () -> Unit = {},
    onSettings: () -> Unit = {},
    onFollowClick: () -> Unit = {},
    onFansClick: () -> Unit = {},
    onLikesClick: () -> Unit = {},
    onCollectClick: () -> Unit = {},
    onHistoryClick: () -> Unit = {},
    onAvatarClick: () -> Unit = {},
    onNicknameClick: () -> Unit = {},
    onVipClick: () -> Unit = {},
    onMessageClick: () -> Unit = {},
    onWalletClick: () -> Unit = {},
    onItemSelected: (Long) -> Unit = {},
    onBackClick: () -> Unit = {},
) {
    val model: ProfileViewModel = hiltViewModel()
    // Collection pauses while the lifecycle is below STARTED and resumes afterwards.
    val state by model.uiState.collectAsStateWithLifecycle()
    val lifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
    // Re-registered whenever the lifecycle owner changes.
    DisposableEffect(lifecycleOwner) { personalCenterRouteEffect(lifecycleOwner, model, this) }
    // A null userInfo or newsNum shows 0, and negative counts are clamped, so -3 becomes 0.
    val newsCount = (state.userInfo?.newsNum ?: 0).coerceAtLeast(0)

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = HappyCommunityColors.background,
    ) {
        // Arguments are passed by position, and most share the type () -> Unit, so reordering
        // these or the callee's parameters would silently swap handlers without a compile error.
        personalCenterRouteContent(
            onTabSelected,
            onEditProfile,
            onSettings,
            onFollowClick,
            onFansClick,
            onLikesClick,
            onCollectClick,
            onHistoryClick,
            onAvatarClick,
            onNicknameClick,
            onVipClick,
            onMessageClick,
            onWalletClick,
            onItemSelected,
            newsCount,
            onBackClick,
            state = state,
        )
    }
}
