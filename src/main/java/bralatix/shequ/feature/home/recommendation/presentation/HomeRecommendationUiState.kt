/*
 * Screen state for the main and expanded recommendation views; both start as loading, with no
 * content.
 */
package bralatix.shequ.feature.home.recommendation.presentation

import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent

data class HomeRecommendationUiState(
    val isLoading: Boolean = true,
    val content: HomeRecommendationContent? = null,
)

data class HomeRecommendationExpandedUiState(
    val isLoading: Boolean = true,
    val content: HomeRecommendationContent? = null,
)
