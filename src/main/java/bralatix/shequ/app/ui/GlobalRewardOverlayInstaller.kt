/*
 * Puts a full-screen Compose layer running AdRevenueRewardOverlay above every started
 * ComponentActivity, so reward notices can appear on any screen. install registers one lifecycle
 * callback, and each onActivityStarted calls attach. attach looks in android.R.id.content for a
 * view with the overlay tag and returns if one exists, so restarts and repeated installs never add
 * a second copy. Before adding the view, it gives the decor view lifecycle, ViewModel-store and
 * saved-state owners when none is set, because ComposeView looks these up from the view tree.
 */
package bralatix.shequ.app.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import bralatix.shequ.app.AdRevenueRewardOverlay

/**
 * 在每个 Activity 的内容之上叠加全局的广告收益奖励弹窗（[AdRevenueRewardOverlay]），
 * 这样无论当前在哪个页面，奖励到账都能弹出提示。
 */
object GlobalRewardOverlayInstaller {

    private const val overlayTag = "global_reward_overlay"

    fun install(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Added on start rather than on create: setContent in onCreate replaces the children
            // of the content view, which would drop an overlay added earlier.
            override fun onActivityStarted(activity: Activity) = attach(activity)
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    private fun attach(activity: Activity) {
        // The overlay needs the lifecycle and saved-state owners that only a ComponentActivity has.
        if (activity !is ComponentActivity) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (content.findViewWithTag<ComposeView>(overlayTag) != null) return
        val decor = activity.window.decorView
        // The owners are set only when the decor has no lifecycle owner yet, so owners the
        // activity installed itself are kept.
        if (decor.findViewTreeLifecycleOwner() == null) {
            decor.setViewTreeLifecycleOwner(activity)
            decor.setViewTreeViewModelStoreOwner(activity)
            decor.setViewTreeSavedStateRegistryOwner(activity)
        }
        // addView appends after the existing children, so the overlay draws above the page, and
        // MATCH_PARENT lets it span the whole content area.
        content.addView(
            ComposeView(activity).apply {
                tag = overlayTag
                setContent { AdRevenueRewardOverlay() }
            },
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
    }
}
