/*
 * Loads up to 50 news entries and exposes them as the profile message list state. refresh runs
 * once on creation and can be called again. It sets the loading flag, calls the API with the
 * session token if there is one, and maps the response into ProfileMessageItem rows or an error
 * text. It then writes one final state that clears loading.
 */
package bralatix.shequ.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.network.api.HappyCommunityApi
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@HiltViewModel
class ProfileMessageListViewModel @Inject constructor(
    private val api: HappyCommunityApi,
    private val authSessionStore: AuthSessionStore,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileMessageListUiState())
    val uiState: StateFlow<ProfileMessageListUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        // Ignores the call while the current state is marked as loading.
        if (_uiState.value.isLoading) return

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = "") }

            // A blank token is sent as null rather than as an empty string.
            val token = authSessionStore.current().token.takeIf { it.isNotBlank() }
            // Any exception thrown by the call becomes AppResult.Error through onFailure, with the
            // exception passed along.
            val result = runCatching {
                api.fetchNewsList(
                    token,
                    "1".toPlainPart(),
                    "50".toPlainPart(),
                )
            }.fold(
                onSuccess = { response ->
                    if (response.code == 1) {
                        // A missing data or list gives an empty success, not an error.
                        val list = response.data?.list.orEmpty()
                        AppResult.Success(
                            list.map { item ->
                                ProfileMessageItem(
                                    id = item.id,
                                    category = item.category.ifBlank { "通知" },
                                    title = item.name,
                                    summary = item.desc,
                                    publishTime = item.createTime,
                                )
                            },
                        )
                    } else {
                        // Any code other than 1 is an error; a blank server message falls back to
                        // the default text.
                        AppResult.Error(response.msg.ifBlank { "获取消息列表失败" })
                    }
                },
                onFailure = { e ->
                    AppResult.Error(e.message ?: "获取消息列表失败", e)
                },
            )

            // Both branches reset isLoading, so later refresh calls are accepted again.
            when (result) {
                is AppResult.Success -> {
                    _uiState.update {
                        // On success the whole list is replaced and any earlier error is cleared.
                        it.copy(isLoading = false, messages = result.data, errorMessage = "")
                    }
                }

                is AppResult.Error -> {
                    _uiState.update {
                        // On error the previously loaded messages stay on screen, and only the
                        // error text changes.
                        it.copy(isLoading = false, errorMessage = result.message)
                    }
                }
            }
        }
    }

    /**
     * Wraps a value as a text/plain request body, the form in which fetchNewsList takes its last
     * two arguments.
     */
    private fun String.toPlainPart(): RequestBody {
        return toRequestBody("text/plain".toMediaType())
    }
}
