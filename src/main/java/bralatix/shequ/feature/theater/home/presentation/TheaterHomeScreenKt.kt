/*
 * Renders the theater home screen inside a constrained box and shows one of three states from
 * TheaterHomeUiState: loaded content inside pull-to-refresh, a centered loading message, or a
 * centered error message. Sizes come from the available width and height measured against a design
 * frame, and the smaller of the two factors scales the text. The whole box takes the state, a
 * density-based tap slop and the card and tab callbacks and passes them to
 * theaterHomeTouchHandler. The bottom tab bar is drawn last, above whichever state is shown.
 */
package bralatix.shequ.feature.theater.home.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import kotlin.math.min

// Size-aware body of the theater home screen: the pull-to-refresh content, the loading and
// error states, and the bottom tab bar.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BoxWithConstraintsScope.theaterHomeScreenContent(
    state: TheaterHomeUiState,
    onCardTap: () -> Unit,
    onTabSelected: (String) -> Unit,
    onRefresh: () -> Unit,
    onBottomTabSelected: (String) -> Unit,
    onProfileTapped: () -> Unit,
    onVideoCompleted: (String) -> Unit,
) {
    // Scale factors against a 375 x 812 design frame
    val scaleX = maxWidth.value / 375f
    val scaleY = maxHeight.value / 812f
    // Using the smaller factor keeps scaled text within both axes; a 414 x 896 box gives scaleX
    // 1.104 and scaleY 1.103, so scale is 1.103.
    val scale = min(scaleX, scaleY)
    // Converts 48 dp to pixels for the touch handler; at density 3.0 this is 144 px.
    val tapSlopPx = 48.dp.value * LocalDensity.current.density
    // Both keys are null while content is absent, so they stay unchanged through the loading and
    // error states.
    val tabs = state.content?.tabs
    val selectedTabId = state.content?.selectedTabId
    Box(
        // Gesture handling restarts whenever the tab list or the selected tab changes
        modifier = Modifier.fillMaxSize().pointerInput(tabs, selectedTabId) {
            // The state passed here is the one current when the keys last changed; changes to
            // other fields of state do not restart this block.
            theaterHomeTouchHandler(
                state = state,
                tapSlopPx = tapSlopPx,
                onCardTap = onCardTap,
                onTabSelected = onTabSelected
            )
        },
        contentAlignment = Alignment.TopStart
    ) {
        // Content is checked before isLoading, so content that is already shown stays on screen
        // during a refresh, with the refresh indicator instead of the loading text.
        when {
            state.content != null -> {
                val content = state.content
                PullToRefreshBox(isRefreshing = state.isRefreshing, onRefresh = onRefresh, modifier = Modifier.fillMaxSize()) {
                    // The refresh box's own scope is passed on as liveScope.
                    theaterHomeScreenLambda71(screenHeightDp = scaleY, content = content, scaleX = scaleX, scale = scale, onProfileTapped = onProfileTapped, onTabSelected = onTabSelected, onCardTap = onCardTap, onVideoCompleted = onVideoCompleted, liveScope = this)
                }
            }
            // Reached only when content is null.
            state.isLoading -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "短剧内容加载中...",
                    color = Color.White.copy(alpha = 0.88f),
                    style = TextStyle(
                        fontSize = 15.sp.scaled(scale),
                        fontWeight = FontWeight.Medium,
                        lineHeight = 15.sp.scaled(scale)
                    )
                )
            }
            else -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Also covers the case where content is null, loading is false and no errorMessage
                // is set. The padding scales with width: 24 at a width of 375 and about 26.5 at a
                // width of 414.
                Text(
                    text = state.errorMessage ?: "短剧内容加载失败",
                    modifier = Modifier.padding(horizontal = pxX(24f, scaleX)),
                    color = Color.White.copy(alpha = 0.88f),
                    style = TextStyle(
                        fontSize = 14.sp.scaled(scale),
                        fontWeight = FontWeight.Medium,
                        lineHeight = 20.sp.scaled(scale)
                    )
                )
            }
        }
        // Declared after the when so it draws above every state, pinned to the bottom edge of the
        // full-size Box.
        HappyCommunityTabBar(
            items = buildTheaterTabItems(),
            onTabSelected = { onBottomTabSelected(it.label) },
            modifier = Modifier.align(Alignment.BottomCenter)
        )
    }
}
