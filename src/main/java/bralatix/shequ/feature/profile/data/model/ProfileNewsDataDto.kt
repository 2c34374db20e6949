/*
 * Serializable list of profile news items plus a total, each defaulting when absent.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileNewsDataDto(
    val list: List<ProfileNewsItemDto> = emptyList(),
    val total: Int = 0
)
