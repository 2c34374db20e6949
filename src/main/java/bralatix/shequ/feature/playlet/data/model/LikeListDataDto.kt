/*
 * Serializable list of liked items with a total; absent fields decode as an empty list and zero.
 */
package bralatix.shequ.feature.playlet.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LikeListDataDto(
    val list: List<LikeListItemDto> = emptyList(),
    val total: Int = 0,
)
