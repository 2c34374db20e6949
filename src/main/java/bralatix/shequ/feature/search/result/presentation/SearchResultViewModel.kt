/*
 * Holds the search-result screen state: a keyword from saved state starts a content fetch, and a
 * separate shuffle pages through featured recommendations. Typing only edits queryText. search()
 * resets paging, and refresh() copies the text into submittedQuery and restarts the fetch. A
 * shuffle reads submittedQuery and featuredPage, and its cards are applied only after content has
 * loaded.
 */
package bralatix.shequ.feature.search.result.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.search.result.data.SearchResultRepository
import bralatix.shequ.feature.search.result.domain.model.SearchFeaturedCard
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SearchResultViewModel @Inject constructor(
    private val repository: SearchResultRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * A missing "keyword" argument gives an empty query, which init still fetches.
     */
    private val initialKeyword: String = savedStateHandle["keyword"] ?: ""

    private val _uiState = MutableStateFlow(
        SearchResultUiState(
            queryText = initialKeyword,
        ),
    )
    val uiState: StateFlow<SearchResultUiState> = _uiState.asStateFlow()

    /**
     * Page of featured cards now shown; search resets it to 1 and a successful shuffle moves it
     * forward.
     */
    private var featuredPage = 1

    /**
     * Shuffle uses this instead of the live text, so unsubmitted edits don't change the
     * recommendations.
     */
    private var submittedQuery: String = initialKeyword

    private var refreshJob: Job? = null

    init {
        refresh()
    }

    fun onQueryChange(query: String) {
        _uiState.update { it.copy(queryText = query) }
    }

    fun search() {
        featuredPage = 1
        refresh()
    }

    @Volatile
    private var featuredShuffleInFlight = false

    fun shuffleFeatured() {
        // Ignores calls while a shuffle is running, so the page advances one step at a time.
        if (featuredShuffleInFlight) return
        featuredShuffleInFlight = true
        val q = submittedQuery
        // For example, from page 2 this requests page 3, and featuredPage changes only after a
        // non-empty response.
        val nextPage = featuredPage + 1
        viewModelScope.launch {
            try {
                val r = repository.fetchFeaturedRecommendations(q, nextPage)
                // An Error leaves the page and the cards unchanged.
                when (r) {
                    is AppResult.Success -> {
                        if (r.data.isEmpty()) {
                            // No more pages: wrap around to the first page.
                            featuredPage = 1
                            val r1 = repository.fetchFeaturedRecommendations(q, 1)
                            // If page 1 is also empty or fails, the cards stay as they were,
                            // although featuredPage is already 1.
                            if (r1 is AppResult.Success && r1.data.isNotEmpty()) {
                                applyFeaturedCards(r1.data)
                            }
                        } else {
                            featuredPage = nextPage
                            applyFeaturedCards(r.data)
                        }
                    }
                    is AppResult.Error -> Unit
                }
            } finally {
                featuredShuffleInFlight = false
            }
        }
    }

    private fun applyFeaturedCards(cards: List<SearchFeaturedCard>) {
        // Without loaded content there is nothing to attach the cards to, so the state is kept.
        _uiState.update { state ->
            state.content?.let { c ->
                state.copy(content = c.copy(featuredCards = cards))
            } ?: state
        }
    }

    private fun refresh() {
        val q = _uiState.value.queryText
        submittedQuery = q
        // Cancelling stops a slower, older response from overwriting the results for the newer
        // query.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = repository.fetchContent(q)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoading = false, content = result.data, errorMessage = null)
                }
                is AppResult.Error -> _uiState.update {
                    // Content from an earlier success stays visible beside the error.
                    it.copy(isLoading = false, errorMessage = result.message)
                }
            }
        }
    }
}
