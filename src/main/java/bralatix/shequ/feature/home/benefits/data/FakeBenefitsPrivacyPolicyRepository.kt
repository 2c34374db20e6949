package bralatix.shequ.feature.home.benefits.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.benefits.domain.model.BenefitsPrivacyPolicyContent

import javax.inject.Inject

/**
 * Returns built-in copy with no I/O and always wraps it in AppResult.Success, so a failure result
 * never comes from this source.
 */
class FakeBenefitsPrivacyPolicyRepository @Inject constructor() : BenefitsPrivacyPolicyRepository {
    override suspend fun fetchContent(): AppResult<BenefitsPrivacyPolicyContent> = AppResult.Success(
        BenefitsPrivacyPolicyContent(
            title = "“点点阅读”隐私政策",
            introPartOne = "欢迎使用“点点阅读”，我们非常重视您的个人信息和隐私保护。在您使用“点点阅读”服务之前，请仔细阅读",
            serviceTermsText = "《用户隐私政策》",
            middleText = "和",
            privacyText = "《用户会员协议》",
            introPartTwo = "我们将按照您同意的条款使用您的个人信息，以便为您提供服务。",
            footerHint = "如您同意此政策，请点击“同意”并开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。",
            primaryButtonText = "同意并继续",
            secondaryButtonText = "不同意",
        ),
    )
}
