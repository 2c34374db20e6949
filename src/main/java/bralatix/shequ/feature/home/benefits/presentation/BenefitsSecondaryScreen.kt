/*
 * Shows a benefits prompt as a card over full-screen background art, sized from a 375 x 812 design
 * by factors taken from the space available. The route collects the view model's state and passes
 * it to the stateless screen, which draws nothing until content exists. The dimmed backdrop, the
 * confirm pill and the dismiss text all call onDismiss. Only the underlined span in the body text
 * calls onAction. Every size and font value goes through pxX, pxY or scaled with the matching
 * factor, so the layout keeps its proportions on any screen.
 */
package bralatix.shequ.feature.home.benefits.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import bralatix.shequ.feature.home.benefits.domain.model.BenefitsSecondaryContent
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

@Composable
fun BenefitsSecondaryRoute(
    viewModel: BenefitsSecondaryViewModel,
    onDismiss: () -> Unit,
    onAction: () -> Unit = {},
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // screen never sees updates while it is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    BenefitsSecondaryScreen(uiState = state, onDismiss = onDismiss, onAction = onAction)
}

@Composable
fun BenefitsSecondaryScreen(
    uiState: BenefitsSecondaryUiState,
    onDismiss: () -> Unit,
    onAction: () -> Unit = {},
) {
    // While content is null the whole screen returns early, so no backdrop, card or dismiss target
    // is shown.
    val content: BenefitsSecondaryContent = uiState.content ?: return
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Scale factors relative to the 375 x 812 design size
        val scaleX = maxWidth.value / 375f
        // On a 390 x 844 dp screen this gives scaleX 1.04 and scaleY about 1.039.
        val scaleY = maxHeight.value / 812f
        // Text uses the smaller factor so it fits both ways. On 360 x 640 dp, scaleX is 0.96 and
        // scaleY is about 0.788, so fonts shrink by 0.788.
        val textScale = minOf(scaleX, scaleY)
        // This source is passed with indication = null, so taps on the backdrop dismiss the prompt
        // without a ripple.
        val dismissInteractionSource = remember { MutableInteractionSource() }
        // Caps the card at 44% of the height, about 357 dp on an 812 dp screen, so long text
        // scrolls instead of growing the card.
        val boxHeight = maxHeight * 0.44f
        // Remembered so the scroll position survives recomposition.
        val scrollState = rememberScrollState()

        Box(modifier = Modifier.fillMaxSize()) {
            Image(painterResource(R.drawable.home_benefits_primary_background), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            Image(painterResource(R.drawable.home_benefits_primary_overlay), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            // Drawn after both images, so the 20% black scrim darkens them, and a tap anywhere on
            // it dismisses the prompt.
            Box(modifier = Modifier.fillMaxSize()
                .background(Color.Black.copy(alpha = .2f))
                .clickable(interactionSource = dismissInteractionSource, indication = null, onClick = onDismiss))

            // The card is centred and lifted by the 28 px bottom padding, with a width of 312 of
            // the 375 design px.
            Box(
                modifier = Modifier.align(Alignment.Center)
                    .padding(bottom = pxY(28f, scaleY))
                    .width(pxX(312f, scaleX))
                    .heightIn(max = boxHeight),
            ) {
                // FillBounds stretches the card art to whatever height the content gives the card,
                // up to the cap.
                Image(painterResource(R.drawable.home_benefits_secondary_card), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = pxX(21f, scaleX), top = pxY(20f, scaleY), end = pxX(21f, scaleX), bottom = pxY(16f, scaleY)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // weight with fill = false lets this column take only the height it needs, but
                    // shrink and scroll once the card hits its cap. This keeps the confirm and
                    // dismiss controls on screen.
                    Column(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .verticalScroll(scrollState),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(content.title, color = Color.White, style = TextStyle(fontSize = scaled(18.sp, textScale), fontWeight = FontWeight.Bold, lineHeight = scaled(26.sp, textScale)))
                        val body = buildAnnotatedString {
                            withStyle(SpanStyle(color = Color.White, fontSize = scaled(14.sp, textScale), fontWeight = FontWeight.Normal)) { append(content.preLinkText) }
                            // The "link" annotation covers only highlightedText. pop closes it, so
                            // postLinkText stays unannotated and tapping it does nothing.
                            pushStringAnnotation("link", "agreement")
                            withStyle(SpanStyle(color = HappyCommunityColors.primary, fontSize = scaled(14.sp, textScale), fontWeight = FontWeight.Medium, textDecoration = TextDecoration.Underline)) { append(content.highlightedText) }
                            pop()
                            withStyle(SpanStyle(color = Color.White, fontSize = scaled(14.sp, textScale), fontWeight = FontWeight.Normal)) { append(content.postLinkText) }
                        }
                        // Only taps on the annotated link trigger the action
                        ClickableText(text = body, modifier = Modifier.padding(top = pxY(16f, scaleY)), style = TextStyle(textAlign = TextAlign.Left, lineHeight = scaled(26.sp, textScale)), onClick = { offset ->
                            if (body.getStringAnnotations("link", offset, offset).isNotEmpty()) onAction()
                        })
                    }

                    // Confirm pill of 180 x 46 design px. The 45 px corner radius is more than
                    // half the height, so the ends are fully round. It dismisses just like the
                    // backdrop.
                    Box(
                        modifier = Modifier
                            .padding(top = pxY(16f, scaleY))
                            .width(pxX(180f, scaleX))
                            .height(pxY(46f, scaleY))
                            .clip(RoundedCornerShape(pxX(45f, scaleX)))
                            .background(HappyCommunityColors.primary)
                            .clickable(onClick = onDismiss),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(content.confirmText, color = Color(0xFF161E31), style = TextStyle(fontSize = scaled(14.sp, textScale), fontWeight = FontWeight.Bold, lineHeight = scaled(22.sp, textScale)))
                    }
                    // Padding comes before clickable, so the 8 px gap above the text is not part
                    // of its tap area.
                    Text(content.dismissText, color = Color(0xFF7E838F), modifier = Modifier.padding(top = pxY(8f, scaleY)).clickable(onClick = onDismiss), style = TextStyle(fontSize = scaled(14.sp, textScale), fontWeight = FontWeight.Medium, lineHeight = scaled(22.sp, textScale)))
                }
            }
        }
    }
}

/**
 * Preview at exactly the design size, so both scale factors come out as 1.
 */
@Preview(showBackground = true, widthDp = 375, heightDp = 812)
@Composable private fun BenefitsSecondaryScreenPreview() {
    // Wraps mock content in the app theme so HappyCommunityColors and the layout can be checked.
    HappyCommunityTheme { BenefitsSecondaryScreen(BenefitsSecondaryUiState(BenefitsMocker.secondaryContent()), {}, {}) }
}
