/*
 * Holds reward amounts decoded from JSON; every field is a nullable string that defaults to null,
 * so absent keys decode without error.
 */
package bralatix.shequ.feature.pangle.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdRevenueRewardDataDto(
    val money: String? = null,
    @SerialName("user_money")
    val userMoney: String? = null,
    val score: String? = null,
    @SerialName("user_score")
    val userScore: String? = null,
)
