/*
 * Holds one withdrawal record decoded from JSON with kotlinx.serialization, mapping snake_case
 * keys to the Kotlin property names.
 */
package bralatix.shequ.feature.profile.presentation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a record missing any key still decodes, with amounts kept as
 * strings.
 */
@Serializable
data class WithdrawItemDto(
    val id: Long = 0,
    @SerialName("out_trade_no") val outTradeNo: String = "",
    val money: String = "0",
    @SerialName("fee_rate") val feeRate: Int = 0,
    val fee: String = "0",
    @SerialName("real_money") val realMoney: String = "0",
    val type: String = "",
    val status: String = "0",
    val data: WithdrawItemDataDto? = null,
    @SerialName("create_time") val createTime: Long = 0,
) {
    /**
     * Yields an empty string when data is null, so callers never handle null.
     */
    val packageInfo: String get() = data?.packageInfo.orEmpty()
}
