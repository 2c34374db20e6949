/*
 * Shows a first-launch consent card in a full-window dialog that ignores back presses and outside
 * taps, so the card can only be left through the agree callback or the two-step decline. A single
 * remembered flag, disagreeClicked, switches the card between a welcome text and a follow-up
 * notice. The flag picks the background image, the title, the body text and the decline label.
 * Each body is an annotated string whose two underlined link spans carry tags, and a tap is mapped
 * back to a policy callback by looking up the tag at the tapped character offset. The card's size
 * comes from the space the dialog gets, limited by fixed caps.
 */
package bralatix.shequ.feature.auth.privacy

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import bralatix.shequ.R
import bralatix.shequ.core.ui.theme.HappyCommunityColors

/**
 * Apart from the decline step, this keeps no consent state; the caller decides what agreeing,
 * declining and opening each policy do, and must stop composing this function once consent is
 * settled, because nothing here hides the dialog.
 */
@Composable
fun FirstLaunchPrivacyDialog(
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
    onOpenUserPolicy: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit
) {
    // Starts false each time the dialog enters composition; remember keeps it across
    // recompositions but not across leaving composition or activity recreation, so a rotation that
    // recreates the activity brings back the welcome text.
    var disagreeClicked by remember { mutableStateOf(false) }

    // onDismissRequest is empty and both dismiss flags are off, so back presses and outside taps
    // do nothing; usePlatformDefaultWidth = false lets the content size itself against the whole
    // window instead of the platform dialog width.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The constraints seen here are what is left after the 24dp side and 32dp top and bottom
        // padding; the card size is derived from them, and contentAlignment centres the card in
        // that space.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 32.dp),
            contentAlignment = Alignment.Center
        ) {
            // Example: with 700dp by 340dp available, the card may be up to 336dp tall and about
            // 292dp wide; the separate 360dp width cap only takes over when 86% of the width is
            // larger, above roughly 419dp of available width.
            val cardHeight = maxHeight * 0.48f
            val cardWidth = maxWidth * 0.86f
            // One scroll state is created here and serves whichever text variant is shown, so
            // flipping the flag reuses the same state object rather than creating a new one.
            val bodyScrollState = rememberScrollState()

            // The caps come before fillMaxWidth, so the card fills the width only up to the
            // smaller of 86% of the available width and 360dp; clip precedes background so the
            // dark fill is rounded, and the border uses the same 20dp shape.
            Box(
                modifier = Modifier
                    .heightIn(max = cardHeight)
                    .widthIn(max = cardWidth)
                    .widthIn(max = 360.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color(0xFF0F1116))
                    .border(1.dp, Color.White.copy(alpha = 0.10f), RoundedCornerShape(20.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // fillMaxSize takes the largest size the card allows, so the card is as tall as
                // its height cap rather than as tall as its text; FillBounds stretches the
                // drawable to that box without keeping its aspect ratio, and the null description
                // leaves it out of accessibility.
                Image(
                    painter = painterResource(
                        if (disagreeClicked) {
                            R.drawable.home_benefits_secondary_card
                        } else {
                            R.drawable.home_benefits_privacy_policy_card
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )

                // Drawn after the Image in the same Box, so it sits on top of the background;
                // spacedBy puts 16dp between the text body, the agree button and the decline
                // label.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 21.dp, vertical = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // weight(1f, fill = false) lets the body take only the height it needs, but
                    // never more than remains once the button and decline label are measured, so
                    // on a short card the text scrolls while both actions stay visible;
                    // verticalScroll follows weight so it gets that bounded height.
                    Column(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .verticalScroll(bodyScrollState),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                            // Notice shown after the first decline tap. It keeps both policy links
                            // and tells the user that without agreeing they can enter a browsing
                            // mode with only a few basic features.
                            if (disagreeClicked) {
                                Text(
                                    text = "温馨提示",
                                    color = Color.White,
                                    style = TextStyle(
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold,
                                        lineHeight = 26.sp
                                    )
                                )
                                // Each link title is wrapped between pushStringAnnotation and pop,
                                // so the tag covers exactly the underlined characters; a missing
                                // pop would let the annotation run over the following text and
                                // make that text open the same link.
                                val content = buildAnnotatedString {
                                    withStyle(
                                        SpanStyle(
                                            color = Color.White,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Normal
                                        )
                                    ) {
                                        append("若您不同意")
                                    }
                                    pushStringAnnotation(tag = "link", annotation = "user_policy")
                                    withStyle(
                                        SpanStyle(
                                            color = HappyCommunityColors.primary,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                            textDecoration = TextDecoration.Underline
                                        )
                                    ) {
                                        append("《用户协议》")
                                    }
                                    pop()
                                    withStyle(
                                        SpanStyle(
                                            color = Color.White,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Normal
                                        )
                                    ) {
                                        append("和")
                                    }
                                    pushStringAnnotation(tag = "link", annotation = "privacy_policy")
                                    withStyle(
                                        SpanStyle(
                                            color = HappyCommunityColors.primary,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                            textDecoration = TextDecoration.Underline
                                        )
                                    ) {
                                        append("《隐私政策》")
                                    }
                                    pop()
                                    withStyle(
                                        SpanStyle(
                                            color = Color.White,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Normal
                                        )
                                    ) {
                                        append("中的相关内容，您可以进入浏览模式，仅体验少数基础功能。")
                                    }
                                }
                                // onClick receives the character offset of the tap, and asking for
                                // link annotations over offset..offset returns the span covering
                                // that character. Taps on plain text find none and do nothing, and
                                // the when ignores any item other than the two known values.
                                ClickableText(
                                    text = content,
                                    modifier = Modifier.padding(top = 16.dp),
                                    style = TextStyle(textAlign = TextAlign.Left, lineHeight = 22.sp),
                                    onClick = { offset ->
                                        content.getStringAnnotations("link", offset, offset).firstOrNull()?.let { link ->
                                            when (link.item) {
                                                "user_policy" -> onOpenUserPolicy()
                                                "privacy_policy" -> onOpenPrivacyPolicy()
                                            }
                                        }
                                    }
                                )
                            } else {
                                // Welcome variant, shown while the flag is still false.
                                Text(
                                    text = "欢迎使用点点阅读",
                                    color = Color.White,
                                    style = TextStyle(
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold,
                                        lineHeight = 26.sp
                                    )
                                )
                                // Same link layout as the notice body, so the same tag lookup
                                // resolves taps; the final part starts after two line breaks and
                                // forms a second paragraph.
                                val content = buildAnnotatedString {
                                    withStyle(
                                        SpanStyle(
                                            color = Color.White,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Normal
                                        )
                                    ) {
                                        append("我们非常重视您的个人信息和隐私保护。在您使用点点阅读服务之前，请仔细阅读")
                                    }
                                    pushStringAnnotation(tag = "link", annotation = "user_policy")
                                    withStyle(
                                        SpanStyle(
                                            color = HappyCommunityColors.primary,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                            textDecoration = TextDecoration.Underline
                                        )
                                    ) {
                                        append("《用户协议》")
                                    }
                                    pop()
                                    withStyle(
                                        SpanStyle(
                                            color = Color.White,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Normal
                                        )
                                    ) {
                                        append("和")
                                    }
                                    pushStringAnnotation(tag = "link", annotation = "privacy_policy")
                                    withStyle(
                                        SpanStyle(
                                            color = HappyCommunityColors.primary,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                            textDecoration = TextDecoration.Underline
                                        )
                                    ) {
                                        append("《隐私政策》")
                                    }
                                    pop()
                                    withStyle(
                                        SpanStyle(
                                            color = Color.White,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Normal
                                        )
                                    ) {
                                        append("。我们将按照您同意的条款使用您的个人信息，以便为您提供服务。\n\n")
                                    }
                                    // Grey instead of white, so the closing request to tap agree
                                    // reads as secondary to the main paragraph.
                                    withStyle(
                                        SpanStyle(
                                            color = Color(0xFF7E838F),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Normal
                                        )
                                    ) {
                                        append("如您同意此政策，请点击\"同意\"并开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。")
                                    }
                                }
                                // The handler is repeated because it must look up offsets in this
                                // variant's own content string; offsets from one string mean
                                // nothing in the other.
                                ClickableText(
                                    text = content,
                                    modifier = Modifier.padding(top = 16.dp),
                                    style = TextStyle(textAlign = TextAlign.Left, lineHeight = 22.sp),
                                    onClick = { offset ->
                                        content.getStringAnnotations("link", offset, offset).firstOrNull()?.let { link ->
                                            when (link.item) {
                                                "user_policy" -> onOpenUserPolicy()
                                                "privacy_policy" -> onOpenPrivacyPolicy()
                                            }
                                        }
                                    }
                                )
                            }
                    }

                    // The agree button looks the same in both states and calls onAgree directly.
                    // Its 8dp top padding adds to the 16dp spacing, giving 24dp above it. sizeIn
                    // sets a 46dp minimum height and 180dp maximum width, which fillMaxWidth then
                    // fills. clip comes before background and clickable so the fill and the touch
                    // feedback follow the pill shape.
                    Box(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .sizeIn(minHeight = 46.dp, maxWidth = 180.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(40.dp))
                            .background(HappyCommunityColors.primary)
                            .clickable(onClick = onAgree)
                            .align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "同意并继续",
                            color = Color(0xFF161E31),
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 22.sp
                            )
                        )
                    }

                    // The label follows the flag: plain decline first, then decline-and-exit once
                    // the notice is showing. Only the text itself is clickable, so the touch area
                    // is as large as the label.
                    Text(
                        text = if (disagreeClicked) "不同意并退出" else "不同意",
                        // First tap shows the notice; a second tap declines for good.
                        modifier = Modifier.clickable {
                            // onDisagree can only run when the flag is already true; nothing in
                            // this function sets the flag back to false, so once shown the notice
                            // stays until the dialog leaves composition.
                            if (disagreeClicked) {
                                onDisagree()
                            } else {
                                disagreeClicked = true
                            }
                        },
                        color = Color(0xFF7E838F),
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 22.sp
                        )
                    )
                }
            }
        }
    }
}
