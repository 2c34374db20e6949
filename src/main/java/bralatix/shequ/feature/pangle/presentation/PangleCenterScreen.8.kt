package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import bralatix.shequ.R
import bralatix.shequ.core.content.WelfareSlotState
import bralatix.shequ.feature.home.recommendation.presentation.pxX

@Composable
private fun DailyBenefitBoard(
  designScale: Float,
  warmRatio: Float,
  buttonRatio: Float,
  onSignClick: () -> Unit,
  onGameClick: () -> Unit = {},
  welfareSlots: List<WelfareSlotState> = emptyList(),
  onWelfareClick: (Int) -> Unit = {},
  signed: Boolean = false,
  gameCompleted: Boolean = false,
  dailyTaskLoaded: Boolean = false
) {
  // While the daily task is not loaded, or sign-in is already done, clicks go to a remembered
  // no-op lambda instead of onSignClick. Remembering it keeps the same instance across
  // recompositions.
  val safeSignClick: () -> Unit = if (!dailyTaskLoaded || signed) remember { {} } else onSignClick
  val safeGameClick: () -> Unit = if (!dailyTaskLoaded || gameCompleted) remember { {} } else onGameClick
  // Welfare clicks are blocked only while loading. Once loaded, every slot click reaches
  // onWelfareClick, whatever that slot's state.
  val safeWelfareClick: (Int) -> Unit = if (!dailyTaskLoaded) remember { { _ -> } } else onWelfareClick

  // 卡片只在底部两角做圆角，背景为半透明深色。
  Column(
    modifier = Modifier.fillMaxWidth()
      .clip(RoundedCornerShape(0.dp, 0.dp, pxX(12f, designScale).dp, pxX(12f, designScale).dp))
      .background(Color(0x8023252B)),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // This row is marked pending only once loaded and not yet signed.
    DailyBenefitRow(
      title = "签到领积分",
      subtitle = "最高10000积分",
      description = "微小的进步,也是迈向幸福的脚步",
      status = if (!dailyTaskLoaded) "加载中..." else if (signed) "已签到" else "签到",
      pending = dailyTaskLoaded && !signed,
      tint = Color(0xFF2FC6FF),
      imageId = R.drawable.money_daily_sign_icon,
      titleSize = 20f,
      detailSize = 20f,
      designScale = designScale,
      warmRatio = warmRatio,
      buttonRatio = buttonRatio,
      onClick = safeSignClick,
      disabled = !dailyTaskLoaded || signed
    )
    // Row 之间的分隔线为半透明白色。
    Spacer(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.04f)))
    // The game row is never marked pending.
    DailyBenefitRow(
      title = "小小加油包",
      subtitle = "最高30000积分",
      description = "福利场错过,按需补充次数",
      status = if (!dailyTaskLoaded) "加载中..." else if (gameCompleted) "已用完" else "去加油",
      pending = false,
      tint = Color(0xFFFFC410),
      imageId = R.drawable.money_daily_game_icon,
      titleSize = 18f,
      detailSize = 14f,
      designScale = designScale,
      warmRatio = warmRatio,
      buttonRatio = buttonRatio,
      onClick = safeGameClick,
      disabled = !dailyTaskLoaded || gameCompleted
    )
    Spacer(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.04f)))
    // Before loading finishes, placeholder slots are shown. If loading finishes with an empty
    // list, the preview slots fill in.
    DailyWelfareSection(
      designScale = designScale,
      warmRatio = warmRatio,
      buttonRatio = buttonRatio,
      slots = if (!dailyTaskLoaded) buildLoadingWelfareSlots() else welfareSlots.ifEmpty { buildPreviewWelfareSlots() },
      onSlotClick = safeWelfareClick
    )
  }
}

/**
 * Preview: slot 0 is claimed, slot 1 is ready, and slot i≥2 waits (i-1) hours. For example, index
 * 2 waits 3600s and index 9 waits 28800s.
 */
private fun buildPreviewWelfareSlots(): List<WelfareSlotState> {
  return List(10) { index ->
    WelfareSlotState(
      index = index,
      claimed = index == 0,
      ready = index == 1,
      leftSeconds = if (index >= 2) (index - 1) * 3_600L else 0L
    )
  }
}

private fun buildLoadingWelfareSlots(): List<WelfareSlotState> = List(10) { index ->
  WelfareSlotState(index = index, claimed = false, ready = false, leftSeconds = 0L)
}
