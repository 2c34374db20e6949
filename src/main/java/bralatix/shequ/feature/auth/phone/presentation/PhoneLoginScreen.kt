/*
 * Drives the phone-number login page: PhoneLoginRoute connects PhoneLoginViewModel state to a
 * runtime phone-permission request, an automatic Aliyun one-tap login and the caller's navigation
 * callbacks, and PhoneLoginScreen draws the stateless fallback layout. On first composition the
 * route asks for the phone permissions once, and completing that step re-checks whether one-tap is
 * available. When it is, only a plain background is drawn, one-tap starts automatically, and its
 * result goes to the view model before the matching callback runs. When it is not,
 * PhoneLoginScreen is shown, and the route leaves for the other-phone flow if no local number
 * could be read. Every position and text size on the screen comes from a 375 by 812 design and is
 * scaled linearly to the space available.
 */
package bralatix.shequ.feature.auth.phone.presentation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dagger.hilt.android.EntryPointAccessors
import bralatix.shequ.R
import bralatix.shequ.core.auth.aliyun.AliyunOneTapLoginResult
import bralatix.shequ.core.ui.component.HappyCommunityBackground
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.auth.phone.domain.model.PhoneLoginContent

/**
 * One tag for every log call in this file, so the whole permission, one-tap and fallback sequence
 * can be filtered together.
 */
private const val PhoneLoginLogTag = "PhoneLoginOneTap"

/**
 * Route-level composable that owns the side effects while PhoneLoginScreen only draws. Effects are
 * keyed on flags so that each navigation callback runs only when its condition turns true, not on
 * every recomposition.
 */
