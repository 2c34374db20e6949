/*
 * Shows a full-screen benefits and privacy consent card drawn over two background images and a
 * dimmed backdrop. BenefitsPrivacyPolicyRoute collects the view model's uiState and hands it to
 * the stateless BenefitsPrivacyPolicyScreen, which draws nothing until content is present. All
 * sizes are scaled from a 375x812 design, using separate width and height factors for boxes and
 * padding, and one shared factor for text. Inside the card, a scrolling title and an annotated
 * description route taps on two tagged spans to the privacy and membership callbacks. The
 * backdrop, the confirm button and the dismiss text all call onDismiss.
 */
package bralatix.shequ.feature.home.benefits.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.home.benefits.domain.model.BenefitsPrivacyPolicyContent
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

/**
 * Stateful entry point that reads the view model's state and forwards it with the callbacks.
 * collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so a hidden
 * screen does not keep recomposing. Both link callbacks default to no-ops, so links do nothing
 * unless a caller supplies them.
 */
@Composable
internal fun BenefitsPrivacyPolicyRoute(
    viewModel: BenefitsPrivacyPolicyViewModel,
    onDismiss: () -> Unit,
    onPrivacyPolicyClick: () -> Unit = {},
    onMembershipClick: () -> Unit = {}
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    BenefitsPrivacyPolicyScreen(
        uiState = uiState,
        onDismiss = onDismiss,
        onPrivacyPolicyClick = onPrivacyPolicyClick,
        onMembershipClick = onMembershipClick
    )
}

