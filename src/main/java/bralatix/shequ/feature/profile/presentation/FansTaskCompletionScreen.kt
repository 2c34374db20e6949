/*
 * Shows a list of fans with their task completion rates, sorted by rate from low to high or from
 * high to low, with actions to dial a fan's mobile number or copy their WeChat ID. The route gets
 * a Hilt view model, collects its UI state and passes the item list to a screen that holds only
 * the chosen sort order. The screen re-sorts when the list or the order changes. All sizes and
 * fonts come from a 375x812 design canvas: the screen computes horizontal, vertical and font scale
 * factors once and passes them down to the header, the sort row and every card. Each card wires
 * its dial and copy actions into shared action rows, and the copy action goes through a small
 * clipboard helper.
 */
package bralatix.shequ.feature.profile.presentation

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil3.compose.AsyncImage
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

/**
 * Sample fans that share one ID and differ only in completion rate. Because list keys pair both
 * fields, the three entries still get distinct keys, and an ascending sort gives 55, 70, 85.
 */
private val previewFansTaskItems = listOf(
    FansTaskItem(
        fansId = "10056",
        mobile = "13000000000",
        wechat = "fans-demo-011",
        level = "V5",
        completionRate = 85,
    ),
    FansTaskItem(
        fansId = "10056",
        mobile = "13000000000",
        wechat = "fans-demo-011",
        level = "V5",
        completionRate = 70,
    ),
    FansTaskItem(
        fansId = "10056",
        mobile = "13000000000",
        wechat = "fans-demo-011",
        level = "V5",
        completionRate = 55,
    ),
)

@Composable
fun FansTaskCompletionRoute(onNavigateBack: () -> Unit) {
    // hiltViewModel resolves the view model from the nearest ViewModelStoreOwner, so the same
    // instance is kept across recompositions of this route.
    val viewModel: FansTaskCompletionViewModel = hiltViewModel()
    // collectAsState recomposes the route on every new state emission. Only items, isLoading and
    // errorMessage are taken from the state and passed on.
    val uiState by viewModel.uiState.collectAsState()
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = HappyCommunityColors.background,
    ) {
        FansTaskCompletionScreen(
            items = uiState.items,
            isLoading = uiState.isLoading,
            errorMessage = uiState.errorMessage,
            onNavigateBack = onNavigateBack,
        )
    }
}

@Composable
private fun FansTaskCompletionScreen(
    items: List<FansTaskItem>,
    isLoading: Boolean = false,
    errorMessage: String = "",
    onNavigateBack: () -> Unit,
) {
    // The sort order starts as Ascending and lives only in composition through remember. It
    // survives recomposition but goes back to Ascending when the screen leaves composition.
    var sortOrder by remember { mutableStateOf(FansTaskSortOrder.Ascending) }
    // Keyed on both items and sortOrder, so the list is re-sorted only when one of them changes.
    // The sort returns a new list and is stable, so fans with equal rates keep their incoming
    // order. Example: rates 70, 55, 85 become 55, 70, 85 ascending or 85, 70, 55 descending.
    val sortedItems = remember(items, sortOrder) {
        when (sortOrder) {
            FansTaskSortOrder.Ascending -> items.sortedBy { it.completionRate }
            FansTaskSortOrder.Descending -> items.sortedByDescending { it.completionRate }
        }
    }

    // BoxWithConstraints exposes the available maxWidth and maxHeight in dp, which the scale
    // factors below are derived from.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F1116)),
    ) {
        // Scale factors relative to a 375x812 design canvas.
        val horizontalScale = maxWidth.value / 375f
        // Example: a 390x844 dp window gives a horizontal scale of 390/375 = 1.04 and a vertical
        // scale of 844/812 ≈ 1.039.
        val verticalScale = maxHeight.value / 812f
        // The smaller of the two scales drives text. Example: on an 800x1280 window the scales are
        // ≈2.13 and ≈1.58, so fonts grow by 1.58 and do not balloon on a wide screen.
        val fontScale = minOf(horizontalScale, verticalScale)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
        ) {
            FansTaskHeader(
                onBack = onNavigateBack,
                scaleX = horizontalScale,
                scaleY = verticalScale,
                fontScale = fontScale,
            )
            // Vertical gaps use the vertical scale, while horizontal padding and widths use the
            // horizontal scale, so each axis follows its own screen dimension.
            Spacer(Modifier.height(pxY(20f, verticalScale)))
            FansTaskSortRow(
                order = sortOrder,
                onAscending = { sortOrder = FansTaskSortOrder.Ascending },
                onDescending = { sortOrder = FansTaskSortOrder.Descending },
                scaleX = horizontalScale,
                scaleY = verticalScale,
                fontScale = fontScale,
            )
            Spacer(Modifier.height(pxY(20f, verticalScale)))
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = pxX(15f, horizontalScale)),
                verticalArrangement = Arrangement.spacedBy(pxY(15f, verticalScale)),
            ) {
                // Lazy list keys must be unique within the list. Two items with the same fansId
                // and completionRate would collide, and an item whose rate changes is treated as a
                // new row.
                items(
                    count = sortedItems.size,
                    key = { index -> sortedItems[index].fansId to sortedItems[index].completionRate },
                ) { index ->
                    FansTaskCard(
                        item = sortedItems[index],
                        scaleX = horizontalScale,
                        scaleY = verticalScale,
                        fontScale = fontScale,
                    )
                }
            }
        }
    }
}

