/*
 * Two view model types load a `CommentSheetContent` from a repository when created and publish it
 * as a `StateFlow<CommentUiState>`. Each repository result either stores new content and ends
 * loading, or records the error message. The editor view model also holds the draft and submits
 * it. The collapsed list view model inherits that behaviour with the same repository, while the
 * expanded one uses a separate repository that handles likes.
 */
package bralatix.shequ.feature.home.comment.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.comment.data.CommentEditorRepository
import bralatix.shequ.feature.home.comment.data.CommentListExpandedRepository
import bralatix.shequ.feature.home.comment.domain.model.CommentSheetContent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** [draft] 为输入框中的文字；[errorMessage] 为最近一次操作的失败原因。 */
data class CommentUiState(
    val isLoading: Boolean = true,
    val content: CommentSheetContent? = null,
    val draft: String = "",
    val errorMessage: String? = null,
)

/** 评论编辑：读取评论并发表新评论，发表成功后清空输入框。 */
@HiltViewModel
open class CommentEditorViewModel @Inject constructor(
    private val repository: CommentEditorRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(CommentUiState())
    val uiState: StateFlow<CommentUiState> = _uiState.asStateFlow()

    /**
     * The fetch starts as soon as the view model is constructed. `isLoading` starts true and is
     * set false on success and on error alike.
     */
    init {
        viewModelScope.launch {
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, content = result.data) }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }

    /**
     * Typing clears any earlier error, so a failure message disappears once the draft changes.
     */
    fun onDraftChange(text: String) {
        _uiState.update { it.copy(draft = text, errorMessage = null) }
    }

    fun submit() {
        // The draft is read before launching, so the coroutine submits the text as it was at tap
        // time. On success the draft is emptied and content replaced; on error the draft stays in
        // the field.
        val text = _uiState.value.draft
        viewModelScope.launch {
            when (val result = repository.submitComment(text)) {
                is AppResult.Success -> _uiState.update { it.copy(content = result.data, draft = "", errorMessage = null) }
                is AppResult.Error -> _uiState.update { it.copy(errorMessage = result.message) }
            }
        }
    }
}

/** 评论列表（收起态）：与评论编辑同一仓库，列表下方可直接发表评论。 */
@HiltViewModel
class CommentListCollapsedViewModel @Inject constructor(
    repository: CommentEditorRepository,
) : CommentEditorViewModel(repository)

/** 评论列表（展开态）：显示回复，点赞/取消点赞。 */
@HiltViewModel
class CommentListExpandedViewModel @Inject constructor(
    private val repository: CommentListExpandedRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(CommentUiState())
    val uiState: StateFlow<CommentUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch { apply(repository.fetchContent()) }
    }

    /**
     * There is no optimistic update: the like icon and count change only when the repository
     * returns the whole updated content.
     */
    fun toggleLike(commentId: Long) {
        viewModelScope.launch { apply(repository.toggleLike(commentId)) }
    }

    /**
     * Success clears any earlier error. Error keeps the previous content, so the last good list
     * stays on screen under the message.
     */
    private fun apply(result: AppResult<CommentSheetContent>) {
        when (result) {
            is AppResult.Success -> _uiState.update { it.copy(isLoading = false, content = result.data, errorMessage = null) }
            is AppResult.Error -> _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
        }
    }
}
