package bralatix.shequ.feature.pangle.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Rules payload with the points rule and the money rule texts.
 */
@Serializable
data class StartupSiteRulesDto(
    @SerialName("points_rule") val pointsRule: String = "",
    @SerialName("money_rule") val moneyRule: String = ""
)
