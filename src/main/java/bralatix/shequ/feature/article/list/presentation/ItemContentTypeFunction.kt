/*
 * Maps a lazy-list index to a content type, returning null for every index.
 */
package bralatix.shequ.feature.article.list.presentation

import bralatix.shequ.feature.article.list.domain.model.ArticleListItem

internal class ItemContentTypeFunction(
    private val items: List<ArticleListItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
