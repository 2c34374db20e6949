/*
 * Holds one profile news item decoded by kotlinx.serialization, with the JSON keys "class",
 * "create_time" and "update_time" mapped onto renamed properties.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object that lacks a key decodes with that default
 * instead of failing.
 */
@Serializable
data class ProfileNewsItemDto(
    val id: Long = 0,
    @SerialName("class") val category: String = "",
    val name: String = "",
    val desc: String = "",
    val content: String = "",
    val status: String = "",
    @SerialName("create_time") val createTime: String = "",
    @SerialName("update_time") val updateTime: Long = 0
)
