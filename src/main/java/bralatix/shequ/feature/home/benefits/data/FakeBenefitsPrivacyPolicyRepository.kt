/*
 * Serves fixed privacy-policy notice text as a BenefitsPrivacyPolicyContent inside a successful
 * AppResult, with no network or storage access. The constructor takes no arguments, so injection
 * can create it directly.
 */
package bralatix.shequ.feature.home.benefits.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.benefits.domain.model.BenefitsPrivacyPolicyContent

import javax.inject.Inject

class FakeBenefitsPrivacyPolicyRepository @Inject constructor() : BenefitsPrivacyPolicyRepository {
    /**
     * Always returns Success without suspending, and the two document titles sit in their own
     * fields between the surrounding text pieces.
     */
    override suspend fun fetchContent(): AppResult<BenefitsPrivacyPolicyContent> = AppResult.Success(
        BenefitsPrivacyPolicyContent(
            title = "“欢乐社区”隐私政策",
            preLinkText = "欢迎使用“欢乐社区”，我们非常重视您的个人信息和隐私保护。在您使用“欢乐社区”服务之前，请仔细阅读",
            privacyPolicyText = "《用户隐私政策》",
            connectorText = "和",
            membershipText = "《用户会员协议》",
            middleText = "我们将按照您同意的条款使用您的个人信息，以便为您提供服务。",
            postLinkText = "如您同意此政策，请点击“同意”并开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。",
            confirmText = "同意并继续",
            dismissText = "不同意",
        ),
    )
}
