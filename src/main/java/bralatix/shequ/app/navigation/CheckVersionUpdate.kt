/*
 * Opens the version-update page once the configured latest version name is non-blank and
 * isVersionLessThan reports the installed name lower, and the app's versionUpdateDialogShown flag
 * limits this to a single opening.
 */
package bralatix.shequ.app.navigation

import androidx.navigation.NavHostController
import bralatix.shequ.HappyCommunityApp
import bralatix.shequ.core.pangle.PanglePlayletConfig

internal fun checkVersionUpdate(
    app: HappyCommunityApp?,
    navController: NavHostController,
) {
    if (app == null || app.versionUpdateDialogShown) return
    val latestVersionName = PanglePlayletConfig.latestVersionName
        .trim()
    val currentVersionName = (app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: "1.0").trim()
    val shouldShowDialog = latestVersionName.isNotBlank() &&
        isVersionLessThan(currentVersionName, latestVersionName)
    if (shouldShowDialog) {
        // The flag is set before navigating, so any later call returns at the early check.
        app.versionUpdateDialogShown = true
        navController.navigate(AppDestination.ProfileVersionUpdate.route)
    }
}
