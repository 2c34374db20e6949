/*
 * Loads the episode-selection content once when the view model is created and keeps it in one
 * state flow that the tab, range and episode intents update in place. The join-playlist intent
 * toggles the drama's favorite flag. It writes the local profile store first and shows that value
 * at once, then submits the change to the backend. On an error it writes the opposite flag back
 * and reports a message. One-off messages travel on a separate shared flow, so they are not
 * replayed to later collectors.
 */
package bralatix.shequ.feature.home.episode.presentation

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.content.ProfileInteractionStore
import bralatix.shequ.feature.home.episode.data.EpisodeSelectionRepository
import bralatix.shequ.feature.playlet.data.repository.PlayletInteractionRepository
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class EpisodeSelectionViewModel @Inject constructor(
    private val repository: EpisodeSelectionRepository,
    private val playletInteractionRepository: PlayletInteractionRepository,
    @ApplicationContext private val appContext: Context
) : ViewModel() {
    private val logTag = "EpisodeSelectionVM"
    private val _uiState = MutableStateFlow(EpisodeSelectionUiState())
    val uiState: StateFlow<EpisodeSelectionUiState> = _uiState.asStateFlow()
    /**
     * With no replay, a collector that subscribes late misses earlier messages. The one-slot
     * buffer with DROP_OLDEST means tryEmit never fails, and the newest uncollected message
     * replaces an older one.
     */
    private val _userMessages = MutableSharedFlow<String>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val userMessages: SharedFlow<String> = _userMessages.asSharedFlow()

    init {
        viewModelScope.launch {
            // This runs once per view model instance. On an error, content stays null, so a later
            // join-playlist intent returns early. Both branches clear isLoading.
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        content = result.data,
                        selectedEpisode = result.data.currentEpisode,
                        isFavorited = ProfileInteractionStore.isDramaFavorited(
                            appContext,
                            result.data.dramaId
                        )
                    )
                }

                is AppResult.Error -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Tab, range and episode intents only replace one field in the state. Only the join-playlist
     * intent touches storage or the network.
     */
    fun onIntent(intent: EpisodeSelectionIntent) {
        when (intent) {
            is EpisodeSelectionIntent.SelectTab -> _uiState.update { it.copy(selectedTab = intent.tab) }
            is EpisodeSelectionIntent.SelectRange -> _uiState.update { it.copy(selectedRangeIndex = intent.index) }
            is EpisodeSelectionIntent.SelectEpisode -> _uiState.update {
                it.copy(selectedEpisode = intent.episode)
            }

            EpisodeSelectionIntent.JoinPlaylist -> handleJoinPlaylist()
        }
    }

    private fun handleJoinPlaylist() {
        val currentState = _uiState.value
        val content = currentState.content ?: return
        // A drama id of zero or less skips both the local write and the backend call.
        if (content.dramaId <= 0L) return
        // The target is the inverse of the flag the UI shows. For example, if isFavorited is
        // false, then target is true.
        val target = !currentState.isFavorited
        Log.d(
            logTag,
            "handleJoinPlaylist clicked dramaId=${content.dramaId} current=${currentState.isFavorited} target=$target"
        )
        // Update the local store first, then sync with the backend and roll back on failure.
        val optimistic = ProfileInteractionStore.setDramaFavorite(
            context = appContext,
            dramaId = content.dramaId,
            title = content.title.ifBlank { "短剧内容#${content.dramaId}" },
            coverImage = content.coverImage,
            favorited = target
        )
        // The state takes the value returned by the store, not target, so the UI shows what the
        // store recorded.
        _uiState.update { it.copy(isFavorited = optimistic) }

        // The coroutine keeps the content and target from this click. A second click before it
        // finishes computes its own target from the optimistic state and starts its own request.
        viewModelScope.launch {
            // The second argument carries the target as 1 or 0.
            when (
                val result = playletInteractionRepository.submitInteraction(
                    1,
                    if (target) 1 else 0,
                    content.dramaId,
                    null
                )
            ) {
                is AppResult.Success -> {
                    Log.d(
                        logTag,
                        "handleJoinPlaylist backendSuccess dramaId=${content.dramaId} target=$target"
                    )
                    _userMessages.tryEmit(if (target) "已加入片单" else "已取消收藏")
                }

                is AppResult.Error -> {
                    Log.w(logTag, "handleJoinPlaylist backendFailed: ${result.message}")
                    // The rollback writes !target, the flag held before the click, with the same
                    // blank-title fallback as the optimistic write.
                    val rollback = ProfileInteractionStore.setDramaFavorite(
                        context = appContext,
                        dramaId = content.dramaId,
                        title = content.title.ifBlank { "短剧内容#${content.dramaId}" },
                        coverImage = content.coverImage,
                        favorited = !target
                    )
                    _uiState.update { it.copy(isFavorited = rollback) }
                    // A blank backend message is replaced with a generic retry prompt.
                    _userMessages.tryEmit(result.message.ifBlank { "操作失败，请稍后重试" })
                }
            }
        }
    }
}
