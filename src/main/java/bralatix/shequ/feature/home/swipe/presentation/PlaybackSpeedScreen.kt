/*
 * Shows a bottom panel of playback speeds and lets the user pick one. PlaybackSpeedViewModel loads
 * the content on creation. On each pick it asks the repository to store the speed and then
 * publishes the content the repository returns. PlaybackSpeedRoute collects that state and
 * redraws, highlighting the speed equal to the selected one. Tapping the backdrop or the back
 * arrow calls onBack, while taps inside the panel are absorbed.
 */
package bralatix.shequ.feature.home.swipe.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import bralatix.shequ.R
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.swipe.data.PlaybackSpeedContent
import bralatix.shequ.feature.home.swipe.data.PlaybackSpeedRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Starts as loading with no content; the route draws nothing until content arrives.
 */
data class PlaybackSpeedUiState(
    val isLoading: Boolean = true,
    val content: PlaybackSpeedContent? = null,
)

@HiltViewModel
class PlaybackSpeedViewModel @Inject constructor(
    private val repository: PlaybackSpeedRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(PlaybackSpeedUiState())
    val uiState: StateFlow<PlaybackSpeedUiState> = _uiState.asStateFlow()

    init {
        // The initial load runs in viewModelScope and is cancelled if the view model is cleared
        // first.
        viewModelScope.launch { apply(repository.fetchContent()) }
    }

    /**
     * Each tap launches its own coroutine, so with rapid taps the result applied last decides
     * which speed is shown as selected.
     */
    fun selectSpeed(speed: Float) {
        viewModelScope.launch { apply(repository.selectSpeed(speed)) }
    }

    /**
     * Shared by load and select. A success replaces the content. An error, such as an unsupported
     * speed, only clears the loading flag and keeps the previous content, so the old selection
     * stays highlighted.
     */
    private fun apply(result: AppResult<PlaybackSpeedContent>) {
        if (result is AppResult.Success) _uiState.update { it.copy(isLoading = false, content = result.data) }
        else _uiState.update { it.copy(isLoading = false) }
    }
}

/** 倍速面板：点击遮罩或返回箭头关闭，点选一档倍速即生效。 */
@Composable
fun PlaybackSpeedRoute(
    viewModel: PlaybackSpeedViewModel,
    onBack: () -> Unit,
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Renders nothing while content is null, including after a failed initial load.
    val content = uiState.content ?: return
    Box(modifier = Modifier.fillMaxSize()) {
        Image(painterResource(R.drawable.home_playback_speed_background), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // A full-screen click layer drawn above the background image and below the panel, so a tap
        // outside the panel closes it.
        Box(Modifier.fillMaxSize().noRippleClickable(onClick = onBack))
        // The panel's empty click handler consumes taps, so they do not fall through to the
        // closing layer underneath it.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                .background(HappyCommunityColors.background)
                .noRippleClickable(onClick = {})
                .navigationBarsPadding()
                .padding(15.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(R.drawable.home_playback_speed_back),
                    contentDescription = "返回",
                    modifier = Modifier.size(20.dp).noRippleClickable(onClick = onBack),
                )
                Text(content.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 8.dp))
            }
            // The selected row is found by exact Float comparison; both values come from the same
            // list, so 1.25f matches 1.25f.
            content.speeds.forEach { speed ->
                val selected = speed == content.selectedSpeed
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                        .noRippleClickable { viewModel.selectSpeed(speed) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Float's toString produces labels such as 1.0X, 1.25X and 3.0X.
                    Text(
                        text = "${speed}X",
                        color = if (selected) HappyCommunityColors.primary else Color.White,
                        fontSize = 15.sp,
                        modifier = Modifier.weight(1f),
                    )
                    if (selected) {
                        Image(painterResource(R.drawable.home_playback_speed_selected), "已选", Modifier.size(16.dp))
                    }
                }
            }
        }
    }
}
