/*
 * Serializable record whose defaults let absent keys decode as zero or empty strings.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileMentorDataDto(
    val id: Long = 0,
    val mobile: String = "",
    val wx: String = "",
)
