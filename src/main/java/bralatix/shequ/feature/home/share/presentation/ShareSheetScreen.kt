/*
 * Shows a share sheet over a black backdrop: a poster image, a short toast label and a bottom
 * panel of share options. ShareSheetRoute reads the view model's state and hands it to
 * ShareSheetScreen, which draws nothing until that state holds content. The screen computes scale
 * factors against a 375x812 design frame and reads the system bar insets once. It passes them down
 * as plain floats, so every size below is a design pixel value times the matching axis scale.
 * Tapping the backdrop, tapping the close icon or dragging the handle down all call one back
 * callback.
 */
package bralatix.shequ.feature.home.share.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import bralatix.shequ.feature.home.share.domain.model.ShareOption
import bralatix.shequ.feature.home.share.domain.model.ShareOptionType
import bralatix.shequ.feature.home.share.domain.model.ShareSheetContent

/**
 * Keeps the view model out of ShareSheetScreen, so the screen can be driven by any
 * ShareSheetUiState value.
 */
@Composable
fun ShareSheetRoute(
    viewModel: ShareSheetViewModel,
    onNavigateBack: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED, so the sheet does not recompose
    // while it is off screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    ShareSheetScreen(
        uiState = uiState,
        onNavigateBack = onNavigateBack,
    )
}

@Composable
fun ShareSheetScreen(
    uiState: ShareSheetUiState,
    onNavigateBack: () -> Unit,
) {
    // With null content the screen returns before drawing anything, so there is no black backdrop
    // and no tap-to-dismiss area until content arrives.
    val content = uiState.content ?: return

    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // Scale factors against the 375x812 design frame.
        val scaleX = maxWidth.value / 375f
        // For example, a 360x800 dp window gives scaleX 0.96 and scaleY about 0.985.
        val scaleY = maxHeight.value / 812f
        // Font sizes use the smaller axis, 0.96 in that example, so text follows whichever
        // dimension is tighter.
        val minScale = minOf(scaleX, scaleY)
        val density = LocalDensity.current
        // The insets are kept as raw dp floats, not Dp, so they can be added to the scaled design
        // numbers before `.dp` is applied.
        val statusBarTop = with(density) { WindowInsets.statusBars.getTop(this).toDp().value }
        val navBarBottom = with(density) { WindowInsets.navigationBars.getBottom(this).toDp().value }

        // Remembered so the backdrop keeps one interaction source across recompositions; with
        // indication null the tap shows no ripple.
        val backdropInteractionSource = remember { MutableInteractionSource() }

        // Children stack in declaration order, so the backdrop sits underneath and only receives
        // taps that no later child consumes.
        Box(modifier = Modifier.fillMaxSize()) {
            // Tap-to-dismiss backdrop.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = backdropInteractionSource,
                        indication = null,
                        onClick = onNavigateBack,
                    ),
            )

            // The top offset is the status bar plus 103 scaled px. For example, a 24 dp status bar
            // at scaleY 1 gives 127 dp. FillBounds stretches the poster to 300x480 scaled, so its
            // aspect changes when scaleX and scaleY differ.
            Image(
                painter = painterResource(id = R.drawable.money_face_invite_poster_full),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = (statusBarTop + pxY(103f, scaleY)).dp)
                    .width(pxX(300f, scaleX).dp)
                    .height(pxY(480f, scaleY).dp),
                contentScale = ContentScale.FillBounds,
            )

            // Padding comes before width and height, so the outer box is 38+28 scaled tall and
            // centered. The 38-tall toast fills its top part, which puts the toast 14 scaled px
            // above the true center.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(bottom = pxY(28f, scaleY).dp)
                    .width(pxX(102f, scaleX).dp)
                    .height(pxY(38f, scaleY).dp)
                    .clip(RoundedCornerShape(pxX(6f, scaleX).dp))
                    .background(Color(0xCC0F1116)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = content.toastMessage,
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 14.sp.scaled(minScale),
                        fontWeight = FontWeight.Normal,
                        lineHeight = 22.sp.scaled(minScale),
                    ),
                )
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = statusBarTop.dp),
            )

            // Declared last so the panel draws above the poster and the backdrop.
            ShareSheetPanel(
                content = content,
                scaleX = scaleX,
                scaleY = scaleY,
                minScale = minScale,
                navBarBottom = navBarBottom,
                onDismiss = onNavigateBack,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}

