/*
 * Renders a phone-number login screen whose layout is scaled from a 375×812 dp design frame, and
 * connects it to a view model. The route collects the view model's UI state and turns edits, the
 * agreement toggle and the send action into intents. It reacts to one-shot values (code sent,
 * toast text) by running the side effect and then asking the view model to consume them. The
 * stateless screen builds width, height and text scale helpers and passes them to each child, so
 * every piece sizes itself against the same frame.
 */
package bralatix.shequ.feature.auth.alternate.presentation

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.HappyCommunityBackground
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.auth.alternate.domain.model.AlternatePhoneLoginContent

/**
 * Stateful entry point: onLogin is called with the current phone number only after the view model
 * reports that the code was sent, not when the button is pressed.
 */
@Composable
fun AlternatePhoneLoginRoute(
    viewModel: AlternatePhoneLoginViewModel,
    onNavigateBack: () -> Unit,
    onLogin: (String) -> Unit = {},
    onUserPolicyClick: () -> Unit = {},
    onPrivacyPolicyClick: () -> Unit = {},
) {
    // The lifecycle-aware collection pauses while the host is below STARTED, and the delegate is
    // re-read on every recomposition, so the lambdas below always see the latest state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Navigates once the code has been sent; the flag is consumed first, so coming back from the
    // OTP screen does not jump there again.
    LaunchedEffect(state.isOtpSent) {
        if (state.isOtpSent) {
            viewModel.consumeOtpSent()
            onLogin(state.phoneNumber)
        }
    }

    // The effect restarts whenever the message value changes. The toast is shown before
    // consumeToastMessage is called, so the text is read before the view model is asked to drop
    // it.
    LaunchedEffect(state.toastMessage) {
        state.toastMessage?.let { message ->
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            viewModel.consumeToastMessage()
        }
    }

    // Remembered per view model so the same lambda instance is handed down on every recomposition
    // instead of a new one each time.
    val onPhoneNumberChanged = remember(viewModel) {
        { value: String -> viewModel.onIntent(AlternatePhoneLoginIntent.PhoneNumberChanged(value)) }
    }
    val onToggleAgreement = remember(viewModel) {
        { viewModel.onIntent(AlternatePhoneLoginIntent.ToggleAgreement) }
    }
    // Not remembered because it must read the current state on each call. Input is capped at 11
    // digits, so ">= 11" means exactly 11. For example, nine digits with the agreement checked
    // does nothing, while eleven digits with it checked sends the Login intent. Unlike the
    // screen's canSend, this check does not look at isSendingOtp.
    val onLoginClick = {
        val isValidPhone = state.phoneNumber.length >= 11
        val canSend = isValidPhone && state.isAgreementChecked
        if (canSend) {
            viewModel.onIntent(AlternatePhoneLoginIntent.Login)
        }
    }

    AlternatePhoneLoginScreen(
        uiState = state,
        onPhoneNumberChanged = onPhoneNumberChanged,
        onToggleAgreement = onToggleAgreement,
        onLogin = onLoginClick,
        onNavigateBack = onNavigateBack,
        onUserPolicyClick = onUserPolicyClick,
        onPrivacyPolicyClick = onPrivacyPolicyClick,
    )
}

/**
 * Stateless screen: every value comes from uiState, and every user action is reported through the
 * callbacks.
 */
