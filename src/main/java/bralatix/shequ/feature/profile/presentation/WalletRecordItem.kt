/*
 * Holds one wallet history row for display, with a colour accent and an optional app name.
 */
package bralatix.shequ.feature.profile.presentation

import androidx.compose.ui.graphics.Color

data class WalletRecordItem(
    val title: String,
    val recordTime: String,
    val value: String,
    val accent: Color,
    val appName: String? = null,
)
