/*
 * Paging position for one wallet list; by default it starts at page zero with more pages assumed.
 */
package bralatix.shequ.feature.profile.presentation

data class WalletPagingState(
    val currentPage: Int = 0,
    val hasMore: Boolean = true,
    val isLoadingMore: Boolean = false
)
