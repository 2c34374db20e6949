/*
 * Shows a six-digit verification-code screen in Compose and connects it to a view model. The route
 * collects UI state, calls the login-success callback, shows and consumes toast messages, and
 * turns each edited code string into per-position DigitChanged intents. The screen places every
 * element at fixed offsets taken from a 375x812 design frame and scaled to the real size. A hidden
 * text field takes keyboard input, and six cells display it. The resend link is replaced by a
 * seconds countdown while that countdown is not zero.
 */
package bralatix.shequ.feature.auth.otp.presentation

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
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
import bralatix.shequ.feature.auth.otp.domain.model.OtpVerificationContent

/**
 * Stateful entry point: it owns the view model link and passes only plain state and callbacks down
 * to OtpVerificationScreen.
 */
@Composable
fun OtpVerificationRoute(
    viewModel: OtpVerificationViewModel,
    onNavigateBack: () -> Unit,
    onLoginSuccess: () -> Unit,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so no
    // state updates are read while the screen is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Keyed on the flag, so the effect restarts only when the flag changes, and onLoginSuccess
    // runs each time it is observed as true.
    LaunchedEffect(state.isLoginCompleted) {
        if (state.isLoginCompleted) {
            onLoginSuccess()
        }
    }

    // Keyed on the message text; after a toast is shown, consumeToastMessage is called so the view
    // model can clear it.
    LaunchedEffect(state.toastMessage) {
        val message = state.toastMessage ?: return@LaunchedEffect
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        viewModel.consumeToastMessage()
    }

    // Rewrites all six positions on every change: the digits go into the leading indices and the
    // rest are cleared. For example, input "12" sends (0,"1"), (1,"2"), then (2,"") through
    // (5,""), which is six intents per edit.
    OtpVerificationScreen(
        uiState = state,
        onNavigateBack = onNavigateBack,
        onResend = {
            viewModel.onIntent(OtpVerificationIntent.Resend)
        },
        onCodeChanged = { input ->
            val code = input.take(6)
            code.forEachIndexed { index, char ->
                viewModel.onIntent(OtpVerificationIntent.DigitChanged(index, char.toString()))
            }
            (code.length until 6).forEach { index ->
                viewModel.onIntent(OtpVerificationIntent.DigitChanged(index, ""))
            }
        },
    )
}

/**
 * Stateless apart from the remembered focus requester, so previews can drive it with a hand-built
 * state.
 */
@Composable
fun OtpVerificationScreen(
    uiState: OtpVerificationUiState,
    onNavigateBack: () -> Unit,
    onResend: () -> Unit,
    onCodeChanged: (String) -> Unit,
) {
    // With no content loaded, nothing is drawn at all, including the back button and the back
    // handler below.
    val content = uiState.content ?: return
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Shared by system back and the back icon. A failure to hide the keyboard is swallowed, so
    // navigation still happens.
    val handleNavigateBack = {
        runCatching { keyboardController?.hide() }
        onNavigateBack()
    }
    BackHandler(onBack = handleNavigateBack)

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background),
    ) {
        // Scale factors relative to the 375x812 design frame
        val scaleX = maxWidth / 375.dp
        // Dividing Dp by Dp gives a plain Float. On a 360x780 preview, scaleX is 0.96 and scaleY
        // is about 0.9606.
        val scaleY = maxHeight / 812.dp
        // Text and the uniform scale use the smaller ratio, so fonts never stretch past either
        // axis. In the preview this gives 0.96.
        val scale = minOf(scaleX, scaleY)
        // Empty strings add nothing, so the joined length equals the filled count only while the
        // filled digits are contiguous from the start.
        val code = uiState.digits.joinToString(separator = "")

        // Keyed on Unit, so it runs once when first composed: it focuses the hidden field and
        // opens the keyboard without a tap.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
            keyboardController?.show()
        }

        HappyCommunityBackground(
            modifier = Modifier.fillMaxSize(),
            topOffsetX = pxX(-57f, scaleX),
            topOffsetY = pxY(-69f, scaleY),
            topHeight = pxX(192f, scaleX),
        ) {
            // Back icon at design position (16, 54), 24 px square. Its size uses scaleX only.
            Image(
                painter = painterResource(R.drawable.common_nav_back),
                contentDescription = "返回",
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = pxX(16f, scaleX), y = pxY(54f, scaleY))
                    .size(pxX(24f, scaleX))
                    .noRippleClickable(onClick = handleNavigateBack),
            )

            Text(
                text = content.title,
                style = TextStyle(
                    fontSize = 34.sp.scaled(scale),
                    lineHeight = 34.sp.scaled(scale),
                    fontWeight = FontWeight.Bold,
                ),
                color = HappyCommunityColors.textPrimary,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = pxX(36f, scaleX), y = pxY(106.5f, scaleY)),
            )

            // Holds the hidden field and the cell row in one box, so both share the same top-start
            // anchor at design (36, 186.5).
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = pxX(36f, scaleX), y = pxY(186.5f, scaleY)),
            ) {
                // Invisible input that receives the keyboard; the cells below render its value
                BasicTextField(
                    value = code,
                    onValueChange = { input ->
                        onCodeChanged(input.filter { it.isDigit() }.take(6))
                    },
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .size(1.dp)
                        .alpha(0f),
                    textStyle = TextStyle(color = Color.Transparent),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    cursorBrush = SolidColor(Color.Transparent),
                )

                // The hidden field is 1dp and invisible, so tapping the row is how the user
                // refocuses it and reopens the keyboard. The width of 303 covers six cells and
                // five 10 px gaps, about 42.2 design px per cell.
                Row(
                    modifier = Modifier
                        .width(pxX(303f, scaleX))
                        .noRippleClickable {
                            focusRequester.requestFocus()
                            keyboardController?.show()
                        },
                    horizontalArrangement = Arrangement.spacedBy(pxX(10f, scaleX)),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The current cell is the next one to fill, capped at the last index. With
                    // code "123", cell 3 is current. With all six filled, cell 5 is current but
                    // counts as filled.
                    uiState.digits.forEachIndexed { index, digit ->
                        val isCurrent = index == code.length.coerceAtMost(5)
                        OtpDigitCell(
                            digit = digit,
                            isCurrent = isCurrent,
                            isFilled = digit.isNotEmpty(),
                            scaleX = scaleX,
                            scaleY = scaleY,
                            scale = scale,
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }

            // The message and resend line sit at design (36, 284), below the cells.
            Column(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = pxX(36f, scaleX), y = pxY(284f, scaleY)),
            ) {
                Text(
                    text = content.sentToSuffix,
                    style = TextStyle(
                        fontSize = 18.sp.scaled(scale),
                        lineHeight = 18.sp.scaled(scale),
                        fontWeight = FontWeight.SemiBold,
                    ),
                    color = HappyCommunityColors.textPrimary,
                )
                // The grey prompt is always shown first. It is followed by either the green resend
                // text or a grey countdown.
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            SpanStyle(
                                color = Color(0xFF818898),
                            ),
                        ) {
                            append(content.notReceivedText)
                        }
                        // A countdown of zero means resending is allowed. Any other value is shown
                        // as seconds, for example 30 shows as "30s", and the enabled flag below
                        // turns off the click during that time.
                        if (uiState.resendCountdownSeconds == 0) {
                            withStyle(
                                SpanStyle(
                                    color = Color(0xFF0CA900),
                                    fontWeight = FontWeight.SemiBold,
                                ),
                            ) {
                                append(content.resendText)
                            }
                        } else {
                            withStyle(
                                SpanStyle(
                                    color = Color(0xFF818898),
                                ),
                            ) {
                                append("${uiState.resendCountdownSeconds}s")
                            }
                        }
                    },
                    style = TextStyle(
                        fontSize = 14.sp.scaled(scale),
                        lineHeight = 14.sp.scaled(scale),
                    ),
                    modifier = Modifier
                        .offset(y = pxY(12f, scaleY))
                        .clickable(
                            enabled = uiState.resendCountdownSeconds == 0,
                            onClick = onResend,
                        ),
                )
            }
        }
    }
}

