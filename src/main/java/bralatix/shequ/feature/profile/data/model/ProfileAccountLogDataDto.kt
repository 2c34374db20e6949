/*
 * Account log page: an item list plus a total count, defaulting to empty and zero when absent.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileAccountLogDataDto(
    val list: List<ProfileAccountLogItemDto> = emptyList(),
    val total: Int = 0
)
