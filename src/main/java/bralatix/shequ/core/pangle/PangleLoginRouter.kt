/*
 * Handles the SDK's login request: success is reported at once when the host app already stores a
 * non-blank auth token; otherwise a dialog asks the user, and only its confirm button reports
 * success.
 */
package bralatix.shequ.core.pangle

import android.app.AlertDialog
import android.widget.Toast
import com.bytedance.sdk.djx.IDJXRouter
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXError

class PangleLoginRouter : IDJXRouter {
  override fun onLogin(callback: IDJXService.IDJXCallback<Boolean?>?) {
    val activity = PangleActivityTracker.topRunningActivity
    // Without a live, unfinished activity there is nowhere to show the dialog or toast, so the
    // request fails with code -1.
    if (activity == null || activity.isFinishing) {
      callback?.onError(DJXError.build(-1, "No active activity"))
      return
    }

    // A missing token becomes an empty string, which counts as not logged in.
    val token = activity.applicationContext
      .getSharedPreferences("auth_session", android.content.Context.MODE_PRIVATE)
      .getString("token", "")
      .orEmpty()

    if (token.isNotBlank()) {
      callback?.onSuccess(true, null)
      Toast.makeText(activity, "已同步宿主登录态给穿山甲 SDK", Toast.LENGTH_SHORT).show()
      return
    }

    AlertDialog.Builder(activity)
      .setTitle("穿山甲登录桥接")
      .setMessage("当前工程还没有完整账号体系对接，这里先走联调登录成功回调。")
      .setPositiveButton("继续") { _, _ ->
        callback?.onSuccess(true, null)
        Toast.makeText(activity, "已回调给穿山甲 SDK", Toast.LENGTH_SHORT).show()
      }
      .setNegativeButton("取消") { _, _ ->
        callback?.onError(DJXError.build(-2, "User cancelled"))
      }
      .setOnCancelListener {
        // Dismissing the dialog by back press or an outside tap fails with the same -2 error as
        // the cancel button.
        callback?.onError(DJXError.build(-2, "User cancelled"))
      }
      .show()
  }
}
