/*
 * Loads expanded recommendation content once, when the view model is created, and exposes it as
 * read-only UI state; it also forwards user interaction reports to the playlet interaction
 * repository. Both the load and each report run in viewModelScope, so they are cancelled when the
 * view model is cleared.
 */
package bralatix.shequ.feature.home.recommendation.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.recommendation.data.HomeRecommendationExpandedRepository
import bralatix.shequ.feature.playlet.data.repository.PlayletInteractionRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class HomeRecommendationExpandedViewModel @Inject constructor(
    private val repository: HomeRecommendationExpandedRepository,
    private val playletInteractionRepository: PlayletInteractionRepository,
) : ViewModel() {
    /**
     * Only this class writes the state; observers read it through uiState.
     */
    private val _uiState = MutableStateFlow(HomeRecommendationExpandedUiState())
    val uiState: StateFlow<HomeRecommendationExpandedUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // On error only isLoading is cleared, so content keeps whatever value the initial
            // state gives it.
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> _uiState.update { state -> state.copy(isLoading = false, content = result.data) }
                is AppResult.Error -> _uiState.update { state -> state.copy(isLoading = false) }
            }
        }
    }

    /** 上报互动动作；dramaId <= 0 时不上报。 */
    fun submitInteraction(
        type: Int,
        isLike: Boolean,
        dramaId: Long,
        episode: Int,
    ) {
        // Zero or negative ids return before any coroutine starts, so nothing is sent.
        if (dramaId <= 0L) return
        viewModelScope.launch {
            // isLike is sent as 1 or 0, and episode is dropped for type 1 and for non-positive
            // values; for example, type 2 with episode 0 sends null, while type 2 with episode 3
            // sends 3.
            playletInteractionRepository.submitInteraction(
                type = type,
                isLike = if (isLike) 1 else 0,
                dramaId = dramaId,
                episode = if (type == 1) null else episode.takeIf { it > 0 },
            )
        }
    }
}
