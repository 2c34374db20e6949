/*
 * Launches the drama home and drama detail screens, but only when the Pangle SDK reports it is
 * available. Otherwise a toast shows the SDK state's message: the ads message for the home screen
 * and the drama message for the detail screen. Intents started from a non-Activity context get
 * FLAG_ACTIVITY_NEW_TASK, because Android needs a new task to start an activity from outside one.
 */
package bralatix.shequ.feature.pangle.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import bralatix.shequ.core.pangle.PangleSdkManager

fun Context.openPangleTheaterPrototypeContent() {
    openPanglePrototypePage(PangleDramaHomeActivity::class.java)
}

fun Context.openPangleDramaDetailContent(dramaId: Long, startEpisode: Int) {
    // The drama message is shown here, while the prototype page shows the ads message.
    if (!PangleSdkManager.isAvailable()) {
        Toast.makeText(this, PangleSdkManager.currentState().drama.message, Toast.LENGTH_SHORT).show()
        return
    }
    startActivity(
        PangleDramaDetailActivity.createIntent(
            context = this,
            dramaId = dramaId,
            startEpisode = startEpisode,
        ).also { intent ->
            if (this !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        },
    )
}

private fun Context.openPanglePrototypePage(target: Class<out Activity>) {
    if (!PangleSdkManager.isAvailable()) {
        Toast.makeText(this, PangleSdkManager.currentState().ads.message, Toast.LENGTH_SHORT).show()
        return
    }
    startActivity(
        Intent(this, target).also { intent ->
            if (this !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        },
    )
}
