/*
 * Returns fixed registration screen texts as a Success on every call, with no I/O, as the
 * RegisterRepository implementation.
 */
package bralatix.shequ.feature.auth.register.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.auth.register.domain.model.RegisterContent
import javax.inject.Inject

class FakeRegisterRepository @Inject constructor() : RegisterRepository {
    override suspend fun fetchContent(): AppResult<RegisterContent> =
        AppResult.Success(
            RegisterContent(
                title = "注册",
                otpButtonText = "获取验证码",
                otpAgainText = "重新获取验证码",
                termsPrefix = "我已阅读并同意",
            ),
        )
}