@Composable
fun PhoneLoginRoute(
    viewModel: PhoneLoginViewModel,
    onLoginSuccess: () -> Unit = {},
    onUseOtherPhone: () -> Unit = {},
    onCancelled: () -> Unit = {},
    onUserPolicy: () -> Unit = {},
    onPrivacyPolicy: () -> Unit = {},
) {
    // Collects only while the lifecycle is at least STARTED, so state changes made while the page
    // is in the background are picked up on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val appContext = context.applicationContext
    // The Hilt entry point is resolved from the application component and remembered per
    // application context, so it is not looked up on each recomposition.
    val entryPoint = remember(appContext) {
        EntryPointAccessors.fromApplication(appContext, PhoneLoginEntryPoint::class.java)
    }
    val aliyunOneTapLoginManager = remember(entryPoint) { entryPoint.aliyunOneTapLoginManager() }
    // Saved across activity recreation so a rotation while the system dialog is open does not
    // launch a second request.
    var permissionRequested by rememberSaveable { mutableStateOf(false) }
    // Starts as true when the permissions are already granted, which lets the effects below
    // proceed without waiting for a launcher result.
    var permissionFlowCompleted by rememberSaveable { mutableStateOf(hasLocalPhonePermissions(context)) }
    // Checked per manager instance and again once the permission step completes, as the number can
    // only be read with the permissions. This value alone decides which of the two branches below
    // is shown.
    val aliyunOneTapEnabled = remember(aliyunOneTapLoginManager, permissionFlowCompleted) {
        aliyunOneTapLoginManager.isAvailable()
    }
    // Saved flag that stops the no-local-number redirect from calling onUseOtherPhone more than
    // once.
    var redirectedToOtherPhone by rememberSaveable { mutableStateOf(false) }
    // Ensures the automatic one-tap login starts at most once while this composition lives.
    var autoOneTapTriggered by remember { mutableStateOf(false) }
    // The grant results are ignored: granted or denied, the local identity is refreshed and the
    // step is marked complete. This re-keys the availability check and the effects that depend on
    // it.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
    ) {
        viewModel.onIntent(PhoneLoginIntent.RefreshLocalIdentity)
        permissionFlowCompleted = true
    }
    // Keyed on Unit, so it runs once on entering the composition. If the permissions are already
    // held, or were already requested (for example after recreation following a denial), it only
    // marks the step complete.
    LaunchedEffect(Unit) {
        if (!hasLocalPhonePermissions(context) && !permissionRequested) {
            permissionRequested = true
            permissionLauncher.launch(phonePermissions())
        } else {
            permissionFlowCompleted = true
        }
    }
    // Redirects to the other-phone flow when nothing can log in locally. All five conditions must
    // hold: the permission step is done, loading has finished, no raw number was read, one-tap is
    // unavailable, and no redirect has happened yet. It re-runs when permission, loading or number
    // changes; the availability and redirect values are only read, not keys.
    LaunchedEffect(
        permissionFlowCompleted,
        uiState.isLoading,
        uiState.content?.rawPhoneNumber,
    ) {
        if (
            permissionFlowCompleted &&
            !uiState.isLoading &&
            uiState.content?.rawPhoneNumber.isNullOrBlank() &&
            !aliyunOneTapEnabled &&
            !redirectedToOtherPhone
        ) {
            redirectedToOtherPhone = true
            onUseOtherPhone()
        }
    }
    // Auto-start effect for one-tap login, run once permissions are settled and the manager
    // reports availability.
    LaunchedEffect(permissionFlowCompleted, aliyunOneTapEnabled) {
        if (!permissionFlowCompleted || !aliyunOneTapEnabled || autoOneTapTriggered) return@LaunchedEffect
        if (uiState.isOneTapLoginInProgress) return@LaunchedEffect
        // Set before any asynchronous work so that a relaunch of this effect, for instance when
        // availability is recomputed, cannot start a second login.
        autoOneTapTriggered = true
        // One-tap needs a hosting Activity; when the context chain has none, the user is sent to
        // the other-phone flow instead.
        val activity = context.findActivity()
        if (activity == null) {
            Log.e(PhoneLoginLogTag, "autoOneTapLogin aborted: activity is null, fallback to sms")
            onUseOtherPhone()
            return@LaunchedEffect
        }
        Log.d(PhoneLoginLogTag, "autoOneTapLogin triggered activity=${activity::class.java.simpleName}")
        viewModel.onAliyunOneTapStarted()
        aliyunOneTapLoginManager.startLogin(activity) { result ->
            // Only the result type is logged so the login token never reaches the log
            Log.d(PhoneLoginLogTag, "autoOneTapLogin callback result=${result::class.java.simpleName}")
            // Each result is reported to the view model first and then mapped to navigation: a
            // token goes on to the view model, a cancellation leaves the page through onCancelled,
            // and a failure message is recorded before falling back to another phone.
            when (result) {
                is AliyunOneTapLoginResult.Success -> viewModel.onAliyunOneTapSucceeded(result.token)
                AliyunOneTapLoginResult.Cancelled -> {
                    viewModel.onAliyunOneTapCancelled()
                    onCancelled()
                }
                is AliyunOneTapLoginResult.Failed -> {
                    viewModel.onAliyunOneTapFailed(result.message)
                    onUseOtherPhone()
                }
            }
        }
    }
    // Shows each toast message once and then hands it back to the view model to consume; a null
    // message returns immediately.
    LaunchedEffect(uiState.toastMessage) {
        val message = uiState.toastMessage ?: return@LaunchedEffect
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        viewModel.consumeToastMessage()
    }
    // The fallback flag is consumed before navigating, so a return to this page does not
    // immediately redirect again.
    LaunchedEffect(uiState.shouldFallbackToOtherPhone) {
        if (uiState.shouldFallbackToOtherPhone) {
            Log.d(PhoneLoginLogTag, "backend verifyMobile failed, fallback to other phone")
            viewModel.consumeFallbackToOtherPhone()
            onUseOtherPhone()
        }
    }
    // Re-runs only when the completion flag changes, so onLoginSuccess fires when it turns true.
    LaunchedEffect(uiState.isLoginCompleted) {
        if (uiState.isLoginCompleted) {
            onLoginSuccess()
        }
    }
    // While one-tap is available, this page draws only the background, because the login itself is
    // driven by startLogin above. A back press here cancels instead of falling through to the
    // screen below.
    if (aliyunOneTapEnabled) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(HappyCommunityColors.background),
        )
        BackHandler {
            Log.d(PhoneLoginLogTag, "BackHandler triggered on one-tap route, popBackStack")
            onCancelled()
        }
    } else {
        PhoneLoginScreen(
            uiState = uiState,
            onToggleAgreement = { viewModel.onIntent(PhoneLoginIntent.ToggleAgreement) },
            onOneTapLogin = {
                if (!uiState.isOneTapLoginInProgress) {
                    Log.d(PhoneLoginLogTag, "onOneTapLogin fallback to normal login flow")
                    viewModel.onIntent(PhoneLoginIntent.OneTapLogin)
                }
            },
            onUseOtherPhone = {
                viewModel.onIntent(PhoneLoginIntent.UseOtherPhone)
                onUseOtherPhone()
            },
            onUserPolicy = onUserPolicy,
            onPrivacyPolicy = onPrivacyPolicy,
        )
    }
}