@Composable
private fun FansTaskHeader(
    onBack: () -> Unit,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(pxY(44f, scaleY)),
    ) {
        // The back arrow sits in a 20x20 design-unit box inset 20 units from the start edge. That
        // whole box is the tap target for onBack, with no ripple.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = pxX(20f, scaleX))
                .size(pxX(20f, scaleX), pxY(20f, scaleY))
                .noRippleClickable(onClick = onBack),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "<",
                color = Color.White,
                style = TextStyle(
                    fontSize = 22.sp.scaled(fontScale),
                    fontWeight = FontWeight.Light,
                    lineHeight = 22.sp.scaled(fontScale),
                ),
            )
        }
        // The title is centred on the full-width header box rather than the space after the back
        // button, so it stays centred on screen whatever the arrow's size.
        Text(
            text = "粉丝任务完成度",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            style = TextStyle(
                fontSize = 17.sp.scaled(fontScale),
                fontWeight = FontWeight.Medium,
                lineHeight = 17.sp.scaled(fontScale),
            ),
        )
    }
}

@Composable
private fun FansTaskSortRow(
    order: FansTaskSortOrder,
    onAscending: () -> Unit,
    onDescending: () -> Unit,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pxX(35f, scaleX)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both options receive the same order, and selected is true for exactly one of them,
        // because the enum value is compared against each option in turn.
        FansTaskSortItem(
            label = "完成度从低到高",
            ascending = true,
            selected = order == FansTaskSortOrder.Ascending,
            onClick = onAscending,
            fontScale = fontScale,
            scaleX = scaleX,
            scaleY = scaleY,
        )
        FansTaskSortItem(
            label = "完成度从高到低",
            ascending = false,
            selected = order == FansTaskSortOrder.Descending,
            onClick = onDescending,
            fontScale = fontScale,
            scaleX = scaleX,
            scaleY = scaleY,
        )
    }
}

