/*
 * Ends the server session and clears the local one whatever the result. It then shows a toast and
 * lands on the personal center, with the stack cut back to home.
 */
package bralatix.shequ.app.navigation

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import bralatix.shequ.core.common.result.AppResult

internal suspend fun logoutAndNavigate(
    sessionEntryPoint: NavSessionEntryPoint,
    context: Context,
    navController: NavHostController,
) {
    val logoutResult = sessionEntryPoint.authRemoteRepository().logoutCurrentSession()
    // Clearing runs even after a remote error, so the user is logged out locally either way.
    sessionEntryPoint.authSessionStore().clearSession()
    val message = when (logoutResult) {
        is AppResult.Success -> {
            "已退出登录"
        }
        is AppResult.Error -> {
            // A blank error message falls back to the success text.
            logoutResult.message.takeIf { it.isNotBlank() } ?: "已退出登录"
        }
    }
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    val navOptions = navOptions {
        // 退出登录后回到个人中心，并清空返回栈（只留首页）。
        popUpTo(AppDestination.HomeRecommendation.route)
        launchSingleTop = true
    }
    navController.navigate(AppDestination.PersonalCenter.route, navOptions)
}