@Composable
fun AlternatePhoneLoginScreen(
    uiState: AlternatePhoneLoginUiState,
    onPhoneNumberChanged: (String) -> Unit,
    onToggleAgreement: () -> Unit,
    onLogin: () -> Unit,
    onNavigateBack: () -> Unit,
    onUserPolicyClick: () -> Unit = {},
    onPrivacyPolicyClick: () -> Unit = {},
) {
    // While content is null nothing is drawn, and the BackHandler below is not registered, so
    // system back falls through to whatever handler is outside this screen.
    val content = uiState.content ?: return
    val keyboardController = LocalSoftwareKeyboardController.current
    // Hides the soft keyboard before navigating away. runCatching swallows any exception from
    // hide(), so onNavigateBack still runs. Both the back icon and system back share this one
    // lambda.
    val onBackClick = remember(keyboardController, onNavigateBack) {
        {
            runCatching { keyboardController?.hide() }
            onNavigateBack()
        }
    }

    // Routes the system back gesture through the same keyboard-hiding path as the on-screen icon.
    BackHandler(onBack = onBackClick)

    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(HappyCommunityColors.background)) {
        val layoutWidth = maxWidth
        val layoutHeight = maxHeight
        // Dp divided by Dp yields a plain Float factor. On a 390×844 dp window, scaleWidth = 1.04
        // and scaleHeight ≈ 1.039, so scale ≈ 1.039. Text uses the smaller factor so it never
        // grows faster than the tighter axis.
        val scaleWidth = layoutWidth / 375.dp
        val scaleHeight = layoutHeight / 812.dp
        val scale = minOf(scaleWidth, scaleHeight)
        // px scales horizontal values and also square sizes and radii, while py scales vertical
        // offsets. For example, a design y of 246 dp stays 246 on an 812-tall window and becomes
        // 123 on a 406-tall one.
        fun px(value: Dp): Dp = value * scaleWidth
        fun py(value: Dp): Dp = value * scaleHeight
        fun textSize(value: TextUnit): TextUnit = value * scale
        // The full send condition also excludes an in-flight request, so the button shows as
        // disabled and keyboard Done does nothing while isSendingOtp is true.
        val canSend = uiState.phoneNumber.length >= 11 && uiState.isAgreementChecked && !uiState.isSendingOtp

        // The background's top decoration is placed with negative design offsets, so it starts
        // partly outside the top-left corner.
        HappyCommunityBackground(
            modifier = Modifier.fillMaxSize(),
            topOffsetX = px((-57).dp),
            topOffsetY = py((-69).dp),
            topHeight = px(192.dp),
        ) {
            // The back icon uses the same onBackClick as system back, so tapping it also hides the
            // keyboard first.
            Image(
                painter = painterResource(R.drawable.common_nav_back),
                contentDescription = "返回",
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = px(16.dp), y = py(54.dp))
                    .size(px(24.dp))
                    .noRippleClickable(onClick = onBackClick),
            )

            Text(
                text = "登录",
                color = HappyCommunityColors.textPrimary,
                fontSize = textSize(34.sp),
                fontWeight = FontWeight.Bold,
                lineHeight = textSize(34.sp),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = py(187.dp)),
            )

            // Children receive function references to the local scale helpers, so their sizes
            // track this frame's factors rather than computing their own.
            PhoneInputField(
                phoneNumber = uiState.phoneNumber,
                hint = content.phoneHint,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = px(24.dp), y = py(246.dp)),
                textSizeProvider = ::textSize,
                pxWidth = ::px,
                pxHeight = ::py,
                canSend = canSend,
                onPhoneNumberChanged = onPhoneNumberChanged,
                onDone = onLogin,
            )

            // Uses the same canSend as the keyboard Done action, so both ways of sending agree on
            // when sending is allowed.
            LoginButton(
                text = content.loginButtonText,
                enabled = canSend,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = px(24.dp), y = py(332.dp)),
                textSizeProvider = ::textSize,
                pxWidth = ::px,
                pxHeight = ::py,
                onClick = onLogin,
            )

            // The row sits at design y 436, below the button at 332 plus its 52 dp height.
            AgreementRow(
                checked = uiState.isAgreementChecked,
                termsPrefix = content.termsPrefix,
                termsHighlight = content.termsHighlight,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = px(24.dp), y = py(436.dp)),
                textSizeProvider = ::textSize,
                pxWidth = ::px,
                pxHeight = ::py,
                onToggleAgreement = onToggleAgreement,
                onUserPolicyClick = onUserPolicyClick,
                onPrivacyPolicyClick = onPrivacyPolicyClick,
            )
        }
    }
}

/**
 * Controlled field: the text shown is always phoneNumber from state, so an edit only appears after
 * the view model stores the filtered value.
 */
