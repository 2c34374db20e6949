/*
 * Receives callbacks from the WeChat app, turns a login-authorization response into a
 * WeChatAuthResult, hands it to WeChatAuthManager and then closes itself. Both onCreate and
 * onNewIntent pass the intent to the IWXAPI, which calls back onReq or onResp on this activity.
 * The api field is only assigned in onCreate, so it must run before onNewIntent can use it.
 */
package bralatix.shequ.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import bralatix.shequ.core.auth.wechat.WeChatAuthManager
import bralatix.shequ.core.auth.wechat.WeChatAuthResult

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val tag = "WXEntryActivity"

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WeChatAuthManager.APP_ID, true)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the intent now being handled.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Log.d(tag, "onReq: $req")
    }

    override fun onResp(resp: BaseResp?) {
        Log.d(tag, "onResp errCode=${resp?.errCode} errStr=${resp?.errStr} type=${resp?.type}")
        // Only authorization responses are mapped and dispatched; a null response or any other
        // type is just logged.
        if (resp != null && resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            val authResp = resp as? SendAuth.Resp
            val result = when (resp.errCode) {
                BaseResp.ErrCode.ERR_USER_CANCEL -> WeChatAuthResult.Cancel("用户取消授权")
                BaseResp.ErrCode.ERR_AUTH_DENIED -> WeChatAuthResult.Failure("用户拒绝授权")
                // A success whose response lacks a code or state still dispatches, with empty
                // strings in their place.
                BaseResp.ErrCode.ERR_OK -> WeChatAuthResult.Success(
                    code = authResp?.code.orEmpty(),
                    state = authResp?.state.orEmpty()
                )

                else -> WeChatAuthResult.Failure(resp.errStr.orEmpty().ifBlank { "授权失败" })
            }
            WeChatAuthManager.dispatchResp(result)
        }
        // Runs for every response, whether or not anything was dispatched.
        finish()
    }
}
