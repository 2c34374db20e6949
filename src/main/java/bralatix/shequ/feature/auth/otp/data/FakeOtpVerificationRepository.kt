package bralatix.shequ.feature.auth.otp.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.auth.otp.domain.model.OtpVerificationContent
import javax.inject.Inject

/**
 * sentToSuffix stays blank here; the view model fills it from the phone number.
 */
class FakeOtpVerificationRepository @Inject constructor() : OtpVerificationRepository {
    override suspend fun fetchContent(): AppResult<OtpVerificationContent> =
        AppResult.Success(
            OtpVerificationContent(
                title = "输入验证码",
                sentToSuffix = "",
                notReceivedText = "未收到验证码？",
                resendText = "重发",
            ),
        )
}
