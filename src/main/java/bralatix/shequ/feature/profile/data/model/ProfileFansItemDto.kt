/*
 * Serializable record for one fan entry: snake_case JSON keys map to the camelCase properties
 * through SerialName, and any absent key falls back to its default, so partial payloads still
 * decode.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileFansItemDto(
    val id: Long = 0L,
    val mobile: String = "",
    val wx: String? = null,
    @SerialName("level_id")
    val levelId: Int = 0,
    @SerialName("level_name")
    val levelName: String = "",
    @SerialName("level_image")
    val levelImage: String = "",
    @SerialName("completion_percentage")
    val completionPercentage: Int = 0
)
