/*
 * Asks the hosting MainActivity to release the system splash screen, and any other host is
 * ignored.
 */
package bralatix.shequ.app.navigation

import android.content.Context
import bralatix.shequ.MainActivity

internal fun releaseSystemSplash(context: Context) {
    val activity = context.findActivity() as? MainActivity
    activity?.releaseSystemSplashScreen()
}
