/*
 * Holds one composable lambda, created once as a property of a singleton object. It renders
 * AlternatePhoneLoginScreen with a fixed, non-loading state: hard-coded Chinese labels, a
 * prefilled phone number and empty callbacks.
 */
@file:Suppress("FunctionName")

package bralatix.shequ.feature.auth.alternate.presentation

import androidx.compose.runtime.Composable
import bralatix.shequ.feature.auth.alternate.domain.model.AlternatePhoneLoginContent

internal object ComposableSingletonsAlternatePhoneLoginScreenKt {
    val lambda_1686362710: @Composable () -> Unit = @Composable {
        // Every callback is an empty lambda, so typing, toggling the agreement, logging in or
        // going back changes nothing; the screen only ever shows the state built here.
        AlternatePhoneLoginScreen(
            uiState = AlternatePhoneLoginUiState(
                isLoading = false,
                content = AlternatePhoneLoginContent(
                    titleText = "请输入您的手机号",
                    loginButtonText = "登录",
                    phoneHint = "输入手机号码",
                    termsPrefix = "我已阅读并同意",
                    termsHighlight = "《服务条款》和《隐私政策》",
                    orLabel = "-其他-",
                    wechatLabel = "微信登录",
                    douyinLabel = "抖音登录",
                    kuaishouLabel = "快手登录",
                ),
                phoneNumber = "18612345678",
                false,
            ),
            onPhoneNumberChanged = {},
            onToggleAgreement = {},
            onLogin = {},
            onNavigateBack = {},
        )
    }
}
