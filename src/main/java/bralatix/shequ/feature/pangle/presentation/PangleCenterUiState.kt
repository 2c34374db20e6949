/*
 * Holds one immutable snapshot of screen state as a Kotlin data class in which every property has
 * a default. An empty constructor gives the starting state, and later states come from copy().
 * Texts default to "0", collections to empty, flags to false, and the reward and message to null.
 */
package bralatix.shequ.feature.pangle.presentation

import bralatix.shequ.core.content.WelfareSlotState
import bralatix.shequ.feature.pangle.data.model.AdRevenueRewardDataDto

data class PangleCenterUiState(
    val pointsText: String = "0",
    val balanceText: String = "0",
    val plazaInfoTexts: Map<String, List<String>> = emptyMap(),
    val welfareSlots: List<WelfareSlotState> = emptyList(),
    val welfareTaskStatus: Map<String, Int> = emptyMap(),
    val isSignedIn: Boolean = false,
    val welfareStatusLoaded: Boolean = false,
    val isMiniGameBlocked: Boolean = false,
    val isAdInflight: Boolean = false,
    val isAdGateChecking: Boolean = false,
    val welfareDoubleReward: AdRevenueRewardDataDto? = null,
    val isWelfareAllDone: Boolean = false,
    val transientMessage: String? = null
)
