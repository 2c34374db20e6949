/*
 * Serializable holder for one text field, which decodes as empty text when its key is absent.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UserPolicyDataDto(
    val xycontent: String = "",
)
