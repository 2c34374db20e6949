/*
 * Swipe screen state, which starts as loading with neither content nor an error set.
 */
package bralatix.shequ.feature.theater.swipe.presentation

import bralatix.shequ.feature.theater.swipe.domain.model.TheaterSwipeInteractionContent

data class TheaterSwipeInteractionUiState(
    val isLoading: Boolean = true,
    val content: TheaterSwipeInteractionContent? = null,
    val errorMessage: String? = null,
)
