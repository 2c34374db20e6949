/*
 * Holds one composable lambda, kept in a singleton object so it is built once, that renders
 * OtpVerificationScreen with fixed content and empty callbacks.
 */
@file:Suppress("FunctionName")

package bralatix.shequ.feature.auth.otp.presentation

import androidx.compose.runtime.Composable
import bralatix.shequ.feature.auth.otp.domain.model.OtpVerificationContent

internal object ComposableSingletonsOtpVerificationScreenKt {
    val lambda_1343139321: @Composable () -> Unit = @Composable {
        OtpVerificationScreen(
            uiState = OtpVerificationUiState(
                isLoading = false,
                content = OtpVerificationContent(
                    title = "输入验证码",
                    sentToSuffix = "已发送至尾号 ****0250",
                    notReceivedText = "未收到验证码？",
                    resendText = "重发",
                ),
                digits = listOf("6", "6", "6", "6", "", ""),
                resendCountdownSeconds = 32,
            ),
            onNavigateBack = {},
            onResend = {},
            onCodeChanged = {},
        )
    }
}
