/*
 * Serializable user record in which only id is required, every other field defaults to an empty
 * string, and the JSON key refresh_token maps to refreshToken.
 */
package bralatix.shequ.core.auth.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthUserInfoDto(
    val id: Long,
    val username: String = "",
    val nickname: String = "",
    val mobile: String = "",
    val avatar: String = "",
    val token: String = "",
    @SerialName("refresh_token")
    val refreshToken: String = "",
)
