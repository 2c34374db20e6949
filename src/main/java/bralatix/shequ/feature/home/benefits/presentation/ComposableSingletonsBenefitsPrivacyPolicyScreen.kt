/*
 * Provides a composable that renders BenefitsPrivacyPolicyScreen with a non-loading state and
 * empty handlers, using the same text that the fake privacy-policy repository returns. Nothing is
 * fetched, and the state is built inline on each composition.
 */
package bralatix.shequ.feature.home.benefits.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import bralatix.shequ.feature.home.benefits.domain.model.BenefitsPrivacyPolicyContent

/**
 * Each handler is wrapped in remember, so the same empty lambda instance is reused across
 * recompositions.
 */
internal val benefitsPrivacyPolicyScreenLambda: @Composable () -> Unit = {
    val state = BenefitsPrivacyPolicyUiState(
        isLoading = false,
        content = BenefitsPrivacyPolicyContent(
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
    val onDismiss = remember { {} }
    val onPrivacyPolicyClick = remember { {} }
    val onMembershipClick = remember { {} }
    BenefitsPrivacyPolicyScreen(
        uiState = state,
        onDismiss = onDismiss,
        onPrivacyPolicyClick = onPrivacyPolicyClick,
        onMembershipClick = onMembershipClick,
    )
}
