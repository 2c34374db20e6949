/*
 * Suspends while watching the list and requests the next page near its end: a snapshot flow emits
 * the last visible index, total count and hasMore, repeated triples are dropped, and each matching
 * one calls onLoadMore unless uiState shows a load or refresh underway.
 */
package bralatix.shequ.feature.article.list.presentation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import bralatix.shequ.feature.article.list.domain.model.ArticleListContent
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

internal suspend fun observeLoadMore(
    listState: LazyListState,
    content: ArticleListContent,
    uiState: ArticleListUiState,
    onLoadMore: () -> Unit,
) {
    snapshotFlow {
        val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        // With 20 items, a last visible index of 17 or more passes the filter below, since 17 >=
        // 20 - 3.
        Triple(lastVisibleIndex, listState.layoutInfo.totalItemsCount, content.hasMore)
    }
        .distinctUntilChanged()
        // Request the next page once the last visible item is within three items of the end.
        .filter { (lastVisibleIndex, totalItemsCount, hasMore) ->
            hasMore && totalItemsCount > 0 && lastVisibleIndex >= totalItemsCount - 3
        }
        .collect {
            if (!uiState.isLoadingMore && !uiState.isRefreshing) {
                onLoadMore()
            }
        }
}
