/*
 * Shows one hot-ranking tips card, driven by a view model that loads the card once when it is
 * created and loads it again after each collect toggle. Both paths pass the repository result
 * through apply into one StateFlow, which the screen collects. close only sets a flag in that
 * state. The screen draws nothing until content exists and the card is not closed, so loading, a
 * failed first load and a closed card all look the same.
 */
package bralatix.shequ.feature.search.tips.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import bralatix.shequ.R
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.search.tips.data.HotRankingTipsContent
import bralatix.shequ.feature.search.tips.data.HotRankingTipsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * isLoading is cleared after the first result, whether it succeeds or fails. content keeps the
 * last successful value. closed stays true once set, because nothing here resets it.
 */
data class HotRankingTipsUiState(
    val isLoading: Boolean = true,
    val content: HotRankingTipsContent? = null,
    val closed: Boolean = false,
)

@HiltViewModel
class HotRankingTipsViewModel @Inject constructor(
    private val repository: HotRankingTipsRepository,
) : ViewModel() {
    /**
     * Only this class writes the state; the public flow is a read-only view of it.
     */
    private val _uiState = MutableStateFlow(HotRankingTipsUiState())
    val uiState: StateFlow<HotRankingTipsUiState> = _uiState.asStateFlow()

    /**
     * The fetch starts as soon as the view model is created, so the card appears only after this
     * coroutine ends in success.
     */
    init {
        viewModelScope.launch { apply(repository.fetchContent()) }
    }

    /**
     * Each tap launches its own coroutine, and each result replaces the content in the order the
     * coroutines finish.
     */
    fun toggleCollect() {
        viewModelScope.launch { apply(repository.toggleCollect()) }
    }

    /** 关闭提示卡。 */
    fun close() {
        // The content is kept, so the card disappears only through the closed check in the screen.
        _uiState.update { it.copy(closed = true) }
    }

    /**
     * A failed result ends loading but keeps the earlier content. For example, a failed toggle
     * leaves the card showing its previous collected state.
     */
    private fun apply(result: AppResult<HotRankingTipsContent>) {
        if (result is AppResult.Success) _uiState.update { it.copy(isLoading = false, content = result.data) }
        else _uiState.update { it.copy(isLoading = false) }
    }
}

/** 热播榜提示卡：名次、剧名、热度、观看进度；可收藏，点关闭后卡片消失并回调 [onBack]。 */
@Composable
fun HotRankingTipsScreen(
    viewModel: HotRankingTipsViewModel = hiltViewModel(),
    onBack: () -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val content = uiState.content
    // Returns before any layout, so nothing is drawn while loading, after a failed first load, or
    // once the card is closed.
    if (uiState.closed || content == null) return
    Box(Modifier.fillMaxSize().background(HappyCommunityColors.background), contentAlignment = Alignment.Center) {
        // The padding before clip and background acts as a 15 dp outer margin. The padding after
        // them spaces the content inside the rounded card.
        Column(
            modifier = Modifier
                .padding(15.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(HappyCommunityColors.surface)
                .padding(15.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(painterResource(R.drawable.tips_rank_badge), null, Modifier.size(16.dp))
                // weight(1f) gives the rank text the spare width, which pushes the close icon to
                // the end of the row.
                Text(content.rankText, color = Color(0xFFFFC410), fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 4.dp).weight(1f))
                Image(
                    painter = painterResource(R.drawable.tips_close),
                    contentDescription = "关闭",
                    modifier = Modifier.size(16.dp).noRippleClickable {
                        // Setting the flag first hides the card even when onBack is the default
                        // no-op.
                        viewModel.close()
                        onBack()
                    },
                )
            }
            Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(content.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Image(painterResource(R.drawable.tips_title_arrow), null, Modifier.size(12.dp))
            }
            Row(Modifier.padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(content.heatText, color = Color(0xFF7E838F), fontSize = 12.sp)
                Image(painterResource(R.drawable.tips_heat_arrow), null, Modifier.size(10.dp))
            }
            // progress is a fraction of the bar width, so 0.3f fills 30 percent of it.
            LinearProgressIndicator(
                progress = { content.progress },
                modifier = Modifier.padding(top = 10.dp).fillMaxWidth().height(3.dp),
                color = HappyCommunityColors.primary,
            )
            Text(content.progressText, color = Color(0xFF7E838F), fontSize = 11.sp, modifier = Modifier.padding(top = 4.dp))
            Row(Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Image(painterResource(R.drawable.tips_watch_icon), null, Modifier.size(14.dp))
                // weight(1f) pushes the collect icon to the end of the row.
                Text(content.watchText, color = Color.White, fontSize = 13.sp, modifier = Modifier.padding(start = 4.dp).weight(1f))
                Image(
                    painter = painterResource(R.drawable.tips_action_collect),
                    contentDescription = if (content.collected) "已收藏" else "收藏",
                    colorFilter = if (content.collected) ColorFilter.tint(Color(0xFFFFD93B)) else null,
                    modifier = Modifier.size(20.dp).noRippleClickable(onClick = viewModel::toggleCollect),
                )
            }
        }
    }
}
