/*
 * Builds the lazy-list item lambda: the article at each index becomes an ArticleListCard that
 * receives the scale factors, is flagged first only at index 0, and reports the item's id when
 * clicked.
 */
package bralatix.shequ.feature.article.list.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import bralatix.shequ.feature.article.list.domain.model.ArticleListItem

internal fun itemContent(
    items: List<ArticleListItem>,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    onOpenArticle: (Int) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    ArticleListCard(
        item = item,
        isFirst = index == 0,
        widthScale = scaleX,
        heightScale = scaleY,
        minScale = textScale,
        onClick = { onOpenArticle(item.id) },
    )
}
