/*
 * Runs the filter page. FilterViewModel asks RemoteFilterRepository for content when it is created
 * and again on each category switch, and FilterRoute draws whatever the state holds. Only one load
 * is active at a time, because each load cancels the previous job before it launches.
 * FilterUiState carries the latest content, a loading flag and an error message. A failed load
 * keeps the earlier content in state, but the screen shows the error in place of the grid. Tapping
 * a tab calls selectCategory, and tapping a drama passes its id to onDrama.
 */
package bralatix.shequ.feature.search.filter.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import bralatix.shequ.R
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.search.filter.data.FilterContent
import bralatix.shequ.feature.search.filter.data.RemoteFilterRepository
import coil3.compose.AsyncImage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Starts in the loading state, so the first frame shows the spinner before the load started in
 * init has updated anything.
 */
data class FilterUiState(
    val isLoading: Boolean = true,
    val content: FilterContent? = null,
    val errorMessage: String? = null,
)

@HiltViewModel
class FilterViewModel @Inject constructor(
    private val repository: RemoteFilterRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(FilterUiState())
    val uiState: StateFlow<FilterUiState> = _uiState.asStateFlow()
    /**
     * Holds the running fetch so that a newer request can cancel it. Without this, a slow older
     * response could arrive after a newer one and overwrite its content.
     */
    private var loadJob: Job? = null

    /**
     * The first load passes null, which the repository turns into its all category.
     */
    init {
        load(null)
    }

    /** 切换分类并重新加载；已选中的分类不重复加载。 */
    fun selectCategory(category: String) {
        // Compares against the category of the content on screen. A tap on the current tab does
        // nothing, and before any content has loaded every tap reloads.
        if (_uiState.value.content?.selectedCategory == category) return
        load(category)
    }

    private fun load(category: String?) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Clears any old error and raises the loading flag but keeps the previous content, so
            // the tabs stay visible during the reload.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            // The repository returns failures as Error but rethrows cancellation. A cancelled job
            // therefore ends without touching state, and its replacement has already set loading.
            when (val result = repository.fetchContent(category)) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, content = result.data) }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }
}

/** 筛选页：分类 Tab 加三列短剧网格，点击短剧播放。 */
@Composable
fun FilterRoute(
    viewModel: FilterViewModel,
    onBack: () -> Unit,
    onDrama: (Long) -> Unit,
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val content = uiState.content
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background)
            .statusBarsPadding(),
    ) {
        Row(Modifier.fillMaxWidth().padding(15.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(R.drawable.filter_back), "返回", Modifier.size(20.dp).noRippleClickable(onClick = onBack))
            Text("筛选", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 10.dp))
        }
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            // Tabs appear only once content exists, and the selected one is drawn larger in the
            // primary color. The label is passed back as is and matched against the repository's
            // list.
            content?.categories?.forEach { category ->
                val selected = category == content.selectedCategory
                Text(
                    text = category,
                    color = if (selected) HappyCommunityColors.primary else Color.White.copy(alpha = 0.7f),
                    fontSize = if (selected) 16.sp else 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.noRippleClickable { viewModel.selectCategory(category) },
                )
            }
        }
        Box(Modifier.weight(1f).fillMaxWidth().padding(top = 12.dp)) {
            // Branch order decides the view: loading hides both the grid and any error, and an
            // error hides the grid even when older content is still held.
            when {
                uiState.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = HappyCommunityColors.primary)
                uiState.errorMessage != null -> Text(uiState.errorMessage!!, color = Color(0xFF7E838F), fontSize = 14.sp, modifier = Modifier.align(Alignment.Center))
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxSize().padding(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.spacedBy(9.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // Three fixed columns keyed by drama id. Ids must be unique within the list,
                    // because a lazy grid throws on duplicate keys.
                    items(content?.dramas.orEmpty(), key = { it.id }) { drama ->
                        Column(Modifier.noRippleClickable { onDrama(drama.id) }) {
                            // The surface-colored box with ratio 0.72 reserves the cover area
                            // while the image loads or when coverImage is null.
                            Box(Modifier.fillMaxWidth().aspectRatio(0.72f).clip(RoundedCornerShape(6.dp)).background(HappyCommunityColors.surface)) {
                                AsyncImage(model = drama.coverImage, contentDescription = drama.title, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                            }
                            Text(drama.title, color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 6.dp))
                            Text(drama.subtitle, color = Color(0xFF7E838F), fontSize = 11.sp)
                        }
                    }
                }
            }
        }
    }
}
