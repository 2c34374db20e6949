/*
 * Maps a serialized "package_info" string field, falling back to its default when absent.
 */
package bralatix.shequ.feature.profile.presentation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WithdrawItemDataDto(
    @SerialName("package_info")
    val packageInfo: String = "",
)
