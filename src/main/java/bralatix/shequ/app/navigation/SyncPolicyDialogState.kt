/*
 * Resets the viewing-policy flag to false whenever the current back-stack entry is the launch
 * gate. A null entry or any other route leaves the flag as it is.
 */
package bralatix.shequ.app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.navigation.NavBackStackEntry

internal fun syncPolicyDialogState(
    currentBackStackEntryDelegate: State<NavBackStackEntry?>,
    isViewingPolicyDelegate: MutableState<Boolean>,
) {
    val currentBackStackEntry by currentBackStackEntryDelegate
    var isViewingPolicy by isViewingPolicyDelegate
    val currentRoute = currentBackStackEntry?.destination?.route
    if (currentRoute == AppDestination.LaunchGate.route && isViewingPolicy) {
        isViewingPolicy = false
    }
}