/**
 * Stateless layout for the fallback path. It places every element at absolute TopStart offsets
 * taken from the 375 by 812 design, so changing one element's offset does not move any other.
 */
@Composable
fun PhoneLoginScreen(
    uiState: PhoneLoginUiState,
    onToggleAgreement: () -> Unit,
    onOneTapLogin: () -> Unit,
    onUseOtherPhone: () -> Unit,
    onUserPolicy: () -> Unit = {},
    onPrivacyPolicy: () -> Unit = {},
) {
    val content = uiState.content
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background),
    ) {
        // Example: on a 390 by 844 dp space, designScaleX is 1.04 and designScaleY about 1.0394.
        // Text uses the smaller value, so 34 sp becomes about 35.3 sp and text stays within both
        // scaled dimensions.
        val designScaleX = maxWidth.value / 375f
        val designScaleY = maxHeight.value / 812f
        val textScale = minOf(designScaleX, designScaleY)
        // Offsets and height of the decorative top area, scaled like every other design value.
        HappyCommunityBackground(
            modifier = Modifier.fillMaxSize(),
            topOffsetX = pxX(-57f, designScaleX),
            topOffsetY = pxY(-69f, designScaleY),
            topHeight = pxX(192f, designScaleX),
        ) {
            // The greeting sits at design y 166, below the welcome line at 134.5, even though it
            // is declared first; only the offsets decide the order on screen.
            Text(
                text = content?.greetingText.orEmpty(),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = pxX(36f, designScaleX), y = pxY(166f, designScaleY)),
                color = HappyCommunityColors.primary,
                fontSize = 34.sp.scaled(textScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 34.sp.scaled(textScale),
            )

            Text(
                text = content?.welcomeText.orEmpty(),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = pxX(36f, designScaleX), y = pxY(134.5f, designScaleY)),
                color = HappyCommunityColors.textPrimary,
                style = TextStyle(fontSize = 29.sp.scaled(textScale), fontWeight = FontWeight.Bold, lineHeight = 29.sp.scaled(textScale)),
            )

            // The column starts at design x 100 and is 175.5 wide, so its centre falls at 187.75,
            // close to the middle of the 375-wide design. The carrier and number texts are centred
            // there.
            Column(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = pxX(100f, designScaleX), y = pxY(255f, designScaleY))
                    .width(pxX(175.5f, designScaleX)),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null or blank carrier name is left out entirely instead of taking up an empty
                // line.
                content?.carrierText?.takeIf { it.isNotBlank() }?.also { carrierText ->
                    Text(
                        text = carrierText,
                        color = Color(0xFF7E838F),
                        textAlign = TextAlign.Center,
                        style = TextStyle(fontSize = 12.sp.scaled(textScale), fontWeight = FontWeight.Bold, lineHeight = 12.sp.scaled(textScale)),
                    )
                }
                // The masked number is shifted 7 design units down from the carrier line; it is
                // also skipped when blank.
                content?.maskedPhone?.takeIf { it.isNotBlank() }?.also { maskedPhone ->
                    Text(
                        text = maskedPhone,
                        modifier = Modifier.offset(y = pxY(7f, designScaleY)),
                        color = HappyCommunityColors.textPrimary,
                        style = TextStyle(fontSize = 21.sp.scaled(textScale), fontWeight = FontWeight.Bold, lineHeight = 21.sp.scaled(textScale), textAlign = TextAlign.Center),
                    )
                }
            }

            // Colour and clickability follow different flags. While a login is in progress the
            // button keeps its enabled colour but ignores taps; only when one-tap is disabled does
            // it switch to the darker background.
            AuthButton(
                text = content?.oneTapLoginText.orEmpty(),
                background = if (uiState.isOneTapLoginEnabled) HappyCommunityColors.primary else Color(0xFF1F7A21),
                textColor = HappyCommunityColors.textPrimary,
                enabled = uiState.isOneTapLoginEnabled && !uiState.isOneTapLoginInProgress,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = pxX(24f, designScaleX), y = pxY(354f, designScaleY))
                    .width(pxX(327f, designScaleX))
                    .height(pxY(52f, designScaleY)),
                scale = textScale,
                onClick = onOneTapLogin,
            )

            // The other-phone button is always clickable, so the user can leave even while a
            // one-tap attempt is pending.
            AuthButton(
                text = content?.otherPhoneLoginText.orEmpty(),
                background = Color(0xFF1A1B25),
                textColor = HappyCommunityColors.textPrimary,
                enabled = true,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = pxX(24f, designScaleX), y = pxY(422f, designScaleY))
                    .width(pxX(327f, designScaleX))
                    .height(pxY(52f, designScaleY)),
                scale = textScale,
                onClick = onUseOtherPhone,
            )

            // The agreement row sits below both buttons at design y 526. The checkbox state comes
            // straight from uiState, and toggling it is routed back through onToggleAgreement.
            AgreementRow(
                checked = uiState.isAgreementChecked,
                prefix = content?.termsPrefix.orEmpty(),
                highlight = content?.termsHighlight.orEmpty(),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = pxX(24f, designScaleX), y = pxY(526f, designScaleY)),
                scaleX = designScaleX,
                scaleY = designScaleY,
                textScale = textScale,
                onToggle = onToggleAgreement,
                onUserPolicy = onUserPolicy,
                onPrivacyPolicy = onPrivacyPolicy,
            )
        }
    }
}

