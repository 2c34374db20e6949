/*
 * Serializable four-string record; any key absent from the input decodes to its empty-string
 * default.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileIdcardDataDto(
    val openid: String = "",
    val zfb: String = "",
    val name: String = "",
    val idcard: String = "",
)
