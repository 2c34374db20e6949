/*
 * Loads the user's liked items from the interaction repository into a StateFlow of cards, then
 * fills in titles and covers from the drama SDK. refresh marks loading, fetches one list, keeps
 * only liked items and publishes them. It then starts one lookup coroutine per distinct drama ID.
 * refreshOnResume limits resume-driven refreshes to one every 3 seconds.
 */
package bralatix.shequ.feature.profile.presentation.favor

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.pangle.awaitDrama
import bralatix.shequ.feature.playlet.data.repository.PlayletInteractionRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FavorListViewModel @Inject constructor(
    private val repository: PlayletInteractionRepository
) : ViewModel() {

    data class UiState(
        val cards: List<FavorContentCard> = emptyList(),
        val isLoading: Boolean = false,
        val errorMessage: String? = null
    )

    companion object {
        private const val FAVOR_TYPE = 1
        private const val LIST_LIMIT = 200
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()
    /**
     * Starts at zero, so the first resume refresh passes, since time since boot will exceed 3 s.
     */
    private var lastResumeRefreshAtMs = 0L

    fun refreshOnResume() {
        val now = SystemClock.elapsedRealtime()
        // The timestamp only moves on accepted calls: resumes at 10_000 and 12_000 ms give a 2_000
        // ms gap, so the second is skipped.
        if (now - lastResumeRefreshAtMs < 3_000L) return
        lastResumeRefreshAtMs = now
        refresh()
    }

    fun refresh() {
        // Drops calls while a fetch is running; the check and the flag are both set before the
        // coroutine starts.
        if (_uiState.value.isLoading) return
        // Old cards stay visible until the result arrives; only the error is cleared.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = repository.getMyList(FAVOR_TYPE, 1, LIST_LIMIT)) {
                is AppResult.Success -> {
                    // 只保留 isLike 的条目
                    val cards = result.data.items
                        .filter { it.isLike }
                        .map { it.toCard() }
                    // Cards are published first with placeholder titles, and enrichment patches
                    // them afterwards.
                    _uiState.update {
                        it.copy(
                            cards = cards,
                            isLoading = false
                        )
                    }
                    enrichCardsFromSdk(cards)
                }
                is AppResult.Error -> {
                    // On failure the previously shown cards are kept alongside the message.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = result.message
                        )
                    }
                }
            }
        }
    }

    private fun enrichCardsFromSdk(cards: List<FavorContentCard>) {
        // The set sends one lookup per drama, even when several episodes share it.
        val dramaIds = cards.map { it.dramaId }.toSet()
        dramaIds.forEach { dramaId ->
            if (dramaId <= 0L) return@forEach
            viewModelScope.launch {
                // If the service or the lookup fails, that drama keeps its placeholder title and
                // cover.
                val service = PangleSdkManager.awaitDramaService().getOrNull() ?: return@launch
                val drama = runCatching { service.awaitDrama(dramaId) }.getOrNull() ?: return@launch
                val title = drama.title.orEmpty()
                val cover = drama.coverImage?.takeIf { it.isNotBlank() }
                // Updating from the current state lets parallel lookups each patch their own cards
                // without undoing the others.
                _uiState.update { state ->
                    state.copy(
                        cards = state.cards.map { card ->
                            if (card.dramaId != dramaId) {
                                card
                            } else {
                                // A blank title or a missing or blank cover leaves the card's
                                // current value in place.
                                card.copy(
                                    title = title.ifBlank { card.title },
                                    coverImage = cover ?: card.coverImage
                                )
                            }
                        }
                    )
                }
            }
        }
    }
}
