/*
 * Waits for a Pangle rewarded-video load and shows the ad on the given activity. Through finish,
 * it reduces the load and interaction callbacks to a single onResult call.
 */
package bralatix.shequ.core.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * 穿山甲激励视频加载监听：加载成功后在 [activity] 上展示，获得奖励时回调 onResult(true, "")，
 * 加载失败或未获奖励关闭时回调 onResult(false, 原因)。结果只回调一次。
 */
class RewardVideoListener(
    private val onResult: (Boolean, String) -> Unit,
    private val activity: Activity,
) : TTAdNative.RewardVideoListener {

    /**
     * If onRewarded(true) arrives and onClosed follows, the later failure is ignored and the
     * caller sees success.
     */
    private var done = false

    private fun finish(success: Boolean, message: String) {
        if (done) return
        done = true
        onResult(success, message)
    }

    override fun onLoaded(ad: TTRewardVideoAd) {
        if (activity.isFinishing || activity.isDestroyed) {
            finish(false, "当前页面已关闭，无法展示激励视频")
            return
        }
        ad.show(activity, object : TTRewardVideoAd.InteractionListener {
            override fun onRewarded(verified: Boolean) {
                if (verified) finish(true, "") else finish(false, "激励视频奖励校验失败")
            }

            override fun onClosed() {
                finish(false, "激励视频已关闭，未获得奖励")
            }
        })
    }

    override fun onError(code: Int, message: String?) {
        // trim drops the trailing space left when message is null.
        finish(false, "激励视频加载失败: $code ${message.orEmpty()}".trim())
    }
}
