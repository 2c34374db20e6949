package bralatix.shequ.core.auth.wechat

/**
 * 微信授权结果：用 sealed class 强制分支。
 */
sealed class WeChatAuthResult {
    /** 授权成功，拿到微信授权码 code */
    data class Success(val code: String, val state: String) : WeChatAuthResult()
    /** 授权被取消 */
    data class Cancel(val message: String = "用户取消授权") : WeChatAuthResult()
    /** 微信授权失败或唤起微信失败等运行时错误 */
    data class Failure(val message: String) : WeChatAuthResult()
}
