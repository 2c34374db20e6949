/*
 * Wraps one serializable string, xycontent2, which defaults to empty when the decoded input omits
 * it.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PrivacyPolicyDataDto(
    val xycontent2: String = "",
)
