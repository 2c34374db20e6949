/*
 * Shows a modal reward popup that reports the points earned for a watched video and offers to
 * watch another or to quit. The public dialog holds the visibility and score state and a delayed
 * show switch, and it drives an animated scrim. The private card draws the fixed-size content.
 * When the task is marked completed, the card replaces both buttons with a static badge and closes
 * itself through the quit callback after two seconds.
 */
package bralatix.shequ.app

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.tween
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
import bralatix.shequ.R
import kotlinx.coroutines.delay

/**
 * The caller owns `visible`. The dialog only appears once `visible` is true and a non-blank score
 * has arrived.
 */
@Composable
fun WelfareDoubleRewardDialog(
    visible: Boolean,
    scoreText: String,
    onWatchAgain: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    isTaskCompleted: Boolean = false
) {
    // Holds the last non-blank score, so the card keeps showing a number even after the caller
    // clears `scoreText`.
    var displayScore by remember { mutableStateOf("") }
    // This state is written during composition, and only non-blank input replaces it. For example,
    // if `scoreText` goes "120" then "", the display stays "120", so the exit animation still
    // shows 120.
    if (scoreText.isNotBlank()) displayScore = scoreText
    // Drives `AnimatedVisibility` separately from `visible`, so showing can be delayed while
    // hiding is immediate.
    var showDialog by remember { mutableStateOf(false) }

    // The effect restarts whenever `visible` or the score changes, which cancels a pending delay.
    // If `visible` is true but the score is still blank, neither branch runs and `showDialog`
    // keeps its value.
    LaunchedEffect(visible, displayScore) {
        if (visible && displayScore.isNotBlank()) {
            kotlinx.coroutines.delay(32) // 短暂延迟后再显示弹窗
            showDialog = true
        } else if (!visible) {
            showDialog = false
        }
    }

    // The outer box always fills the parent, even while the dialog is hidden, so the popup can
    // centre itself on the whole area.
    Box(modifier = modifier.fillMaxSize()) {
    AnimatedVisibility(
        visible = showDialog,
        modifier = Modifier.align(Alignment.Center),
        enter = fadeIn(animationSpec = tween(150), initialAlpha = 0f) +
            scaleIn(initialScale = 0.9f, animationSpec = tween(150)),
        exit = fadeOut(animationSpec = tween(100)) +
            scaleOut(targetScale = 0.9f, animationSpec = tween(100))
    ) {
        // The dimmed full-screen scrim sits inside the animated content, so it fades and scales
        // together with the card.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x99000000)),
            contentAlignment = Alignment.Center
        ) {
            WelfareDoubleRewardCard(
                score = displayScore,
                onWatchAgain = onWatchAgain,
                onQuit = onDismiss,
                completed = isTaskCompleted
            )
        }
    }
    }
}

/**
 * Draws the card content at a fixed 320 by 220 dp over a stretched background image.
 */
@Composable
private fun WelfareDoubleRewardCard(
    score: String,
    onWatchAgain: () -> Unit,
    onQuit: () -> Unit,
    completed: Boolean = false
) {
    if (completed) {
        // The `Unit` key starts the timer once each time the completed branch enters composition.
        // It is cancelled if `completed` turns false or the card leaves composition before 2000 ms
        // have passed; otherwise it calls `onQuit`.
        LaunchedEffect(Unit) {
            delay(2000)
            onQuit()
        }
    }
    Box(
        modifier = Modifier
            .width(320.dp)
            .height(220.dp),
        contentAlignment = Alignment.Center
    ) {
        // 背景图
        Image(
            painter = painterResource(R.drawable.welfare_double_reward_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // `SpaceBetween` pins the title to the top padding and the buttons to the bottom padding,
        // and places the score row in between.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 22.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 标题（白色加粗）
            Text(
                text = "本条视频恭喜您获得",
                color = Color.White,
                style = TextStyle(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            )
            // 金币图标 + 分数 + “积分”
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Image(
                    painter = painterResource(R.drawable.welfare_double_reward_coin),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp)
                )
                // The score is shown as given, with no formatting, so the caller decides how the
                // number looks.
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
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // In the completed case nothing is clickable, so only the two-second timer closes
                // the dialog.
                if (completed) {
                    Box(
                        modifier = Modifier
                            .width(180.dp)
                            .height(46.dp)
                            .clip(RoundedCornerShape(45.dp))
                            .background(Color(0xFF26B320)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "本场任务已完成",
                            color = Color(0xFF161E31),
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                } else {
                    // The clip comes before the background and `clickable`, so both the fill and
                    // the press ripple follow the rounded shape.
                    Box(
                        modifier = Modifier
                            .width(180.dp)
                            .height(46.dp)
                            .clip(RoundedCornerShape(45.dp))
                            .background(Color(0xFF26B320))
                            .clickable(onClick = onWatchAgain),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "再看一条视频",
                            color = Color(0xFF161E31),
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    // `clickable` is applied before the padding, so the padded area also reacts to
                    // taps, which makes this small text easier to hit.
                    Text(
                        text = "坚持退出",
                        modifier = Modifier
                            .clickable(onClick = onQuit)
                            .padding(horizontal = 12.dp, vertical = 4.dp),
                        color = Color(0xFF7E838F),
                        style = TextStyle(fontSize = 14.sp)
                    )
                }
            }
        }
    }
}
