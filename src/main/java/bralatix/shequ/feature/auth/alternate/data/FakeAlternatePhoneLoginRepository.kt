/*
 * Supplies fixed login-screen texts for the alternate phone login without any network or storage
 * access.
 */
package bralatix.shequ.feature.auth.alternate.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.auth.alternate.domain.model.AlternatePhoneLoginContent
import javax.inject.Inject

class FakeAlternatePhoneLoginRepository @Inject constructor() : AlternatePhoneLoginRepository {
    /**
     * Returns Success with the same literal texts on every call and has no suspension point.
     */
    override suspend fun fetchContent(): AppResult<AlternatePhoneLoginContent> =
        AppResult.Success(
            AlternatePhoneLoginContent(
                titleText = "登录",
                loginButtonText = "发送短信验证码",
                phoneHint = "输入手机号码",
                termsPrefix = "已阅读并同意",
                termsHighlight = "《服务条款》和《隐私政策》",
                orLabel = "-其他-",
                wechatLabel = "微信",
                douyinLabel = "抖音",
                kuaishouLabel = "快手",
            ),
        )
}
