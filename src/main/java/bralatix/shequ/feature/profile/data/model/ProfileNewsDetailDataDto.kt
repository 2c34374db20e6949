/*
 * Serializable detail of one news entry that maps the JSON keys "class", "create_time" and
 * "update_time" onto Kotlin property names.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys decode to zero or empty; creation time decodes as
 * text, update time as a number.
 */
@Serializable
data class ProfileNewsDetailDataDto(
    val id: Long = 0,
    @SerialName("class")
    val category: String = "",
    val name: String = "",
    val desc: String = "",
    val content: String = "",
    val status: String = "",
    @SerialName("create_time")
    val createTime: String = "",
    @SerialName("update_time")
    val updateTime: Long = 0
)