@Composable
private fun PhoneInputField(
    phoneNumber: String,
    hint: String,
    modifier: Modifier,
    textSizeProvider: (TextUnit) -> TextUnit,
    pxWidth: (Dp) -> Dp,
    pxHeight: (Dp) -> Dp,
    canSend: Boolean,
    onPhoneNumberChanged: (String) -> Unit,
    onDone: () -> Unit,
) {
    Box(
        modifier = modifier
            .width(pxWidth(327.dp))
            .height(pxHeight(48.dp))
            .clip(RoundedCornerShape(pxWidth(8.dp)))
            .background(Color(0xFF1A1B25)),
        contentAlignment = Alignment.CenterStart,
    ) {
        BasicTextField(
            value = phoneNumber,
            onValueChange = { onPhoneNumberChanged(it.filter { char -> char.isDigit() }.take(11)) },
            modifier = Modifier
                .width(pxWidth(279.dp))
                .offset(x = pxWidth(12.dp)),
            textStyle = TextStyle(
                color = HappyCommunityColors.textPrimary,
                fontSize = textSizeProvider(15.sp),
                lineHeight = textSizeProvider(15.sp),
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Phone,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { if (canSend) onDone() }),
            singleLine = true,
            decorationBox = { innerTextField ->
                if (phoneNumber.isEmpty()) {
                    Text(
                        text = hint,
                        color = Color(0xFF7E838F),
                        fontSize = textSizeProvider(15.sp),
                        lineHeight = textSizeProvider(15.sp),
                    )
                }
                innerTextField()
            },
        )
    }
}

/**
 * Pill-shaped button whose colour reflects the enabled flag. The same flag is also passed to
 * noRippleClickable.
 */
@Composable
private fun LoginButton(
    text: String,
    enabled: Boolean,
    modifier: Modifier,
    textSizeProvider: (TextUnit) -> TextUnit,
    pxWidth: (Dp) -> Dp,
    pxHeight: (Dp) -> Dp,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .width(pxWidth(327.dp))
            .height(pxHeight(52.dp))
            .clip(RoundedCornerShape(90.dp))
            .background(if (enabled) HappyCommunityColors.primary else Color(0xFF1F7A21))
            .noRippleClickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = HappyCommunityColors.textPrimary,
            fontSize = textSizeProvider(16.sp),
            fontWeight = FontWeight.Bold,
            lineHeight = textSizeProvider(16.sp),
            letterSpacing = (-1).sp,
        )
    }
}

/**
 * Both the checkbox icon and the prefix text toggle the agreement, while the two bracketed titles
 * open their own policy callbacks.
 */
@Composable
private fun AgreementRow(
    checked: Boolean,
    termsPrefix: String,
    termsHighlight: String,
    modifier: Modifier,
    textSizeProvider: (TextUnit) -> TextUnit,
    pxWidth: (Dp) -> Dp,
    pxHeight: (Dp) -> Dp,
    onToggleAgreement: () -> Unit,
    onUserPolicyClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The scaled 14×14 box is the tap target; the icon inside only mirrors the checked flag.
        Box(
            modifier = Modifier
                .size(width = pxWidth(14.dp), height = pxHeight(14.dp))
                .noRippleClickable(onClick = onToggleAgreement),
            contentAlignment = Alignment.TopStart,
        ) {
            AgreementIcon(
                checked = checked,
                modifier = Modifier.matchParentSize(),
            )
        }
        Text(
            text = termsPrefix,
            color = HappyCommunityColors.textPrimary,
            fontSize = textSizeProvider(12.sp),
            lineHeight = textSizeProvider(12.sp),
            modifier = Modifier
                .offset(x = pxWidth(4.dp))
                .noRippleClickable(onClick = onToggleAgreement),
        )
        Spacer(modifier = Modifier.width(pxWidth(4.dp)))
        // Each link span sits between pushStringAnnotation and pop with tag "link". The connecting
        // character between them has no annotation, so tapping it does nothing.
        val annotatedString = buildAnnotatedString {
            pushStringAnnotation(tag = "link", annotation = "user_policy")
            withStyle(SpanStyle(color = HappyCommunityColors.primary)) {
                append("《服务条款》")
            }
            pop()
            withStyle(SpanStyle(color = HappyCommunityColors.textPrimary)) {
                append("和")
            }
            pushStringAnnotation(tag = "link", annotation = "privacy_policy")
            withStyle(SpanStyle(color = HappyCommunityColors.primary)) {
                append("《隐私政策》")
            }
            pop()
        }
        // The tap offset is matched against annotations covering exactly that character. Because
        // the two link ranges do not overlap, firstOrNull finds at most one, and any other item
        // value is ignored.
        ClickableText(
            text = annotatedString,
            modifier = Modifier.offset(x = pxWidth(4.dp)),
            style = TextStyle(
                fontSize = textSizeProvider(12.sp),
                lineHeight = textSizeProvider(12.sp),
            ),
            onClick = { offset ->
                annotatedString.getStringAnnotations("link", offset, offset).firstOrNull()?.let {
                    when (it.item) {
                        "user_policy" -> onUserPolicyClick()
                        "privacy_policy" -> onPrivacyPolicyClick()
                    }
                }
            },
        )
    }
}

