/*
 * Loads the newbie guide HTML and exposes loading, content and error through one StateFlow. The
 * first fetch starts when the view model is created, and fetchGuide can be called again later to
 * retry. Each fetch reads the session token and calls HappyCommunityApi. The response is turned
 * into an AppResult, and that result is then written back into the state.
 */
package bralatix.shequ.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.network.api.HappyCommunityApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileNewbieGuideViewModel @Inject constructor(
    private val api: HappyCommunityApi,
    private val authSessionStore: AuthSessionStore,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ProfileNewbieGuideUiState())
    val uiState: StateFlow<ProfileNewbieGuideUiState> = _uiState.asStateFlow()

    init {
        fetchGuide()
    }

    fun fetchGuide() {
        // Ignores a call while a fetch is marked loading, so retries don't stack duplicate
        // requests.
        if (_uiState.value.isLoading) return
        viewModelScope.launch {
            // Clears the previous error as soon as loading starts.
            _uiState.update { it.copy(isLoading = true, errorMessage = "") }
            // A blank token becomes null, so the request is sent without one.
            val token = authSessionStore.current().token.takeIf { it.isNotBlank() }
            val result = runCatching {
                api.fetchNewTeach(token = token)
            }.fold(
                onSuccess = { response ->
                    response.data?.takeIf { response.code == 1 }
                        ?.let { AppResult.Success(it.content) }
                        ?: AppResult.Error(
                            message = response.msg.takeIf { it.isNotBlank() } ?: "获取新手指导失败",
                        )
                },
                onFailure = { error ->
                    AppResult.Error(error.message ?: "获取新手指导失败", error)
                },
            )
            when (result) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        htmlContent = result.data,
                        errorMessage = "",
                    )
                }

                is AppResult.Error -> _uiState.update {
                    // Only the error changes here, so any previously loaded htmlContent stays
                    // shown.
                    it.copy(
                        isLoading = false,
                        errorMessage = result.message,
                    )
                }
            }
        }
    }
}