@Composable
private fun FansTaskSortItem(
    label: String,
    ascending: Boolean,
    selected: Boolean,
    onClick: () -> Unit,
    fontScale: Float,
    scaleX: Float,
    scaleY: Float,
) {
    // The accent green marks the active sort option. It is the same green used by the action
    // labels and the completion badge.
    val accent = Color(0xFF26B320)
    // Selection changes only the colour. The label and arrow are both tinted, and an unselected
    // option stays white.
    val color = if (selected) accent else Color.White
    Row(
        modifier = Modifier.noRippleClickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = color,
            style = TextStyle(
                fontSize = 14.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 14.sp.scaled(fontScale),
            ),
        )
        Spacer(Modifier.width(pxX(6f, scaleX)))
        Box(
            modifier = Modifier.size(pxX(15f, scaleX), pxY(15f, scaleY)),
            contentAlignment = Alignment.Center,
        ) {
            // The arrow direction comes from the fixed ascending flag, not from the current order,
            // so each option always shows its own direction.
            Text(
                text = if (ascending) "↑" else "↓",
                color = color,
                style = TextStyle(
                    fontSize = 13.sp.scaled(fontScale),
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
    }
}

@Composable
internal fun FansTaskCard(
    item: FansTaskItem,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
) {
    // Context and clipboard are read here during composition because composition locals cannot be
    // read inside the click lambdas passed to the action rows below.
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    // The card height is fixed at 126 design units. After 16 units of top and bottom padding, 94
    // remain for the three info rows and their 8-unit gaps.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(pxY(126f, scaleY))
            .clip(RoundedCornerShape(pxX(4f, scaleX)))
            .background(Color(0xFF23252B)),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = pxX(20f, scaleX),
                    top = pxY(16f, scaleY),
                    end = pxX(20f, scaleX),
                    bottom = pxY(16f, scaleY),
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the info column all width left over after the spacer and the badge,
            // which keeps the badge pinned to the card's end edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(pxY(8f, scaleY)),
            ) {
                FansTaskInfoRow(
                    label = "粉丝ID：",
                    value = item.fansId,
                    level = item.level,
                    levelImageUrl = item.levelImageUrl,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    fontScale = fontScale,
                )
                FansTaskActionRow(
                    label = "手机号：",
                    value = item.mobile,
                    actionText = "拨打",
                    iconRes = R.drawable.fans_action_phone,
                    onAction = {
                        if (item.mobile.isNotBlank()) {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place a call. runCatching swallows the exception thrown when no
                            // activity can handle the intent. A blank mobile skips the intent
                            // entirely.
                            runCatching {
                                context.startActivity(
                                    Intent(
                                        Intent.ACTION_DIAL,
                                        Uri.parse("tel:${item.mobile}"),
                                    ),
                                )
                            }
                        }
                    },
                    scaleX = scaleX,
                    scaleY = scaleY,
                    fontScale = fontScale,
                )
                // The copy action hands the WeChat ID to copyTextToClipboard and then shows a
                // short toast confirming the copy.
                FansTaskActionRow(
                    label = "微信号：",
                    value = item.wechat,
                    actionText = "复制",
                    iconRes = R.drawable.fans_action_copy,
                    onAction = {
                        copyTextToClipboard(
                            clipboardManager = clipboardManager,
                            text = item.wechat,
                        )
                        Toast.makeText(context, "已复制微信号", Toast.LENGTH_SHORT).show()
                    },
                    scaleX = scaleX,
                    scaleY = scaleY,
                    fontScale = fontScale,
                )
            }
            Spacer(Modifier.width(pxX(12f, scaleX)))
            FansTaskCompletionBadge(
                completionRate = item.completionRate,
                scaleX = scaleX,
                scaleY = scaleY,
                fontScale = fontScale,
            )
        }
    }
}

@Composable
private fun FansTaskInfoRow(
    label: String,
    value: String,
    level: String?,
    levelImageUrl: String = "",
    scaleX: Float,
    scaleY: Float = scaleX,
    fontScale: Float,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = Color(0xFF7E838F),
            style = TextStyle(
                fontSize = 14.sp.scaled(fontScale),
                fontWeight = FontWeight.Medium,
                lineHeight = 14.sp.scaled(fontScale),
            ),
        )
        Text(
            text = value,
            color = Color.White,
            style = TextStyle(
                fontSize = 15.sp.scaled(fontScale),
                fontWeight = FontWeight.Medium,
                lineHeight = 15.sp.scaled(fontScale),
            ),
        )
        // The level badge and the 6-unit gap before it appear only when level is neither null nor
        // blank. Otherwise the row ends right after the value.
        if (!level.isNullOrBlank()) {
            Spacer(Modifier.width(pxX(6f, scaleX)))
            // A non-blank image URL wins and is loaded asynchronously into a 28x16 design-unit
            // slot, using the level text as its content description. Without a URL, the level text
            // is drawn as a gradient tag instead.
            if (levelImageUrl.isNotBlank()) {
                AsyncImage(
                    model = levelImageUrl,
                    contentDescription = level,
                    modifier = Modifier.size(pxX(28f, scaleX), pxY(16f, scaleY)),
                    contentScale = ContentScale.Fit,
                )
            } else {
                FansLevelTag(text = level, scaleX = scaleX, fontScale = fontScale)
            }
        }
    }
}

