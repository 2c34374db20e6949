package bralatix.shequ.feature.home.benefits.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import bralatix.shequ.feature.home.benefits.domain.model.BenefitsPrimaryContent

/**
 * Renders the screen with sample content and no-op callbacks.
 */
internal val benefitsPrimaryScreenLambda: @Composable () -> Unit = {
    val state = BenefitsPrimaryUiState(
        isLoading = false,
        content = BenefitsPrimaryContent(
            title = "温馨提示",
            introductionText = "尊敬的用户，我们依据最新法律法规要求，更新了相关政策条款。\n",
            preLinkText = "在使用欢乐社区前，请您先点击",
            serviceTermsText = "《服务条款》",
            connectorText = "和",
            privacyPolicyText = "《隐私政策》",
            postLinkText = "并仔细阅读。如您同意以上全部内容，请点击“同意”，开始使用欢乐社区，祝您使用愉快!",
            confirmText = "同意并继续",
            dismissText = "不同意",
        ),
    )
    val onDismiss = remember { {} }
    val onServiceTermsClick = remember { {} }
    val onPrivacyClick = remember { {} }
    BenefitsPrimaryScreen(state, onDismiss, onServiceTermsClick, onPrivacyClick)
}
