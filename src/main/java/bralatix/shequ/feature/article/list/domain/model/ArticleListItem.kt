/*
 * One article row; its thumbnail can be a URL, a resource id or neither, with both null by
 * default.
 */
package bralatix.shequ.feature.article.list.domain.model

data class ArticleListItem(
    val id: Int,
    val title: String,
    val dateText: String,
    val thumbnailUrl: String? = null,
    val thumbnailRes: Int? = null,
)
