/*
 * Decodes one account log entry; absent fields take their defaults, and JSON key create_time fills
 * createTime.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileAccountLogItemDto(
    val memo: String = "",
    val score: String? = null,
    val money: String? = null,
    @SerialName("create_time")
    val createTime: Long = 0,
    val app: ProfileAccountLogAppDto? = null
)
