/*
 * Each Unit emitted on the collected flow gives one toast and one navigation. launchSingleTop
 * keeps repeated emissions from stacking several login pages on top of one another.
 */
package bralatix.shequ.app.navigation

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

// 登录失效时提示用户，并跳转到手机号登录页。
internal class SessionExpiredCollector(
    private val context: Context,
    private val navController: NavHostController,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        Toast.makeText(context, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show()
        navController.navigate(AppDestination.PhoneLogin.route) {
            launchSingleTop = true
        }
    }
}