/**
 * Pill-shaped button whose size comes entirely from the caller's modifier; the text is centred and
 * scaled by the same factor as the rest of the screen.
 */
@Composable
private fun AuthButton(
    text: String,
    background: Color,
    textColor: Color,
    enabled: Boolean,
    modifier: Modifier,
    scale: Float,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .noRippleClickable(enabled = enabled, onClick = onClick)
            .clip(RoundedCornerShape(45.dp))
            .background(background),
    ) {
        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            color = textColor,
            style = TextStyle(fontSize = 16.sp.scaled(scale), fontWeight = FontWeight.Bold, lineHeight = 16.sp.scaled(scale)),
        )
    }
}

/**
 * Checkbox, prefix text and two tappable policy links in one row. Only the icon toggles the
 * agreement, and only the link spans open the policies.
 */
@Composable
private fun AgreementRow(
    checked: Boolean,
    prefix: String,
    highlight: String,
    modifier: Modifier,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    onToggle: () -> Unit,
    onUserPolicy: () -> Unit,
    onPrivacyPolicy: () -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The tap target is exactly the scaled 14 by 14 icon area.
        Box(
            modifier = Modifier
                .size(pxX(14f, scaleX), pxY(14f, scaleY))
                .noRippleClickable(onClick = onToggle),
        ) {
            AgreementIcon(checked = checked, modifier = Modifier.matchParentSize())
        }
        Text(
            text = prefix,
            modifier = Modifier.offset(x = pxX(4f, scaleX)),
            color = HappyCommunityColors.textPrimary,
            style = TextStyle(fontSize = 12.sp.scaled(textScale), lineHeight = 12.sp.scaled(textScale)),
        )

        // Each policy title is wrapped in a "link" annotation whose item names the policy. The
        // connecting text between them carries no annotation, so taps there do nothing.
        val agreementText = buildAnnotatedString {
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

        ClickableText(
            text = agreementText,
            modifier = Modifier.offset(x = pxX(4f, scaleX)),
            style = TextStyle(fontSize = 12.sp.scaled(textScale), lineHeight = 12.sp.scaled(textScale)),
            onClick = { offset ->
                agreementText.getStringAnnotations(tag = "link", start = offset, end = offset)
                    .firstOrNull()
                    ?.let { annotation ->
                        when (annotation.item) {
                            "user_policy" -> onUserPolicy()
                            "privacy_policy" -> onPrivacyPolicy()
                        }
                    }
            },
        )
    }
}

/**
 * Swaps between the checked and unchecked drawables and fills whatever size the parent gives it.
 */
@Composable
private fun AgreementIcon(checked: Boolean, modifier: Modifier = Modifier) {
    Box(modifier = modifier) {
        Image(
            painter = painterResource(
                if (checked) R.drawable.alternate_login_agreement_checked
                else R.drawable.phone_login_agreement_unchecked,
            ),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
        )
    }
}

/**
 * Row of three third-party login items spread evenly across a scaled 227-unit width. The first and
 * last items touch the row's edges because of SpaceBetween.
 */
