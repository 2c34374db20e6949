/*
 * Fetches one news message for a detail screen and publishes it through uiState. The id is read
 * once from SavedStateHandle, and init calls load right away; load can be called again to retry,
 * resetting the error and loading flag before each request.
 */
package bralatix.shequ.feature.profile.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.profile.data.ProfileRemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileMessageDetailViewModel @Inject constructor(
    private val repository: ProfileRemoteRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    // The id may arrive as a Long or as a String; either lookup may fail on a type mismatch.
    private val newsId: Long = (
        runCatching { savedStateHandle.get<Long>(NEWS_ID_ARG) }.getOrNull()
            ?: runCatching { savedStateHandle.get<String>(NEWS_ID_ARG)?.toLongOrNull() }.getOrNull()
            ?: 0L
        )

    private val _uiState = MutableStateFlow(ProfileMessageDetailUiState())
    val uiState: StateFlow<ProfileMessageDetailUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        // A missing or unparsable id falls back to 0, so it lands here and no request is made.
        if (newsId <= 0L) {
            _uiState.update { it.copy(isLoading = false, errorMessage = "消息 id 无效") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = "") }
            when (val r = repository.fetchNewsDetail(newsId)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isLoading = false, detail = r.data, errorMessage = "") }
                    // Runs only after the detail is already published, and its result is not read
                    // here.
                    repository.fetchUserInfo()
                }
                is AppResult.Error -> _uiState.update {
                    // Clears any earlier detail so a failed retry does not keep showing old
                    // content.
                    it.copy(isLoading = false, detail = null, errorMessage = r.message)
                }
            }
        }
    }

    companion object {
        /**
         * The key is read in both its Long and String forms when the id is parsed.
         */
        const val NEWS_ID_ARG = "id"
    }
}
