/*
 * Serializable wrapper for an optional site; a missing or null site decodes to null.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileWithdrawBindDataDto(
    val site: ProfileSiteDto? = null,
)
