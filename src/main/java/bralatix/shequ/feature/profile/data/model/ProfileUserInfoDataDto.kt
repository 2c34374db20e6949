/*
 * Wraps a ProfileUserInfoDto under the key userInfo; decoding fails if that key is absent, since
 * it has no default.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileUserInfoDataDto(
    val userInfo: ProfileUserInfoDto,
)
