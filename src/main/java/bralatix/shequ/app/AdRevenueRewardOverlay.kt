/*
 * Shows a full-screen reward dialog whenever a reward event arrives on AdRevenueRewardBus while
 * the screen is resumed. Each event's userScore is parsed and formatted into scoreText, and
 * visible is set to true. displayScore copies that text, and a keyed effect turns visible into
 * showDialog after a short delay. AnimatedVisibility then fades and scales the dimmed backdrop and
 * the card in and out. Pressing the card's button sets visible back to false, which hides the
 * dialog at once.
 */
package bralatix.shequ.app

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.ad.windmill.sigmob.report.AdRevenueRewardBus
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import java.util.Locale

@Composable
fun AdRevenueRewardOverlay(modifier: Modifier = Modifier) {
    var visible by remember { mutableStateOf(false) }
    var scoreText by remember { mutableStateOf("") }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so collection restarts only if the owner changes.
    // repeatOnLifecycle runs the collector only while the state is at least RESUMED, cancels it
    // when the screen drops below that, and starts it again on the next resume.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            AdRevenueRewardBus.events.collectLatest { pending ->
                val score = pending.reward.userScore?.parseAmountOrNull() ?: 0.0
                // A missing, blank or unparsable userScore becomes 0.0, so input like "abc", "  "
                // or "-3" shows nothing.
                if (score <= 0.0) {
                    // resetReplay is called on both the skip path and the show path, so every
                    // received event is followed by a reset.
                    AdRevenueRewardBus.resetReplay()
                    return@collectLatest
                }
                scoreText = formatAmount(score)
                visible = true
                AdRevenueRewardBus.resetReplay()
            }
        }
    }

    // 延迟 32ms 渲染弹窗
    var displayScore by remember { mutableStateOf("") }
    // Copied during composition whenever scoreText is non-empty. Because scoreText is never
    // cleared, displayScore keeps the last amount, and the card still shows it while the exit
    // animation runs.
    if (scoreText.isNotEmpty()) {
        displayScore = scoreText
    }
    var showDialog by remember { mutableStateOf(false) }
    // The effect restarts whenever visible or displayScore changes. Showing waits for both a true
    // visible and a non-empty score. Hiding happens as soon as visible is false, with no delay. If
    // visible is true but the score is empty, nothing changes.
    LaunchedEffect(visible, displayScore) {
        if (visible && displayScore.isNotEmpty()) {
            delay(32)
            showDialog = true
        } else if (!visible) {
            showDialog = false
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        AnimatedVisibility(
            visible = showDialog,
            enter = fadeIn(tween(150)) +
                    scaleIn(tween(150), initialScale = 0.9f),
            exit = fadeOut(tween(100)) +
                    scaleOut(tween(100), targetScale = 0.9f),
            modifier = Modifier.align(Alignment.Center)
        ) {
            // The translucent black backdrop sits inside AnimatedVisibility, so it fades together
            // with the card. The backdrop has no click handler, so tapping outside the card does
            // not dismiss it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x99000000)),
                contentAlignment = Alignment.Center
            ) {
                // Only the green button calls onClick. That sets the parent's visible to false,
                // and the keyed effect then turns it into showDialog = false.
                RewardDialogCard(
                    score = displayScore,
                    onClick = { visible = false }
                )
            }
        }
    }
}

/**
 * Lays out a fixed 320×220 dp card over a stretched background image, with the title, the amount
 * row and the button spread vertically.
 */
@Composable
private fun RewardDialogCard(score: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .width(320.dp)
            .height(220.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.reward_dialog_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 24.dp, bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = "恭喜获得",
                color = Color.White,
                style = TextStyle(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            )

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Image(
                    painter = painterResource(R.drawable.reward_dialog_coin),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp)
                )
                Text(
                    text = score,
                    color = Color(0xFFFFC410),
                    style = TextStyle(
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = "积分",
                    color = Color(0xFFFFC410),
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }

            Box(
                modifier = Modifier
                    .width(180.dp)
                    .height(46.dp)
                    .clip(RoundedCornerShape(23.dp))
                    .background(Color(0xFF26B320))
                    .clickable { onClick() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "开心收下",
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }

            // This zero-height fourth child makes SpaceBetween push the button up one gap from the
            // bottom padding, instead of placing it flush at the bottom.
            Spacer(modifier = Modifier.height(0.dp))
        }
    }
}

/**
 * Surrounding whitespace is trimmed first. An empty result yields null instead of a parse attempt.
 */
private fun String.parseAmountOrNull(): Double? =
    trim().takeIf { it.isNotEmpty() }?.toDoubleOrNull()

/**
 * Whole values drop the decimals, so 2.0 becomes "2". Other values are rounded to four places, and
 * trailing zeros and the dot are removed: 1.5 becomes "1.5", and 1.00004 rounds to "1.0000" and
 * ends up as "1".
 */
private fun formatAmount(amount: Double): String {
    if (amount % 1.0 == 0.0) {
        return amount.toLong().toString()
    }
    return String.format(Locale.US, "%.4f", amount).trimEnd('0').trimEnd('.')
}
