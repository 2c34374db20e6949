/*
 * Adapts an (index, item) key function into an index-only key lambda, looking the item up in
 * items.
 */
package bralatix.shequ.feature.article.list.presentation

import bralatix.shequ.feature.article.list.domain.model.ArticleListItem

internal class ItemKeyFunction(
    private val key: (Int, ArticleListItem) -> Any,
    private val items: List<ArticleListItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
