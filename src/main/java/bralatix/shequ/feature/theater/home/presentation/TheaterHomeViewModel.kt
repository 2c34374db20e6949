/*
 * Holds the theater home state in a StateFlow and fills it from TheaterHomeRepository, starting
 * with the unfiltered content as soon as the view model is created. Category selection and refresh
 * both end in loadContent. That method flags loading or refreshing, calls fetchContent in
 * viewModelScope, and writes either the new content or the error message back. On failure the
 * previous content is kept, so the screen can show the error next to the old data.
 */
package bralatix.shequ.feature.theater.home.presentation

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.theater.home.data.TheaterHomeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * @description 小剧场主页 ViewModel。
 * 输入：主页仓库。
 * 输出：剧场首页状态流。
 */
@HiltViewModel
class TheaterHomeViewModel @Inject constructor(
    private val repository: TheaterHomeRepository
) : ViewModel() {
    private val logTag = "TheaterHomeVM"
    private val _uiState = MutableStateFlow(TheaterHomeUiState())
    val uiState: StateFlow<TheaterHomeUiState> = _uiState.asStateFlow()

    init {
        loadContent()
    }

    /**
     * 选择分类并刷新首屏。
     *
     * @param categoryId 分类标识。
     * @return 无返回值。
     */
    fun selectCategory(categoryId: String?) {
        // Before the first load finishes, content is null, so this compares null with categoryId.
        // For the null "all" category the result is true, but the content check below still lets
        // the load run.
        val selectedCategory = _uiState.value.content?.selectedTabId == categoryId
        if (selectedCategory && _uiState.value.content != null) {
            Log.d(logTag, "selectCategory: skip same category=${categoryId ?: "all"}")
            return
        }
        Log.d(logTag, "selectCategory: category=${categoryId ?: "all"}")
        loadContent(categoryId = categoryId)
    }

    /**
     * 刷新当前分类内容。
     *
     * @return 无返回值。
     */
    fun refresh() {
        // Reloads the selected category, or the unfiltered content when nothing has loaded yet,
        // and passes forceRefresh to the repository.
        val categoryId = _uiState.value.content?.selectedTabId
        Log.d(logTag, "refresh: forceRefresh, category=${categoryId ?: "all"}")
        loadContent(categoryId = categoryId, forceRefresh = true)
    }

    /**
     * 加载剧场首页内容。
     *
     * @param categoryId 分类标识。
     * @param forceRefresh 是否强制刷新。
     * @return 无返回值。
     */
    private fun loadContent(categoryId: String? = null, forceRefresh: Boolean = false) {
        viewModelScope.launch {
            Log.d(logTag, "loadContent: start, category=${categoryId ?: "all"}, forceRefresh=$forceRefresh")
            _uiState.update {
                // A refresh raises isRefreshing and leaves isLoading unchanged, so a refresh does
                // not fall back to the first-load state. Both branches clear the previous error.
                if (forceRefresh) {
                    it.copy(isRefreshing = true, errorMessage = null)
                } else {
                    it.copy(isLoading = true, errorMessage = null)
                }
            }
            when (val result = repository.fetchContent(categoryId = categoryId, forceRefresh = forceRefresh)) {
                is AppResult.Success -> {
                    Log.d(logTag, "loadContent: success, category=${categoryId ?: "all"}, cards=${result.data.cards.size}, heroDramaId=${result.data.heroDramaId}")
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            content = result.data,
                            errorMessage = null
                        )
                    }
                }
                is AppResult.Error -> {
                    Log.e(logTag, "loadContent: failed, category=${categoryId ?: "all"}, message=${result.message}", result.throwable)
                    // Content is left untouched, so a failed category switch keeps showing the
                    // earlier category's cards and selected tab.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            errorMessage = result.message
                        )
                    }
                }
            }
        }
    }
}
