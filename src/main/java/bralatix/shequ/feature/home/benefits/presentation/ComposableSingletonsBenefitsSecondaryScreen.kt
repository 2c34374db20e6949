package bralatix.shequ.feature.home.benefits.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import bralatix.shequ.feature.home.benefits.domain.model.BenefitsSecondaryContent

/**
 * Renders the secondary screen with sample content. This screen takes only onDismiss and onAction,
 * so no handler is passed for its secondary button.
 */
internal val benefitsSecondaryScreenLambda: @Composable () -> Unit = {
    val state = BenefitsSecondaryUiState(
        isLoading = false,
        content = BenefitsSecondaryContent(
            title = "温馨提示",
            preLinkText = "若您不同意",
            highlightedText = "《服务条款》和《隐私政策》",
            postLinkText = "中的相关内容，您可以进入浏览模式，仅体验少数基础功能。",
            confirmText = "同意并继续",
            dismissText = "不同意并退出",
        ),
    )
    val onDismiss = remember { {} }
    val onAction = remember { {} }
    BenefitsSecondaryScreen(state, onDismiss, onAction)
}
