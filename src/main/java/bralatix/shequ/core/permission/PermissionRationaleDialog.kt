/*
 * Shows a full-screen modal dialog that explains a permission request, with a title, a message, a
 * confirm pill and a cancel link. The title and message sit in a scrollable area inside a card
 * whose size is capped relative to the screen. Confirm calls onConfirm, while cancel, back press
 * and tapping outside all call onDismiss. The dialog stays visible as long as the caller keeps
 * composing it, so the caller must stop composing it in those callbacks to close it.
 */
package bralatix.shequ.core.permission

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors

@Composable
internal fun PermissionRationaleDialog(
    title: String,
    message: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Turning off usePlatformDefaultWidth lets the dialog window span the screen, so the width
    // limits below apply instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // BoxWithConstraints exposes the space left after the 24dp/32dp padding as maxWidth and
        // maxHeight, which size the card relative to the screen.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 32.dp),
            contentAlignment = Alignment.Center,
        ) {
            // For example, 700dp of available height caps the card at 336dp.
            val dialogMaxHeight = maxHeight * 0.48f
            // Together with the 312dp cap below, the smaller limit wins: 400dp available gives
            // 344dp, so 312dp applies, while 300dp available gives 258dp.
            val dialogMaxWidth = maxWidth * 0.86f
            // The scroll state is remembered, so the scroll position survives recomposition.
            val verticalScrollState = rememberScrollState()

            // The border is drawn after the clip with the same 20dp shape, so the faint outline
            // follows the rounded corners of the background.
            Box(
                modifier = Modifier
                    .widthIn(max = 312.dp)
                    .widthIn(max = dialogMaxWidth)
                    .fillMaxWidth()
                    .heightIn(max = dialogMaxHeight)
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color(0xFF0F1116))
                    .border(width = 1.dp, color = Color.White.copy(alpha = 0.10f), shape = RoundedCornerShape(20.dp)),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 21.dp, vertical = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // With weight(1f, fill = false), this column takes only the height its text
                    // needs. When the 48% cap is reached, it shrinks to whatever height the
                    // buttons leave, and verticalScroll scrolls the overflow, so the buttons stay
                    // visible however long the message is.
                    Column(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .verticalScroll(verticalScrollState),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top,
                    ) {
                        Text(
                            text = title,
                            color = Color.White,
                            style = TextStyle(
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 26.sp,
                            ),
                        )

                        // The 16dp top padding separates the message from the title, and the
                        // message is left-aligned even though the column centres its children.
                        Text(
                            text = message,
                            modifier = Modifier.padding(top = 16.dp),
                            color = Color.White,
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                lineHeight = 22.sp,
                            ),
                            textAlign = TextAlign.Left,
                        )
                    }

                    // The confirm pill is at least 46dp tall and fills the width up to 180dp, so
                    // on wide cards it stays centred at 180dp.
                    Box(
                        modifier = Modifier
                            .sizeIn(minHeight = 46.dp, maxWidth = 180.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(40.dp))
                            .background(HappyCommunityColors.primary)
                            .noRippleClickable(onClick = onConfirm)
                            .align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The confirm label is a fixed string rather than a parameter.
                        Text(
                            text = "确定",
                            color = Color(0xFF161E31),
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 22.sp,
                            ),
                        )
                    }

                    // Cancel calls the same onDismiss as back press and tapping outside, so the
                    // caller cannot tell these three apart.
                    Text(
                        text = "取消",
                        modifier = Modifier.noRippleClickable(onClick = onDismiss),
                        color = Color(0xFF7E838F),
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 22.sp,
                        ),
                    )
                }
            }
        }
    }
}
