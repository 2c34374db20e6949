/*
 * A view model loads the favourites dialog content on creation and toggles membership on request,
 * storing each repository result in a `StateFlow<AddToFavoritesUiState>`. `AddToFavoritesRoute`
 * collects that state. It draws two full-screen images, a dimmed layer that closes on tap, and a
 * centred card with a title, message, confirm button and close label. The card shows fixed
 * fallback texts while content is null.
 */
package bralatix.shequ.feature.home.favorite.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import bralatix.shequ.R
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.favorite.data.AddToFavoritesRepository
import bralatix.shequ.feature.home.favorite.domain.model.AddToFavoritesContent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * `content` stays null until the first success, and `errorMessage` holds the latest failure.
 */
data class AddToFavoritesUiState(
    val isLoading: Boolean = true,
    val content: AddToFavoritesContent? = null,
    val errorMessage: String? = null,
)

@HiltViewModel
class AddToFavoritesViewModel @Inject constructor(
    private val repository: AddToFavoritesRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(AddToFavoritesUiState())
    val uiState: StateFlow<AddToFavoritesUiState> = _uiState.asStateFlow()

    /**
     * The fetch starts when the view model is constructed, and its result goes through the same
     * `apply` as toggles.
     */
    init {
        viewModelScope.launch { apply(repository.fetchContent()) }
    }

    /**
     * The result replaces the content as a whole, so the title, message and button text all switch
     * together once the repository returns.
     */
    fun toggleFavorite() {
        viewModelScope.launch { apply(repository.toggleFavorite()) }
    }

    /**
     * Success clears the error. Error keeps the last good content, so the confirm button stays
     * shown after a failed toggle.
     */
    private fun apply(result: AppResult<AddToFavoritesContent>) {
        when (result) {
            is AppResult.Success -> _uiState.update { it.copy(isLoading = false, content = result.data, errorMessage = null) }
            is AppResult.Error -> _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
        }
    }
}

/** 加入收藏弹窗：点击遮罩或「关闭」返回，主按钮加入/移出收藏。 */
@Composable
fun AddToFavoritesRoute(
    viewModel: AddToFavoritesViewModel,
    onBack: () -> Unit,
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    Box(modifier = Modifier.fillMaxSize()) {
        Image(painterResource(R.drawable.home_favorite_dialog_background), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        Image(painterResource(R.drawable.home_favorite_dialog_overlay), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // Drawn after both images and before the card, this 20% black layer dims the background
        // and calls `onBack` when tapped.
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.2f)).noRippleClickable(onClick = onBack))
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .width(312.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(HappyCommunityColors.background)
                .padding(horizontal = 21.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            val content = uiState.content
            // Before content loads, or if loading failed, the title falls back to "加入收藏".
            Text(content?.title ?: "加入收藏", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // An error replaces the message, and with neither present the text is empty. For
            // example, with no drama selected, "未选择短剧" is shown here.
            Text(
                text = uiState.errorMessage ?: content?.message.orEmpty(),
                color = Color.White,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            // The confirm button appears only once content exists. After a failed first load the
            // card shows just the fallback title, the error and the close label.
            if (content != null) {
                Box(
                    modifier = Modifier
                        .width(180.dp)
                        .height(46.dp)
                        .clip(RoundedCornerShape(23.dp))
                        .background(HappyCommunityColors.primary)
                        .noRippleClickable(onClick = viewModel::toggleFavorite),
                    contentAlignment = Alignment.Center,
                ) {
                    // The label comes from the repository and reads "加入收藏" or "取消收藏" depending on
                    // membership.
                    Text(content.confirmText, color = Color(0xFF161E31), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            }
            // The close label calls `onBack`, the same as tapping the dim layer, and falls back to
            // "关闭" before content loads.
            Text(
                text = content?.dismissText ?: "关闭",
                color = Color(0xFF7E838F),
                fontSize = 14.sp,
                modifier = Modifier.noRippleClickable(onClick = onBack),
            )
        }
    }
}
