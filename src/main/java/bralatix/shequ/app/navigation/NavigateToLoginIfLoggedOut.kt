/*
 * Opens phone login when the session read from the given State reports not logged in, and
 * otherwise does nothing.
 */
package bralatix.shequ.app.navigation

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController
import bralatix.shequ.core.auth.AuthSession

internal fun navigateToLoginIfLoggedOut(
    navController: NavHostController,
    sessionDelegate: State<AuthSession>,
) {
    val session by sessionDelegate
    if (!session.isLoggedIn) {
        navController.navigate(AppDestination.PhoneLogin.route)
    }
}
