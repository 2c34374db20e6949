/*
 * Holds one withdrawal row for display; packageInfo, rawStatus and type default to empty strings
 * when not given.
 */
package bralatix.shequ.feature.profile.presentation

import androidx.compose.ui.graphics.Color

data class WithdrawDetailItem(
    val orderNo: String,
    val withdrawAmount: String,
    val fee: String,
    val actualReceive: String,
    val status: String,
    val statusColor: Color,
    val packageInfo: String = "",
    val rawStatus: String = "",
    val type: String = "",
)
