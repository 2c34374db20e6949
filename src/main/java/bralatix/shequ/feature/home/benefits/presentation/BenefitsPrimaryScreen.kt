/*
 * Shows a full-screen notice dialog built from a UI state's content: a card with a title, a body
 * holding two tappable links, a confirm button and a dismiss text. The route collects the view
 * model's state with lifecycle awareness and passes the current value to the stateless screen,
 * which draws nothing while content is null. All sizes derive from a 375 by 812 design frame, with
 * widths using a width factor, heights a height factor and fonts the smaller of the two. The
 * dimmed backdrop, the confirm button and the dismiss text all call onDismiss, while each link
 * calls its own callback, which does nothing by default.
 */
package bralatix.shequ.feature.home.benefits.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import bralatix.shequ.feature.home.benefits.domain.model.BenefitsPrimaryContent
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

/**
 * Connects the view model to the screen so that the screen itself holds no state and can be
 * previewed with a hand-built BenefitsPrimaryUiState.
 */
@Composable
fun BenefitsPrimaryRoute(
    viewModel: BenefitsPrimaryViewModel,
    onDismiss: () -> Unit,
    onServiceTermsClick: () -> Unit = {},
    onPrivacyClick: () -> Unit = {},
) {
    // Reading value here makes this route recompose whenever the view model emits a new state, and
    // collection pauses while the lifecycle is below started.
    BenefitsPrimaryScreen(
        uiState = viewModel.uiState.collectAsStateWithLifecycle().value,
        onDismiss = onDismiss,
        onServiceTermsClick = onServiceTermsClick,
        onPrivacyClick = onPrivacyClick,
    )
}

