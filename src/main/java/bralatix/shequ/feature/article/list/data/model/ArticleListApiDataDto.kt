/*
 * Serializable page of article items plus a total count, both defaulting to empty.
 */
package bralatix.shequ.feature.article.list.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ArticleListApiDataDto(
    val list: List<ArticleApiItemDto> = emptyList(),
    val total: Int = 0,
)