/**
 * Chooses the checked or unchecked drawable. contentDescription is null because the surrounding
 * clickable box carries the interaction.
 */
@Composable
private fun AgreementIcon(
    checked: Boolean,
    modifier: Modifier = Modifier,
) {
    Image(
        painter = painterResource(
            if (checked) R.drawable.alternate_login_agreement_checked else R.drawable.phone_login_agreement_unchecked,
        ),
        contentDescription = null,
        modifier = modifier,
    )
}

/**
 * Lays out three icon-and-label items across a scaled 227 dp width with SpaceBetween. The third
 * icon is given its own 13×15 size instead of 18×18.
 */
@Composable
private fun SocialLoginRow(
    modifier: Modifier,
    textSizeProvider: (TextUnit) -> TextUnit,
    pxWidth: (Dp) -> Dp,
    pxHeight: (Dp) -> Dp,
    content: AlternatePhoneLoginContent,
) {
    Row(
        modifier = modifier.width(pxWidth(227.dp)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        SocialLoginItem(R.drawable.phone_login_wechat, content.wechatLabel, pxWidth(18.dp), pxHeight(18.dp), textSizeProvider)
        SocialLoginItem(R.drawable.phone_login_douyin, content.douyinLabel, pxWidth(18.dp), pxHeight(18.dp), textSizeProvider)
        SocialLoginItem(R.drawable.phone_login_kuaishou, content.kuaishouLabel, pxWidth(13.dp), pxHeight(15.dp), textSizeProvider)
    }
}

/**
 * The 40 dp circle and the 8 dp label offset are not scaled. Because offset moves the label
 * without changing its measured size, the column's height does not include that 8 dp gap.
 */
@Composable
private fun SocialLoginItem(
    iconRes: Int,
    label: String,
    iconWidth: Dp,
    iconHeight: Dp,
    textSizeProvider: (TextUnit) -> TextUnit,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.05f)),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = label,
                modifier = Modifier.size(width = iconWidth, height = iconHeight),
            )
        }
        Text(
            text = label,
            color = Color(0xFF7E838F),
            fontSize = textSizeProvider(12.sp),
            modifier = Modifier.offset(y = 8.dp),
        )
    }
}

/**
 * Supplies only content, which is enough to get past the screen's null check so the layout is
 * drawn.
 */
@Preview
@Composable
private fun AlternatePhoneLoginScreenPreview() {
    HappyCommunityTheme {
        AlternatePhoneLoginScreen(
            uiState = AlternatePhoneLoginUiState(
                content = AlternatePhoneLoginContent(
                    titleText = "登录",
                    loginButtonText = "发送短信验证码",
                    phoneHint = "输入手机号码",
                    termsPrefix = "已阅读并同意",
                    termsHighlight = "《服务条款》和《隐私政策》",
                    orLabel = "-其他-",
                    wechatLabel = "微信",
                    douyinLabel = "抖音",
                    kuaishouLabel = "快手",
                )
            ),
            onPhoneNumberChanged = {},
            onToggleAgreement = {},
            onLogin = {},
            onNavigateBack = {},
        )
    }
}