@Composable
internal fun BenefitsPrivacyPolicyScreen(
    uiState: BenefitsPrivacyPolicyUiState,
    onDismiss: () -> Unit,
    onPrivacyPolicyClick: () -> Unit = {},
    onMembershipClick: () -> Unit = {}
) {
    // With no content yet, the function returns before any layout, so not even the scrim or
    // background is drawn and tapping cannot dismiss while loading.
    val content = uiState.content ?: return

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Scale factors relative to the 375x812 design size
        val widthScale = maxWidth.value / 375f
        val heightScale = maxHeight.value / 812f
        // Text uses the smaller of the two factors so it never outgrows either axis. On a 390x844
        // screen, widthScale is 1.04 and heightScale is about 1.039, so scale is about 1.039.
        val scale = minOf(widthScale, heightScale)
        // Remembered once for the backdrop so its clickable, with indication set to null, shows no
        // ripple when the user taps outside the card.
        val interactionSource = remember { MutableInteractionSource() }
        val contentScrollState = rememberScrollState()

        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // The background and overlay images are stacked in declaration order and both cropped
            // to fill the screen, so their aspect ratio is kept and edges may be cut.
            Image(
                painter = painterResource(R.drawable.home_benefits_primary_background),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            Image(
                painter = painterResource(R.drawable.home_benefits_primary_overlay),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The dimming layer sits above both images but is declared before the card, so the
            // card draws over it. Tapping the dimmed area calls onDismiss.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.2f))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = onDismiss
                    )
            )
            // Card width comes from the 312 design width, and its height is capped at 48% of the
            // available height, which is about 390 on an 812-high screen. The bottom padding makes
            // the centered box 44 design units taller, so the visible card sits half that distance
            // above center. The clip and the border share the same 20-unit corner radius so the
            // outline follows the rounded background.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(bottom = pxY(44f, heightScale))
                    .width(pxX(312f, widthScale))
                    .heightIn(max = this@BoxWithConstraints.maxHeight * 0.48f)
                    .clip(RoundedCornerShape(pxX(20f, widthScale)))
                    .background(Color(0xFF0F1116))
                    .border(
                        width = pxX(1f, widthScale),
                        color = Color.White.copy(alpha = 0.1f),
                        shape = RoundedCornerShape(pxX(20f, widthScale))
                    )
            ) {
                // FillBounds stretches the card artwork to whatever height the card settles at,
                // since that height varies with the text length and the 48% cap.
                Image(
                    painter = painterResource(R.drawable.home_benefits_privacy_policy_card),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            start = pxX(21f, widthScale),
                            top = pxY(20f, heightScale),
                            end = pxX(21f, widthScale),
                            bottom = pxY(16f, heightScale)
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A weight with fill set to false lets this scrolling column take only the
                    // height its text needs, up to what is left after the buttons. Long text then
                    // scrolls inside the capped card instead of pushing the confirm and dismiss
                    // controls out of view.
                    Column(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .verticalScroll(contentScrollState),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = content.title,
                            color = Color.White,
                            style = TextStyle(
                                fontSize = 18.sp.scaled(scale),
                                fontWeight = FontWeight.Bold,
                                lineHeight = 26.sp.scaled(scale)
                            )
                        )
                        // The description is built from six content pieces in a fixed order:
                        // lead-in text, privacy link, connector, membership link, middle text and
                        // grey trailing text. Only the two link pieces are wrapped in a "link"
                        // annotation.
                        val description = buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = Color.White,
                                    fontSize = 14.sp.scaled(scale),
                                    fontWeight = FontWeight.Normal
                                )
                            ) {
                                append(content.preLinkText)
                            }
                            // Each pushStringAnnotation is closed by the matching pop below, so
                            // the annotation covers exactly privacyPolicyText. Without the pop,
                            // every later segment would also count as the privacy link.
                            pushStringAnnotation("link", "privacy")
                            withStyle(
                                SpanStyle(
                                    color = HappyCommunityColors.primary,
                                    fontSize = 14.sp.scaled(scale),
                                    fontWeight = FontWeight.Medium,
                                    textDecoration = TextDecoration.Underline
                                )
                            ) {
                                append(content.privacyPolicyText)
                            }
                            pop()
                            withStyle(
                                SpanStyle(
                                    color = Color.White,
                                    fontSize = 14.sp.scaled(scale),
                                    fontWeight = FontWeight.Normal
                                )
                            ) {
                                append(content.connectorText)
                            }
                            // The value "membership" is the key the click handler matches to call
                            // onMembershipClick; the range again ends at the following pop.
                            pushStringAnnotation("link", "membership")
                            withStyle(
                                SpanStyle(
                                    color = HappyCommunityColors.primary,
                                    fontSize = 14.sp.scaled(scale),
                                    fontWeight = FontWeight.Medium,
                                    textDecoration = TextDecoration.Underline
                                )
                            ) {
                                append(content.membershipText)
                            }
                            pop()
                            // The middle text is outside both annotations, so taps on it do
                            // nothing even though it lies between the links and the trailing text.
                            withStyle(
                                SpanStyle(
                                    color = Color.White,
                                    fontSize = 14.sp.scaled(scale),
                                    fontWeight = FontWeight.Normal
                                )
                            ) {
                                append(content.middleText)
                            }
                            // The trailing text gets its own grey span and carries no annotation,
                            // so it reads as plain, non-clickable text.
                            withStyle(
                                SpanStyle(
                                    color = Color(0xFF7E838F),
                                    fontSize = 14.sp.scaled(scale),
                                    fontWeight = FontWeight.Normal
                                )
                            ) {
                                append(content.postLinkText)
                            }
                        }

                        // The click handler looks up "link" annotations covering the tapped
                        // character. The two ranges never overlap, so firstOrNull picks the only
                        // match, and taps on plain text find nothing and are ignored. In the
                        // preview, the lead-in text has 4 characters and the privacy link has 6,
                        // so offsets 4 through 9 call onPrivacyPolicyClick.
                        ClickableText(
                            text = description,
                            modifier = Modifier.padding(top = pxY(16f, heightScale)),
                            style = TextStyle(
                                textAlign = TextAlign.Left,
                                lineHeight = 26.sp.scaled(scale)
                            ),
                            onClick = { offset ->
                                description.getStringAnnotations("link", offset, offset)
                                    .firstOrNull()
                                    ?.let { annotation ->
                                        when (annotation.item) {
                                            "privacy" -> onPrivacyPolicyClick()
                                            "membership" -> onMembershipClick()
                                        }
                                    }
                            }
                        )
                    }
                    // The confirm button is 180 by 46 design units. Its 40-unit corner radius is
                    // more than half its height, so the ends are fully rounded. Tapping it calls
                    // onDismiss, the same callback as the backdrop and the dismiss text.
                    Box(
                        modifier = Modifier
                            .padding(top = pxY(16f, heightScale))
                            .width(pxX(180f, widthScale))
                            .height(pxY(46f, heightScale))
                            .clip(RoundedCornerShape(pxX(40f, widthScale)))
                            .background(HappyCommunityColors.primary)
                            .clickable(onClick = onDismiss),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = content.confirmText,
                            color = Color(0xFF161E31),
                            style = TextStyle(
                                fontSize = 14.sp.scaled(scale),
                                fontWeight = FontWeight.Bold,
                                lineHeight = 22.sp.scaled(scale)
                            )
                        )
                    }
                    // Sits below the confirm button, outside the weighted scroll column, so it
                    // stays visible however long the description is. It uses the default ripple
                    // and also calls onDismiss.
                    Text(
                        text = content.dismissText,
                        modifier = Modifier
                            .padding(top = pxY(8f, heightScale))
                            .clickable(onClick = onDismiss),
                        color = Color(0xFF7E838F),
                        style = TextStyle(
                            fontSize = 14.sp.scaled(scale),
                            fontWeight = FontWeight.Medium,
                            lineHeight = 22.sp.scaled(scale)
                        )
                    )
                }
            }
        }
    }
}

/**
 * The preview uses the 375x812 design size, so widthScale, heightScale and scale are all 1 and
 * every design value is shown unscaled.
 */
@Preview(showBackground = true, widthDp = 375, heightDp = 812)
@Composable
private fun BenefitsPrivacyPolicyScreenPreview() {
    HappyCommunityTheme {
        // Only onDismiss is supplied, so both links fall back to their default no-op callbacks and
        // tapping them in the preview does nothing.
        BenefitsPrivacyPolicyScreen(
            uiState = BenefitsPrivacyPolicyUiState(
                content = BenefitsPrivacyPolicyContent(
                    title = "隐私政策与会员特权说明",
                    preLinkText = "欢迎查看",
                    privacyPolicyText = "《隐私政策》",
                    connectorText = " 及 ",
                    membershipText = "《示例社区——示例卡会员权益》",
                    middleText = " ，你同意、接受并遵守相关规则。你的个人信息将受到严格保护。在成为示例卡会员后，您可享受",
                    postLinkText = "惠民服务、优享服务、且思阅读、星悦阅读",
                    confirmText = "确定",
                    dismissText = "我不需要会员"
                )
            ),
            onDismiss = {}
        )
    }
}
