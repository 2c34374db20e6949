/*
 * Holds one user profile record decoded from JSON by kotlinx.serialization, with account details,
 * balances, login data, tokens and nested group and level objects.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field except id has a default, so a payload that omits those keys still decodes;
 * SerialName maps snake_case keys to camelCase properties.
 */
@Serializable
data class ProfileUserInfoDto(
    val id: Long,
    val username: String = "",
    val nickname: String = "",
    val email: String = "",
    val mobile: String = "",
    val avatar: String = "",
    val gender: Int = 0,
    val birthday: String? = null,
    val money: String = "0.00",
    val score: String = "0.00",
    @SerialName("last_login_time")
    val lastLoginTime: Long = 0,
    @SerialName("last_login_ip")
    val lastLoginIp: String = "",
    @SerialName("join_time")
    val joinTime: Long? = null,
    val motto: String = "",
    val token: String = "",
    @SerialName("refresh_token")
    val refreshToken: String = "",
    val group: ProfileUserGroupDto? = null,
    val level: ProfileUserLevelDto? = null,
    val wx: String = "",
    val openid: String = "",
    val name: String = "",
    @SerialName("newsNum")
    val newsNum: Int = 0,
)
