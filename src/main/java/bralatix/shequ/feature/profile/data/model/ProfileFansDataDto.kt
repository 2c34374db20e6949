/*
 * Serializable fan list with a total; absent JSON fields decode to an empty list and zero.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileFansDataDto(
    val list: List<ProfileFansItemDto> = emptyList(),
    val total: Int = 0
)
