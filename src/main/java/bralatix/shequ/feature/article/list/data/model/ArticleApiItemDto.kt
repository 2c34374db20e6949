/*
 * Serializable model of one article item from the API, with defaults so that absent JSON fields
 * still decode.
 */
package bralatix.shequ.feature.article.list.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * create_time decodes as a string but update_time as a Long.
 */
@Serializable
data class ArticleApiItemDto(
    val id: Int = 0,
    val name: String = "",
    val image: String = "",
    val content: String = "",
    val num: Int = 0,
    val status: String = "1",
    @SerialName("create_time") val createTime: String = "",
    @SerialName("update_time") val updateTime: Long = 0L,
)
