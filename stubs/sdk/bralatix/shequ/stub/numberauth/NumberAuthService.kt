// Stand-in for the carrier number-auth (one-tap sign-in) service behind AliyunOneTapLoginManager.
// It does not reach a carrier: it reads the device's own number, asks the user on a plain
// confirmation dialog and issues the access code the stub backend's verifyMobile checks:
// "<mobile>:<lowercase hex HMAC-SHA256(key "number-auth-stand-in", mobile)>".
package bralatix.shequ.stub.numberauth

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.telephony.TelephonyManager
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class NumberAuthService(context: Context, private val appSecret: String) {
    interface Listener {
        fun onToken(accessCode: String)
        fun onCancel()
        fun onFailure(message: String)
    }

    private val telephony = context.applicationContext.getSystemService(TelephonyManager::class.java)

    /** Usable when the app has its key and the SIM's own number can be read. */
    fun isAvailable(): Boolean = appSecret.isNotBlank() && ownNumber().isNotBlank()

    fun startLogin(activity: Activity, listener: Listener) {
        val mobile = ownNumber()
        if (!isAvailable() || activity.isFinishing) {
            listener.onFailure("本机号码认证不可用")
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("本机号码一键登录")
            .setMessage("${mobile.take(3)}****${mobile.takeLast(4)}")
            .setPositiveButton("一键登录") { _, _ -> listener.onToken("$mobile:${sign(mobile)}") }
            .setNegativeButton("取消") { dialog, _ -> dialog.cancel() }
            .setOnCancelListener { listener.onCancel() }
            .show()
    }

    @Suppress("DEPRECATION")
    private fun ownNumber(): String =
        runCatching { telephony?.line1Number }.getOrNull().orEmpty().filter(Char::isDigit).takeLast(11)

    private fun sign(mobile: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec("number-auth-stand-in".toByteArray(), "HmacSHA256"))
        return mac.doFinal(mobile.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