@Composable
private fun FansTaskActionRow(
    label: String,
    value: String,
    actionText: String,
    iconRes: Int,
    onAction: () -> Unit,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = Color(0xFF7E838F),
            style = TextStyle(
                fontSize = 14.sp.scaled(fontScale),
                fontWeight = FontWeight.Medium,
                lineHeight = 14.sp.scaled(fontScale),
            ),
        )
        // The value is limited to one line and ends in an ellipsis when it runs out of width.
        Text(
            text = value,
            color = Color.White,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                fontSize = 15.sp.scaled(fontScale),
                fontWeight = FontWeight.Medium,
                lineHeight = 15.sp.scaled(fontScale),
            ),
        )
        Spacer(Modifier.width(pxX(6f, scaleX)))
        // Only the icon and action label form the tap target. Tapping the label or the value text
        // does nothing.
        Row(
            modifier = Modifier.noRippleClickable(onClick = onAction),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = actionText,
                modifier = Modifier.size(pxX(16f, scaleX), pxY(16f, scaleY)),
                contentScale = ContentScale.Fit,
            )
            Spacer(Modifier.width(pxX(2f, scaleX)))
            Text(
                text = actionText,
                color = Color(0xFF26B320),
                style = TextStyle(
                    fontSize = 12.sp.scaled(fontScale),
                    fontWeight = FontWeight.Medium,
                    lineHeight = 12.sp.scaled(fontScale),
                ),
            )
        }
    }
}

@Composable
private fun FansLevelTag(
    text: String,
    scaleX: Float,
    fontScale: Float,
) {
    // A four-stop diagonal gradient forms the tag background. The text on top gets its own
    // vertical gradient from gold to white.
    val gradient = Brush.linearGradient(
        0f to Color(0xFF30373D),
        0.33f to Color(0xFF282F39),
        0.67f to Color(0xFF5E6671),
        1f to Color(0xFF323941),
    )
    // Both width and height use the horizontal scale, so the tag keeps its 23:16 shape whatever
    // the vertical scale is.
    Box(
        modifier = Modifier
            .size(pxX(23f, scaleX), pxX(16f, scaleX))
            .clip(
                RoundedCornerShape(
                    topStart = pxX(2f, scaleX),
                    topEnd = pxX(8f, scaleX),
                    bottomEnd = pxX(8f, scaleX),
                    bottomStart = pxX(2f, scaleX),
                ),
            )
            .background(brush = gradient),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            style = TextStyle(
                brush = Brush.verticalGradient(listOf(Color(0xFFFFD557), Color.White)),
                fontSize = 11.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 11.sp.scaled(fontScale),
            ),
        )
    }
}

@Composable
private fun FansTaskCompletionBadge(
    completionRate: Int,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
) {
    val accent = Color(0xFF26B320)
    // The badge is a fixed 55x59 design-unit tile filled with the accent green at 20% alpha, with
    // the rate and its caption centred vertically.
    Column(
        modifier = Modifier
            .size(pxX(55f, scaleX), pxY(59f, scaleY))
            .clip(RoundedCornerShape(pxX(4f, scaleX)))
            .background(accent.copy(alpha = 0.20f)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The rate is printed as given with a percent sign, for example 85 becomes "85%". No
        // clamping is done here.
        Text(
            text = "$completionRate%",
            color = accent,
            style = TextStyle(
                fontSize = 21.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 21.sp.scaled(fontScale),
            ),
        )
        Spacer(Modifier.height(pxY(2f, scaleY)))
        Text(
            text = "完成度",
            color = accent,
            style = TextStyle(
                fontSize = 12.sp.scaled(fontScale),
                lineHeight = 12.sp.scaled(fontScale),
            ),
        )
    }
}

private fun copyTextToClipboard(
    clipboardManager: ClipboardManager,
    text: String,
) {
    // A blank string returns early and leaves the clipboard as it was.
    if (text.isBlank()) return
    // runCatching discards any exception thrown while setting the clipboard, so a failed copy does
    // not crash the screen.
    runCatching {
        clipboardManager.setText(AnnotatedString(text))
    }
}
