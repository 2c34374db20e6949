/*
 * Carries site-wide settings that kotlinx.serialization decodes.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys decode as empty strings, and kefuWx reads the key kefu_wx.
 */
@Serializable
data class ProfileSiteDto(
    val siteName: String = "",
    val version: String = "",
    val cdnUrl: String = "",
    val recordNumber: String = "",
    @SerialName("kefu_wx") val kefuWx: String = "",
)