@Composable
private fun ShareSheetPanel(
    content: ShareSheetContent,
    scaleX: Float,
    scaleY: Float,
    minScale: Float,
    navBarBottom: Float,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The height adds the navigation bar inset to the 146.5 design px, so the options stay above
    // the system bar. The no-op clickable consumes taps on the panel, so they never reach the
    // backdrop and dismiss the sheet.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height((pxY(146.5f, scaleY) + navBarBottom).dp)
            .clip(RoundedCornerShape(topStart = pxX(8f, scaleX).dp, topEnd = pxX(8f, scaleX).dp))
            .background(Color(0xFF0F1116))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {},
            ),
    ) {
        // Drag-down to dismiss gesture on the sheet handle; fires once per drag.
        var dismissed by remember { mutableStateOf(false) }
        // The handle is 17.5 design px tall; the column's 27 px top padding starts the title below
        // it.
        val handleHeight = pxY(17.5f, scaleY).dp
        val handlePainter = painterResource(id = R.drawable.home_share_sheet_handle)
        Image(
            painter = handlePainter,
            contentDescription = "向下滑动关闭",
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(handleHeight)
                .pointerInput(Unit) {
                    // A positive delta means the finger moved down. Only a drag step of more than
                    // 6 pixels dismisses, so small or upward movement does nothing. The flag is
                    // cleared when the drag ends or is cancelled, so each new drag can dismiss
                    // again.
                    detectVerticalDragGestures(
                        onDragEnd = { dismissed = false },
                        onDragCancel = { dismissed = false },
                        onVerticalDrag = { _, delta ->
                            if (!dismissed && delta > 6f) {
                                dismissed = true
                                onDismiss()
                            }
                        },
                    )
                },
            contentScale = ContentScale.FillBounds,
        )

        // The bottom padding adds the same navigation bar inset as the panel height, so the
        // content keeps 16 design px of space above the system bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = pxX(15f, scaleX).dp,
                    top = pxY(27f, scaleY).dp,
                    end = pxX(15f, scaleX).dp,
                    bottom = (pxY(16f, scaleY) + navBarBottom).dp,
                ),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The title takes all width left over after the close icon, which pushes the icon
                // to the right edge.
                Text(
                    text = content.title,
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 15.sp.scaled(minScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = 15.sp.scaled(minScale),
                    ),
                )
                val closeInteractionSource = remember { MutableInteractionSource() }
                Image(
                    painter = painterResource(id = R.drawable.profile_popup_close),
                    contentDescription = "关闭",
                    modifier = Modifier
                        .size(pxX(15f, scaleX).dp)
                        .clickable(
                            interactionSource = closeInteractionSource,
                            indication = null,
                            onClick = onDismiss,
                        ),
                )
            }

            // SpaceBetween places the first and last option at the row edges. For example, four 56
            // px items in 375-30 = 345 px at scale 1 leave gaps of about 40 px.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = pxY(20f, scaleY).dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Options appear in the same order as content.options.
                content.options.forEach { option ->
                    ShareOptionItem(option = option, scaleX = scaleX, scaleY = scaleY, minScale = minScale)
                }
            }
        }
    }
}

@Composable
private fun ShareOptionItem(
    option: ShareOption,
    scaleX: Float,
    scaleY: Float,
    minScale: Float,
) {
    // Each item has a fixed width of 56 design px, so labels center under their icons whatever the
    // label length.
    Column(
        modifier = Modifier.width(pxX(56f, scaleX).dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Width and height scale on different axes, so the clipped shape is only a true circle
        // when scaleX equals scaleY.
        Box(
            modifier = Modifier
                .size(width = pxX(40f, scaleX).dp, height = pxY(40f, scaleY).dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.05f)),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(id = option.type.toIconRes()),
                contentDescription = null,
                modifier = Modifier.size(
                    width = option.type.iconWidth(scaleX).dp,
                    height = option.type.iconHeight(scaleY).dp,
                ),
            )
        }
        Text(
            text = option.label,
            modifier = Modifier.padding(top = pxY(8f, scaleY).dp),
            color = Color(0xFF7E838F),
            style = TextStyle(
                fontSize = 12.sp.scaled(minScale),
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp.scaled(minScale),
            ),
        )
    }
}

/**
 * The when has no else branch, so it must cover every ShareOptionType; a new type needs its
 * drawable mapped here before the code compiles.
 */
private fun ShareOptionType.toIconRes(): Int = when (this) {
    ShareOptionType.Scan -> R.drawable.home_share_scan
    ShareOptionType.WeChat -> R.drawable.home_share_wechat
    ShareOptionType.Poster -> R.drawable.home_share_save_poster
    ShareOptionType.CopyLink -> R.drawable.home_share_link
}

/**
 * The receiver is not used, so every option type gets the same 20 design px icon width.
 */
private fun ShareOptionType.iconWidth(scaleX: Float): Float = pxX(20f, scaleX)

private fun ShareOptionType.iconHeight(scaleY: Float): Float = pxY(20f, scaleY)

/** Design px times the axis scale, as a plain dp number (callers add insets, then apply `.dp`). */
private fun pxX(value: Float, scaleX: Float): Float = value * scaleX

/**
 * The vertical counterpart of pxX. For example, 146.5 at scaleY 0.985 gives about 144.3 dp.
 */
private fun pxY(value: Float, scaleY: Float): Float = value * scaleY

@Preview
@Composable
private fun ShareSheetScreenPreview() {
    HappyCommunityTheme {
    }
}