@Composable
fun BenefitsPrimaryScreen(
    uiState: BenefitsPrimaryUiState,
    onDismiss: () -> Unit,
    onServiceTermsClick: () -> Unit = {},
    onPrivacyClick: () -> Unit = {},
) {
    // A null content returns before any layout, so the backdrop is absent too and onDismiss cannot
    // fire until content arrives.
    val content = uiState.content ?: return
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Scale factors relative to a 375x812 design frame.
        val widthScale = maxWidth.value / 375f
        val heightScale = maxHeight.value / 812f
        // Fonts use the smaller factor so text never outgrows either dimension; for example, a 412
        // by 915 dp screen gives about 1.099 wide and 1.127 high, so scale is about 1.099.
        val scale = minOf(widthScale, heightScale)
        // Remembered so the same source survives recomposition; it is paired with indication =
        // null so backdrop taps show no ripple.
        val dismissInteractionSource = remember { MutableInteractionSource() }
        // Caps the card at 46 percent of the available height, so an 812 dp tall screen allows at
        // most 373.52 dp, and longer text scrolls inside the card.
        val contentCardMaxHeight = maxHeight * 0.46f
        val contentScrollState = rememberScrollState()
        Box(modifier = Modifier.fillMaxSize()) {
            // Box children draw in declaration order: background art, then overlay, then the dim
            // layer, then the card on top.
            Image(
                painter = painterResource(R.drawable.home_benefits_primary_background),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            Image(
                painter = painterResource(R.drawable.home_benefits_primary_overlay),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Full-screen tap target at 20 percent black that dismisses the dialog.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.2f))
                    .clickable(interactionSource = dismissInteractionSource, indication = null, onClick = onDismiss),
            )
            // The bottom padding is part of the centered box, so the card's visible area sits half
            // of it, 23 design units, above true center; its width is 312 of the 375 design units.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(bottom = 46f.pxY(heightScale))
                    .width(312f.pxX(widthScale))
                    .heightIn(max = contentCardMaxHeight),
            ) {
                // FillBounds stretches the card art to whatever height the content column reaches,
                // including when it is capped, instead of keeping the image's aspect ratio.
                Image(
                    painter = painterResource(R.drawable.home_benefits_primary_card),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                )
                // Insets of 21 design units on the sides, 20 on top and 16 on the bottom, each
                // scaled along its own axis.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            start = 21f.pxX(widthScale),
                            top = 20f.pxY(heightScale),
                            end = 21f.pxX(widthScale),
                            bottom = 16f.pxY(heightScale),
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // With weight and fill = false, this scrolling part takes only the height it
                    // needs. The column measures the unweighted button and dismiss text first, so
                    // when the card hits its cap, this part shrinks and scrolls while those two
                    // stay visible.
                    Column(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .verticalScroll(contentScrollState),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = content.title,
                            color = Color.White,
                            style = TextStyle(
                                fontSize = 18.sp.scaled(scale),
                                fontWeight = FontWeight.Bold,
                                lineHeight = 26.sp.scaled(scale),
                            ),
                        )
                        // The body concatenates introductionText and preLinkText with no
                        // separator, then the service link, connectorText, the privacy link and
                        // postLinkText, in that order.
                        val annotatedBody = buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = Color.White,
                                    fontSize = 14.sp.scaled(scale),
                                    fontWeight = FontWeight.Normal,
                                ),
                            ) {
                                append(content.introductionText)
                                append(content.preLinkText)
                            }
                            // Opens a "link" annotation whose item is "service". It covers exactly
                            // the service terms text, because pop ends the range before the
                            // connector.
                            pushStringAnnotation("link", "service")
                            withStyle(
                                SpanStyle(
                                    color = HappyCommunityColors.primary,
                                    fontSize = 14.sp.scaled(scale),
                                    fontWeight = FontWeight.Medium,
                                    textDecoration = TextDecoration.Underline,
                                ),
                            ) {
                                append(content.serviceTermsText)
                            }
                            pop()
                            withStyle(
                                SpanStyle(
                                    color = Color.White,
                                    fontSize = 14.sp.scaled(scale),
                                    fontWeight = FontWeight.Normal,
                                ),
                            ) {
                                append(content.connectorText)
                            }
                            // Same pattern for the privacy link, closed by the pop below so
                            // postLinkText carries no annotation.
                            pushStringAnnotation("link", "privacy")
                            withStyle(
                                SpanStyle(
                                    color = HappyCommunityColors.primary,
                                    fontSize = 14.sp.scaled(scale),
                                    fontWeight = FontWeight.Medium,
                                    textDecoration = TextDecoration.Underline,
                                ),
                            ) {
                                append(content.privacyPolicyText)
                            }
                            pop()
                            withStyle(
                                SpanStyle(
                                    color = Color.White,
                                    fontSize = 14.sp.scaled(scale),
                                    fontWeight = FontWeight.Normal,
                                ),
                            ) {
                                append(content.postLinkText)
                            }
                        }
                        // ClickableText reports the tapped character offset. A zero-length lookup
                        // at that offset finds the link annotation covering it: a tap inside the
                        // service terms yields "service", and a tap on plain text yields null,
                        // which matches neither branch and does nothing.
                        ClickableText(
                            text = annotatedBody,
                            modifier = Modifier.padding(top = 16f.pxY(heightScale)),
                            style = TextStyle(
                                textAlign = TextAlign.Left,
                                lineHeight = 26.sp.scaled(scale),
                            ),
                            onClick = remember(annotatedBody, onServiceTermsClick, onPrivacyClick) {
                                { offset ->
                                    when (
                                        annotatedBody
                                            .getStringAnnotations("link", offset, offset)
                                            .firstOrNull()
                                            ?.item
                                    ) {
                                        "service" -> onServiceTermsClick()
                                        "privacy" -> onPrivacyClick()
                                    }
                                }
                            },
                        )
                    }
                    // Confirm button of 180 by 46 design units with a 40-unit corner radius. The
                    // clip comes before the background so the fill follows the rounded shape, and
                    // tapping it dismisses just like the backdrop does.
                    Box(
                        modifier = Modifier
                            .padding(top = 16f.pxY(heightScale))
                            .width(180f.pxX(widthScale))
                            .height(46f.pxY(heightScale))
                            .clip(RoundedCornerShape(40f.pxX(widthScale)))
                            .background(HappyCommunityColors.primary)
                            .clickable(onClick = onDismiss),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Button label, bold at 14 scaled sp, in a fixed dark color that contrasts
                        // with the primary fill.
                        Text(
                            text = content.confirmText,
                            color = Color(0xFF161E31),
                            style = TextStyle(
                                fontSize = 14.sp.scaled(scale),
                                fontWeight = FontWeight.Bold,
                                lineHeight = 22.sp.scaled(scale),
                            ),
                        )
                    }
                    // Secondary dismiss action placed 8 design units below the button. Only the
                    // text's own bounds are tappable.
                    Text(
                        text = content.dismissText,
                        modifier = Modifier
                            .padding(top = 8f.pxY(heightScale))
                            .clickable(onClick = onDismiss),
                        color = Color(0xFF7E838F),
                        style = TextStyle(
                            fontSize = 14.sp.scaled(scale),
                            fontWeight = FontWeight.Medium,
                            lineHeight = 22.sp.scaled(scale),
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Preview with fixed sample content. The link callbacks keep their empty defaults, so tapping the
 * links in the preview does nothing.
 */
@Preview
@Composable
private fun BenefitsPrimaryScreenPreview() {
    HappyCommunityTheme {
        BenefitsPrimaryScreen(
            uiState = BenefitsPrimaryUiState(
                content = BenefitsPrimaryContent(
                    title = "用户须知",
                    introductionText = "主动提供的个人信息、访问位置信息以及其他信息。",
                    preLinkText = "我们可能会",
                    serviceTermsText = "《示例一站式平台服务条款》",
                    connectorText = "和",
                    privacyPolicyText = "《隐私政策》",
                    postLinkText = "中的不同条款，收集设备、日志等信息",
                    confirmText = "我知道了",
                    dismissText = "下次再说",
                ),
            ),
            onDismiss = {},
        )
    }
}
