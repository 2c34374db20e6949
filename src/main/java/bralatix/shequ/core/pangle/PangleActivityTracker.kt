package bralatix.shequ.core.pangle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * 记录前台 Activity，供需要 Activity 的 SDK 调用（预加载激励视频、登录桥接）使用。
 * 只持有弱引用，不会让 Activity 泄漏。
 */
object PangleActivityTracker : Application.ActivityLifecycleCallbacks {

    private var resumed: WeakReference<Activity>? = null
    private var latest: WeakReference<Activity>? = null

    /** The activity now resumed; null between its pause and the next resume. */
    val topRunningActivity: Activity?
        get() = resumed?.get()

    /** The activity created or started last that is not destroyed yet. */
    val topActivity: Activity?
        get() = latest?.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        latest = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        latest = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
        latest = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
    }

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
        if (latest?.get() === activity) latest = null
    }
}
