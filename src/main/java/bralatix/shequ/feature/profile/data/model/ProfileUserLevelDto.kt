/*
 * Serializable user level record; any field missing from the input decodes to zero or an empty
 * string.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileUserLevelDto(
    val id: Long = 0,
    val name: String = "",
    val image: String = "",
)
