/*
 * Builds the one-tap login screen content from fixed texts plus the device's phone number and
 * carrier, read through LocalPhoneIdentityReader.
 */
package bralatix.shequ.feature.auth.phone.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.auth.phone.data.local.LocalPhoneIdentityReader
import bralatix.shequ.feature.auth.phone.domain.model.PhoneLoginContent
import javax.inject.Inject

class FakePhoneLoginRepository @Inject constructor(
    private val localPhoneIdentityReader: LocalPhoneIdentityReader,
) : PhoneLoginRepository {
    /**
     * Fixed texts plus the device's own number and carrier, read afresh on every call.
     */
    override suspend fun fetchPhoneLoginContent(): AppResult<PhoneLoginContent> {
        // Read once, so the masked and raw fields come from the same value.
        val phoneNumber = localPhoneIdentityReader.readPhoneNumber()
        // A number of seven or more digits keeps its first three and last four around four
        // asterisks, so 13812345678 becomes 138****5678; a shorter one, including an empty string,
        // passes through unmasked.
        return AppResult.Success(
            PhoneLoginContent(
                greetingText = "欢乐社区",
                welcomeText = "欢迎来到欢乐社区",
                carrierText = localPhoneIdentityReader.readCarrierName(),
                maskedPhone = if (phoneNumber.length >= 7) "${phoneNumber.take(3)}****${phoneNumber.takeLast(4)}" else phoneNumber,
                oneTapLoginText = "本机号码一键登录",
                otherPhoneLoginText = "其他手机号登录",
                termsPrefix = "我已阅读并同意",
                termsHighlight = "服务条款 和 隐私政策",
                rawPhoneNumber = phoneNumber,
            ),
        )
    }
}
