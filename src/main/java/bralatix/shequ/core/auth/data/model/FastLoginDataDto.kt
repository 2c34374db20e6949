/*
 * Serializable fast-login payload of user info plus a route path, empty when missing.
 */
package bralatix.shequ.core.auth.data.model

import kotlinx.serialization.Serializable

@Serializable
data class FastLoginDataDto(
    val userInfo: AuthUserInfoDto,
    val routePath: String = "",
)
