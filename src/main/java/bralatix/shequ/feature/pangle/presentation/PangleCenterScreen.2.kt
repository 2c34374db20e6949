package bralatix.shequ.feature.pangle.presentation

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import kotlinx.coroutines.delay

// Refreshes the view model whenever the owner resumes; the observer is removed on dispose.
private fun DisposableEffectScope.registerResumeRefresh(
    owner: LifecycleOwner,
    model: PangleCenterViewModel,
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            model.refreshOnResume()
        }
    }
    owner.lifecycle.addObserver(observer)
    return onDispose { owner.lifecycle.removeObserver(observer) }
}

// Wires the screen's callbacks through the ad gate before handing them to the route's actions.
@Composable
private fun PangleCenterRouteContent(
    model: PangleCenterViewModel,
    onTaskVerified: (String, Int, String) -> Unit,
    onCheckin: (onSignFinished: (Boolean) -> Unit) -> Unit,
    onMiniGame: () -> Unit,
    onTabSelected: (HappyCommunityTabItem) -> Unit,
    onCloseClick: () -> Unit,
    onRuleClick: () -> Unit,
    activity: Activity?,
    state: State<PangleCenterUiState>,
) = PangleCenterScreen(
    onTaskRun = { sessionKey, taskIndex ->
        val rewardCode = benefitWelfareCode(sessionKey, taskIndex)
        model.verifyAdGate(AdGateTask.BenefitTask(rewardCode)) {
            // Runs only after the gate passes, and passes on the same code the gate checked.
            onTaskVerified(sessionKey, taskIndex, rewardCode)
        }
    },
    onCheckinClick = {
        model.verifyAdGate(AdGateTask.Checkin) {
            // Only a failed sign-in changes the model; a successful one leaves the state as it is.
            onCheckin { signedIn ->
                if (!signedIn) model.markSignInBlocked()
            }
        }
    },
    onMiniGameClick = {
        model.verifyAdGate(AdGateTask.MiniGame) { onMiniGame() }
    },
    onTabSelected = onTabSelected,
    onCloseClick = onCloseClick,
    onRuleClick = onRuleClick,
    state = state.value,
    onClaim = { index ->
        activity?.let { model.claimWelfare(it, index) }
    },
)

// Builds "<phase>-<task>", where unknown session keys count as the evening phase.
private fun benefitWelfareCode(sessionKey: String, taskIndex: Int): String {
    val phaseIndex = when (sessionKey) {
        "morning" -> 1
        "noon" -> 2
        "afternoon" -> 3
        "evening" -> 4
        else -> 4
    }
    // For example, "noon" with task 3 gives "2-3".
    return "$phaseIndex-$taskIndex"
}

// Blank, unparsable or non-positive scores give an empty string; trailing zeros are dropped.
private fun String.formatScoreForWelfareDialog(): String {
    val trimmed = trim()
    if (trimmed.isEmpty()) return ""
    val value = trimmed.toDoubleOrNull() ?: return ""
    if (value <= 0.0) return ""
    // A whole value prints without decimals, so "3.0" shows as "3".
    return if (value % 1.0 == 0.0) {
        value.toLong().toString()
    } else {
        // Rounds to four places before trimming, so 2.5 gives "2.5000" and then "2.5". Values
        // below 0.00005 round to "0.0000" and end up as "0".
        String.format("%.4f", value).trimEnd('0').trimEnd('.')
    }
}

@Composable
private fun PangleCenterScreen(
    onTaskRun: (sessionKey: String, taskIndex: Int) -> Unit,
    onCheckinClick: () -> Unit,
    onMiniGameClick: () -> Unit = { },
    onTabSelected: (HappyCommunityTabItem) -> Unit,
    onCloseClick: () -> Unit,
    onRuleClick: () -> Unit,
    state: PangleCenterUiState,
    onClaim: (Int) -> Unit = {},
) {
    val context = LocalContext.current
    // Minute of the day, refreshed once a minute.
    val currentMinutes = produceState(initialValue = currentMinutesOfDay()) {
        // The loop stops when the screen leaves composition, because produceState runs it in a
        // coroutine scoped to composition. Ticks are spaced from when the screen appeared, not
        // from the clock's minute boundary, so the value can trail by up to a minute.
        while (true) {
            value = currentMinutesOfDay()
            delay(60_000L)
        }
    }.value
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F1116)),
    ) {
        PangleCenterBody(onTabSelected, state, onCloseClick, onRuleClick, onCheckinClick, onMiniGameClick, onClaim, currentMinutes, onTaskRun)
    }
}
