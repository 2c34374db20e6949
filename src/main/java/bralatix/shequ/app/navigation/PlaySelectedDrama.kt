/*
 * Hands a valid drama selection to a separate Pangle player activity. This route is popped in both
 * branches, so it only ever acts as a launcher.
 */
package bralatix.shequ.app.navigation

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import bralatix.shequ.core.content.SelectedDramaContent
import bralatix.shequ.feature.pangle.presentation.PangleDramaPlayerActivity

internal fun playSelectedDrama(
    context: Context,
    selectedDrama: SelectedDramaContent?,
    navController: NavHostController,
) {
    val hostActivity = context.findActivity()
    // 在独立的 Pangle 播放 Activity 中打开所选短剧。
    if (hostActivity != null && selectedDrama != null && selectedDrama.dramaId > 0L) {
        hostActivity.startActivity(
            PangleDramaPlayerActivity.createIntent(
                hostActivity,
                selectedDrama.dramaId,
                selectedDrama.startEpisode,
            ),
        )
        navController.popBackStack()
    } else {
        Toast.makeText(context, "短剧参数异常", Toast.LENGTH_SHORT).show()
        navController.popBackStack()
    }
}
