/*
 * Site details within the startup payload; absent keys decode to empty strings or null, and kefuWx
 * reads the JSON key kefu_wx.
 */
package bralatix.shequ.feature.pangle.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StartupSiteDto(
    val siteName: String = "",
    @SerialName("kefu_wx") val kefuWx: String = "",
    val recordNumber: String = "",
    val rules: StartupSiteRulesDto? = null,
)
