/*
 * Serializable pair of WeChat openid and unionid strings, each left empty when its key is missing.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class WeChatOpenidDataDto(
    val openid: String = "",
    val unionid: String = "",
)