/**
 * Draws one code position. Only an empty cell under the cursor gets the highlighted fill and
 * border.
 */
@Composable
private fun OtpDigitCell(
    digit: String,
    isCurrent: Boolean,
    isFilled: Boolean,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    modifier: Modifier = Modifier,
) {
    // A filled current cell, such as the last cell once all six are entered, is styled like any
    // other cell.
    val isActive = isCurrent && !isFilled
    val backgroundColor = if (isActive) Color(0xFF054700) else Color(0xFF1A1B25)
    val borderColor = if (isActive) HappyCommunityColors.primary else Color.Transparent

    // The border is added through then only when it is visible. Otherwise an empty Modifier is
    // chained, so inactive cells carry no border at all.
    Box(
        modifier = modifier
            .height(pxY(48f, scaleY))
            .clip(RoundedCornerShape(pxX(10f, scaleX)))
            .background(backgroundColor)
            .then(
                if (borderColor == Color.Transparent) {
                    Modifier
                } else {
                    Modifier.border(pxX(1f, scaleX), borderColor, RoundedCornerShape(pxX(10f, scaleX)))
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (borderColor != Color.Transparent) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clip(RoundedCornerShape(pxX(10f, scaleX)))
                    .background(Color.Transparent),
            )
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clip(RoundedCornerShape(pxX(10f, scaleX)))
                    .background(Color.Transparent),
            )
        }
        // Empty positions show only the cell background, with no placeholder text.
        if (digit.isNotEmpty()) {
            Text(
                text = digit,
                style = TextStyle(
                    fontSize = 20.sp.scaled(scale),
                    lineHeight = 20.sp.scaled(scale),
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                ),
                color = HappyCommunityColors.textPrimary,
            )
        }
    }
}

/**
 * Converts a design-frame x length to Dp. For example, 16 at scaleX 0.96 gives 15.36dp.
 */
private fun pxX(value: Float, scaleX: Float): Dp = (value * scaleX).dp

/**
 * Same as pxX for vertical lengths. For example, 54 at scaleY 0.9606 gives about 51.87dp.
 */
private fun pxY(value: Float, scaleY: Float): Dp = (value * scaleY).dp

/**
 * Multiplies a TextUnit by the factor and keeps its unit. For example, 34.sp at 0.96 gives
 * 32.64sp.
 */
private fun TextUnit.scaled(scale: Float): TextUnit = this * scale

@Composable
@Preview(
    name = "OtpVerificationScreen/Empty",
    device = "spec:width=360dp,height=780dp",
    showBackground = true,
    backgroundColor = 0xFF17181E,
)
/**
 * Renders the empty state on a 360x780 frame with the countdown at zero, so the resend link shows
 * in its clickable colour.
 */
private fun OtpVerificationScreenPreview() {
    HappyCommunityTheme {
        OtpVerificationScreen(
            uiState = OtpVerificationUiState(
                content = OtpVerificationContent(
                    title = "Verification\ncode",
                    sentToSuffix = "Sent to 100****0000",
                    notReceivedText = "I didn't receive a code! ",
                    resendText = "Resend",
                ),
                digits = listOf("", "", "", "", "", ""),
                resendCountdownSeconds = 0,
            ),
            onNavigateBack = {},
            onResend = {},
            onCodeChanged = {},
        )
    }
}