@Composable
private fun ThirdPartyLoginRow(
    modifier: Modifier,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
) {
    Row(
        modifier = modifier.width(pxX(227f, scaleX)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        ThirdPartyLoginItem(
            iconRes = R.drawable.phone_login_wechat,
            label = "微信登录",
            iconWidth = pxX(32f, scaleX),
            iconHeight = pxY(32f, scaleY),
            scale = textScale,
        )
        ThirdPartyLoginItem(
            iconRes = R.drawable.phone_login_douyin,
            label = "抖音登录",
            iconWidth = pxX(32f, scaleX),
            iconHeight = pxY(32f, scaleY),
            scale = textScale,
        )
        ThirdPartyLoginItem(
            iconRes = R.drawable.phone_login_kuaishou,
            label = "快手登录",
            iconWidth = pxX(23f, scaleX),
            iconHeight = pxY(27f, scaleY),
            scale = textScale,
        )
    }
}

/**
 * Icon over a one-line label. Icon sizes come from the caller and are scaled, while the circle
 * behind them is not.
 */
@Composable
private fun ThirdPartyLoginItem(
    iconRes: Int,
    label: String,
    iconWidth: Dp,
    iconHeight: Dp,
    scale: Float,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 圆形半透明背景由代码绘制，图标为图片资源
        Box(
            modifier = Modifier
                .size(pxX(40f, 1f))
                .clip(CircleShape)
                .background(Color(0x0DFFFFFF)),
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(iconWidth, iconHeight),
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = label,
            color = Color(0xFF7E838F),
            style = TextStyle(fontSize = 12.sp.scaled(scale), lineHeight = 20.sp.scaled(scale)),
            maxLines = 1,
        )
    }
}

/**
 * READ_PHONE_NUMBERS exists only from API 26 (O), so older devices request READ_PHONE_STATE alone.
 */
private fun phonePermissions(): Array<String> {
    val permissions = mutableListOf(Manifest.permission.READ_PHONE_STATE)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        permissions += Manifest.permission.READ_PHONE_NUMBERS
    }
    return permissions.toTypedArray()
}

/**
 * Mirrors phonePermissions: below API 26 the phone-numbers check counts as granted. For example,
 * on API 25 with READ_PHONE_STATE granted, the result is true.
 */
private fun hasLocalPhonePermissions(context: Context): Boolean {
    val hasReadPhoneState = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.READ_PHONE_STATE,
    ) == PackageManager.PERMISSION_GRANTED
    val hasReadPhoneNumbers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_PHONE_NUMBERS,
        ) == PackageManager.PERMISSION_GRANTED
    } else {
        true
    }
    return hasReadPhoneState && hasReadPhoneNumbers
}

/**
 * Unwraps ContextWrapper layers until an Activity is found. It returns null when the chain ends at
 * a base context that is neither a wrapper nor an Activity.
 */
private fun android.content.Context.findActivity(): Activity? {
    var current: android.content.Context? = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

/**
 * The preview matches the 375 by 812 design size, so every scale factor is 1 and design values
 * appear unchanged.
 */
@Preview(showBackground = true, showSystemUi = true, widthDp = 375, heightDp = 812)
@Composable
private fun PhoneLoginScreenPreview() {
    HappyCommunityTheme {
        PhoneLoginScreen(
            uiState = PhoneLoginUiState(
                content = PhoneLoginContent(
                    greetingText = "欢乐社区",
                    welcomeText = "欢迎来到欢乐社区",
                    carrierText = "中国移动",
                    maskedPhone = "138****0000",
                    oneTapLoginText = "本机号码一键登录",
                    otherPhoneLoginText = "其他手机号登录",
                    termsPrefix = "我已阅读并同意",
                    termsHighlight = "服务条款 和 隐私政策",
                ),
            ),
            onToggleAgreement = {},
            onOneTapLogin = {},
            onUseOtherPhone = {},
            onUserPolicy = {},
            onPrivacyPolicy = {},
        )
    }
}

// Design sizes are scaled linearly to the available space
private fun pxX(value: Float, scaleX: Float): Dp = Dp(value * scaleX)

/**
 * Vertical counterpart of pxX, used for y offsets and most heights.
 */
private fun pxY(value: Float, scaleY: Float): Dp = Dp(value * scaleY)

/**
 * Multiplies the sp value directly; for example, 16 sp with a scale of 0.9 becomes 14.4 sp.
 */
private fun TextUnit.scaled(scale: Float): TextUnit = this * scale
