/*
 * Serializable pair of an Int id and a String name; a missing id decodes as 0 and a missing name
 * as an empty string.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileAccountLogAppDto(
    val id: Int = 0,
    val name: String = "",
)
