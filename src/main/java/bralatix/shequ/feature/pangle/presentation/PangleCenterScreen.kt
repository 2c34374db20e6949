package bralatix.shequ.feature.pangle.presentation

import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.app.WelfareDoubleRewardDialog
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.theme.HappyCommunityColors

/**
 * Each session spans [start, end) in minutes since midnight; the four ranges are contiguous and
 * cover 0 to 1440. For example, 600 is 10:00 (10 × 60) and 840 is 14:00 (14 × 60).
 */
private val benefitSessionDefinitions = listOf(
    BenefitSessionDefinition("1", "morning",   "上午场", "00:00 - 10:00", 0,   600),
    BenefitSessionDefinition("2", "noon",      "中午场", "10:00 - 14:00", 600, 840),
    BenefitSessionDefinition("3", "afternoon", "下午场", "14:00 - 20:00", 840, 1200),
    BenefitSessionDefinition("4", "evening",   "晚上场", "20:00 - 24:00", 1200,1440)
)

private val defaultBenefitTaskTitles = listOf(
    "签到领积分",
    "每日看剧一分钟",
    "浏览商品赚钱",
    "看书赚积分",
    "看视频领积分",
    "看视频领福利"
)

@Composable
fun PangleCenterRoute(
    onOpenBenefitTaskAd: (taskType: String, taskId: Int, taskTitle: String) -> Unit,
    onRequestRewardAd: ((Boolean) -> Unit) -> Unit = { it(false) },
    onLoginRequired: () -> Unit = {},
    onTabSelected: (HappyCommunityTabItem) -> Unit = {},
    onBack: () -> Unit = {},
    onWatchNext: () -> Unit = {}
) {
    val model: PangleCenterViewModel = hiltViewModel()
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The Activity lookup runs once per context and can be null.
    val activity = remember(context) { context.findActivityOrNull() }

    // This re-runs only when the message value changes, so each distinct message is toasted once.
    LaunchedEffect(uiState.transientMessage) {
        val message = uiState.transientMessage ?: return@LaunchedEffect
        if (message.isNotBlank()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
        // Consuming clears the message even when it is blank, so the effect does not fire again
        // for the same value.
        model.consumeTransientMessage()
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is tied to the current owner and removed on dispose, so a replaced owner never
    // keeps a stale observer.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // A queued gold check resumes each time the screen returns to the foreground.
                model.resumeQueuedBenefitGoldCheck()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = HappyCommunityColors.background
    ) {
        PangleCenterScreen(
            uiState = uiState,
            onOpenBenefitTaskAd = onOpenBenefitTaskAd,
            onRequestRewardAd = onRequestRewardAd,
            onLoginRequired = onLoginRequired,
            onTabSelected = onTabSelected,
            onBack = onBack,
            onWatchNext = onWatchNext,
            rewardAdActivity = activity,
            onBenefitRewardEarned = model::onBenefitGoldRewardEarned,
            onBenefitRewardAdFailed = model::onBenefitGoldRewardFailed,
            onRewardAdClosed = model::onBenefitGoldRewardAdClosed,
            onBenefitRewardAlreadyChecked = model::onBenefitGoldRewardAlreadyChecked,
            onWorkBenefitRewardEarned = model::onWorkBenefitGoldRewardEarned,
            onWorkBenefitRewardAlreadyChecked = model::onWorkBenefitGoldRewardAlreadyChecked,
            onSignInOfferBenefitRewardEarned = model::onSignInOfferBenefitGoldRewardEarned
        )
    }

    val dialogScore = remember(uiState.welfareDoubleReward) {
        uiState.welfareDoubleReward?.userScore?.formatScoreForWelfareDialog().orEmpty()
    }
    // The dialog shows only when a reward exists and its formatted score is non-blank.
    WelfareDoubleRewardDialog(
        show = uiState.welfareDoubleReward != null && dialogScore.isNotBlank(),
        userScore = dialogScore,
        onWatchNext = {
            if (activity != null) {
                // This path needs an Activity. Without one, the dialog is dismissed instead.
                model.watchNextWelfareTask(activity)
            } else {
                model.dismissWelfareDoubleReward()
            }
        },
        onDismiss = model::dismissWelfareDoubleReward,
        allTasksCompleted = uiState.isWelfareAllDone
    )
}
