package bralatix.shequ.feature.pangle.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * common/site 响应。
 *
 * 字段样例：
 * ```
 * "plaza_info_txt": {},
 * "novel_middle_ad_interval": 5,
 * "daily_num": "10",
 * "suggest_middle_ad_interval": 5,
 * "kefu_wx": "support-account",
 * "rules": { ... },
 * "version": "",
 * "cdnUrl": "",
 * "wx_appid": "YOUR_WX_APP_ID",
 * "wx_mch_id": "",
 * "sub_switch": null,
 * "client_ip": "203.0.113.10"
 * ```
 */
@Serializable
data class PangleCommonSiteDto(
    @SerialName("plaza_info_txt") val plazaInfoTxt: Map<String, List<String>> = emptyMap(),
    @SerialName("novel_middle_ad_interval") val novelMiddleAdInterval: Int = 0,
    @SerialName("daily_num") val dailyNum: String = "",
    @SerialName("suggest_middle_ad_interval") val suggestMiddleAdInterval: Int = 0,
    @SerialName("kefu_wx") val kefuWx: String = "",
    val rules: StartupSiteRulesDto? = null,
    val version: String = "",
    val cdnUrl: String = "",
    @SerialName("wx_appid") val wxAppid: String = "",
    @SerialName("wx_mch_id") val mchId: String = "",
    @SerialName("sub_switch") val subSwitch: Int? = null,
    @SerialName("client_ip") val clientIp: String = "",
)
