/*
 * Lazily creates one shared WeChat API handle, registers the app with it, and starts authorization
 * requests whose results come back through a single waiting callback. Every public entry point
 * first calls ensureInitialized, which registers only while no handle exists. requestAuth puts its
 * callback in one atomic slot before sending, and a newer request pushes out and cancels the older
 * one. dispatchResp empties that slot and hands the result to whichever callback was waiting.
 */
package bralatix.shequ.core.auth.wechat

import android.app.Activity
import android.content.Context
import android.util.Log
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.concurrent.atomic.AtomicReference

/**
 * 微信 OpenSDK 封装：
 *  - 注册应用
 *  - 检测微信是否安装
 *  - 发起授权（SendAuth.Req）
 *  - 回调分发：通过 AtomicReference 持有最大 1 个 pending callback，
 *    由 [dispatchResp] 交付结果
 */
object WeChatAuthManager {
    private const val TAG = "WeChatAuthManager"

    /** 微信开放平台 appId。 */
    const val APP_ID: String = "WECHAT_APP_ID_PLACEHOLDER"

    @Volatile
    private var iwxapi: IWXAPI? = null

    private val pendingCallback = AtomicReference<((WeChatAuthResult) -> Unit)?>(null)

    /**
     * 注册应用；已创建的 IWXAPI 会被复用。
     */
    fun register(context: Context) {
        // The handle is built from the application context so it does not keep an Activity alive.
        val api = iwxapi ?: WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true).also {
            iwxapi = it
        }
        // Registration errors are only logged, and the handle is already stored, so later calls
        // still get a non-null handle.
        runCatching {
            val ok = api.registerApp(APP_ID)
            Log.d(TAG, "register appId=$APP_ID ok=$ok")
        }.onFailure {
            Log.e(TAG, "register failed: ${it.message}", it)
        }
    }

    fun isWeChatInstalled(context: Context): Boolean {
        ensureInitialized(context)
        return iwxapi?.isWXAppInstalled == true
    }

    /** 返回已初始化的 IWXAPI，初始化失败时为 null。 */
    fun ensureApi(context: Context): IWXAPI? {
        ensureInitialized(context)
        return iwxapi
    }

    /**
     * 发起微信授权。
     * @param callback 授权结果回调
     */
    fun requestAuth(activity: Activity, callback: (WeChatAuthResult) -> Unit) {
        ensureInitialized(activity)

        val api = iwxapi ?: run {
            callback(WeChatAuthResult.Failure("未安装微信，请先安装微信客户端"))
            return
        }

        if (!api.isWXAppInstalled) {
            callback(WeChatAuthResult.Failure("未安装微信，请先安装微信客户端"))
            return
        }

        // 同一时间只接受一个请求，避免回调串台
        val previous = pendingCallback.getAndSet(callback)
        // The replaced caller gets a Cancel result rather than being left waiting.
        if (previous != null) {
            previous.invoke(WeChatAuthResult.Cancel("授权已被新请求覆盖"))
        }

        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            // The timestamped state lets each request be told apart in the Success result.
            state = "wechat_auth_${System.currentTimeMillis()}"
        }
        val sent = api.sendReq(req)
        if (!sent) {
            // Clearing the slot keeps a later dispatchResp from reaching this failed request's
            // callback.
            pendingCallback.set(null)
            callback(WeChatAuthResult.Failure("唤起微信失败"))
        }
    }

    /**
     * 将授权结果分发给等待中的回调。
     */
    internal fun dispatchResp(result: WeChatAuthResult) {
        val cb = pendingCallback.getAndSet(null)
        // A result with nothing waiting, such as a repeated response, is logged and dropped.
        if (cb == null) {
            Log.w(TAG, "dispatchResp: no pending callback, dropping result=$result")
            return
        }
        cb(result)
    }

    private fun ensureInitialized(context: Context) {
        if (iwxapi == null) {
            register(context)
        }
    }
}
