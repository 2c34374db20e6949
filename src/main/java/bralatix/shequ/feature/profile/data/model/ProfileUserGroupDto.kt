/*
 * Decodes one user group, where absent keys default to 0 or empty strings.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileUserGroupDto(
    val id: Long = 0L,
    val name: String = "",
    val image: String = "",
)
