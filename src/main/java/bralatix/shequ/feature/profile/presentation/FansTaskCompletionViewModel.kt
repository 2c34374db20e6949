/*
 * Loads a fan list for the current session token when the view model is created and on each later
 * refresh call, then exposes it as one StateFlow of UI state. refresh reads the token, calls the
 * fan-list endpoint, and folds three outcomes into one AppResult: server success, a
 * server-reported failure, or a thrown exception. It then writes the loading flag, the items and
 * the error message back into that state. The two private extensions build the request parts and
 * turn server image paths into absolute URLs.
 */
package bralatix.shequ.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.network.api.HappyCommunityApi

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@HiltViewModel
class FansTaskCompletionViewModel @Inject constructor(
    private val api: HappyCommunityApi,
    private val authSessionStore: AuthSessionStore
) : ViewModel() {

    private val _uiState = MutableStateFlow(FansTaskCompletionUiState())
    val uiState: StateFlow<FansTaskCompletionUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        // Skips the call while isLoading is set, so a refresh is ignored during a load already in
        // flight.
        if (_uiState.value.isLoading) return
        viewModelScope.launch {
            // Clears any earlier error as loading starts; existing items stay visible until they
            // are replaced.
            _uiState.update { it.copy(isLoading = true, errorMessage = "") }
            val auth = authSessionStore.current()
            // With a blank token no request is made, and loading ends with a fixed error message.
            if (auth.token.isBlank()) {
                _uiState.update { it.copy(isLoading = false, errorMessage = "未登录") }
                return@launch
            }
            // An exception from the call becomes AppResult.Error carrying the throwable's message,
            // or the fixed fallback text when it has none.
            val result = runCatching {
                api.fetchFansList(auth.token, "1".toPlainPart(), "50".toPlainPart())
            }.fold(
                onSuccess = { envelope ->
                    if (envelope.code != 1) {
                        // Any code other than 1 counts as failure; a blank server msg falls back
                        // to the fixed text.
                        AppResult.Error(envelope.msg.ifBlank { "获取粉丝列表失败" })
                    } else {
                        // A null data or list gives an empty item list rather than an error.
                        val list = envelope.data?.list.orEmpty()
                        // A blank levelName falls back to VIP plus levelId, so levelId 3 gives
                        // VIP3. The completion value is clamped, so 120 becomes 100 and -5 becomes
                        // 0.
                        AppResult.Success(
                            list.map { dto ->
                                FansTaskItem(
                                    fansId = dto.id.toString(),
                                    mobile = dto.mobile,
                                    wechat = dto.wx.orEmpty(),
                                    level = dto.levelName.ifBlank { "VIP${dto.levelId}" },
                                    levelImageUrl = dto.levelImage.absoluteAssetUrl(),
                                    completionRate = dto.completionPercentage.coerceIn(0, 100)
                                )
                            }
                        )
                    }
                },
                onFailure = { throwable ->
                    AppResult.Error(throwable.message ?: "获取粉丝列表失败", throwable)
                }
            )
            when (result) {
                is AppResult.Success -> {
                    _uiState.update { current ->
                        current.copy(
                            isLoading = false,
                            items = result.data,
                            errorMessage = ""
                        )
                    }
                }
                is AppResult.Error -> {
                    // Keeps the previously loaded items and only replaces the message.
                    _uiState.update { current ->
                        current.copy(
                            isLoading = false,
                            errorMessage = result.message
                        )
                    }
                }
            }
        }
    }

    /**
     * Wraps a value as a text/plain request body for the fetchFansList parameters.
     */
    private fun String.toPlainPart(): RequestBody {
        return toRequestBody("text/plain".toMediaType())
    }

    /**
     * Blank stays empty and http or https URLs pass through unchanged. //host/a.png gets an https:
     * prefix. Both /img/a.png and img/a.png become the base URL followed by /img/a.png.
     */
    private fun String.absoluteAssetUrl(): String {
        if (isBlank()) return ""
        if (startsWith("http://") || startsWith("https://")) return this
        val baseUrl = "https://assets.example"
        return if (startsWith("//")) {
            "https:$this"
        } else if (startsWith("/")) {
            "$baseUrl$this"
        } else {
            "$baseUrl/$this"
        }
    }
}
