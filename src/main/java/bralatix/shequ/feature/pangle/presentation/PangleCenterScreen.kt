/*
 * Renders the rewards centre screen in Jetpack Compose and routes its taps back to
 * PangleCenterViewModel and to navigation callbacks supplied by the caller. PangleCenterRoute
 * collects the view model's UI state, shows transient toasts, refreshes on every resume and hosts
 * the double-reward dialog. PangleCenterRouteContent passes each task, check-in and mini-game tap
 * through a verifyAdGate call, and the stateless PangleCenterScreen does the drawing. The screen
 * derives a width scale and a height scale from its constraints and passes them, with their
 * minimum as the font scale, to every section. The benefit-session cards are rebuilt from the
 * state's text and status maps and from a minute-of-day clock that ticks once a minute and decides
 * which session is active.
 */
package bralatix.shequ.feature.pangle.presentation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.app.WelfareDoubleRewardDialog
import bralatix.shequ.core.content.WelfareSlotState
import bralatix.shequ.core.pangle.MoneyFeatureGate
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import java.time.LocalTime
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Four sessions whose minute bounds (0-600, 600-840, 840-1200 and 1200-1440) tile the whole day
 * with no gap or overlap and match their time text. resolveState treats each end as exclusive, so
 * minute 600 belongs to the noon session, not the morning one. The order of this list is the card
 * order in the carousel and the index space the carousel scrolls by.
 */
private val benefitSessionDefinitions = listOf(
    BenefitSessionDefinition("1", "morning",   "上午场", "00:00 - 10:00", 0,   600),
    BenefitSessionDefinition("2", "noon",      "中午场", "10:00 - 14:00", 600, 840),
    BenefitSessionDefinition("3", "afternoon", "下午场", "14:00 - 20:00", 840, 1200),
    BenefitSessionDefinition("4", "evening",   "晚上场", "20:00 - 24:00", 1200,1440)
)

/**
 * Fallback task titles for any session whose entry in plazaInfoTexts is missing or empty. There
 * are six, the same cap buildBenefitSessions applies to supplied titles, so a card shows at most
 * six rows.
 */
private val defaultBenefitTaskTitles = listOf(
    "签到领积分",
    "每日看剧一分钟",
    "浏览商品赚钱",
    "看书赚积分",
    "看视频领积分",
    "看视频领福利"
)

/**
 * Stateful entry point: it owns the view model lookup and the side effects, while everything below
 * reads only the collected state. onRequestRewardAd receives a callback that must be called with
 * true or false once the reward ad finishes. The default calls it with false straight away, which
 * leads PangleCenterRouteContent to call markSignInBlocked.
 */
@Composable
fun PangleCenterRoute(
    onOpenBenefitTaskAd: (taskType: String, taskId: Int, taskTitle: String) -> Unit,
    onRequestRewardAd: ((Boolean) -> Unit) -> Unit = { it(false) },
    onLoginRequired: () -> Unit = {},
    onTabSelected: (HappyCommunityTabItem) -> Unit = {},
    onBack: () -> Unit = {},
    onWatchNext: () -> Unit = {},
    onMiniGame: () -> Unit = {},
    onWalletPoints: () -> Unit = {},
    onWalletBalance: () -> Unit = {},
) {
    val model: PangleCenterViewModel = hiltViewModel()
    // The State holder is kept alongside the delegated value because PangleCenterRouteContent
    // takes the State itself and reads its value there.
    val uiStateHolder = model.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateHolder
    val context = LocalContext.current
    // Keyed on the context, so the ContextWrapper walk runs again only when the context changes.
    // The result can be null; in that case welfare claims do nothing and the dialog's watch-again
    // button only dismisses.
    val activity = remember(context) { context.findActivityOrNull() }

    // Keyed on the message, so each new text runs this block once. A null message returns without
    // consuming, and a blank one is consumed without a toast. Consuming clears the field, so the
    // same text arriving again later changes the key and is shown again.
    LaunchedEffect(uiState.transientMessage) {
        val message = uiState.transientMessage ?: return@LaunchedEffect
        if (message.isNotBlank()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
        model.consumeTransientMessage()
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: a new owner gets a fresh observer, and onDispose removes the
    // old one from the previous owner.
    DisposableEffect(lifecycleOwner) { registerResumeRefresh(lifecycleOwner, model) }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = HappyCommunityColors.background
    ) {
        // The income summary's two columns open the points and the balance wallets.
        PangleCenterRouteContent(
            model = model,
            onTaskVerified = onOpenBenefitTaskAd,
            onCheckin = onRequestRewardAd,
            onMiniGame = onMiniGame,
            onTabSelected = onTabSelected,
            onPointsClick = onWalletPoints,
            onBalanceClick = onWalletBalance,
            activity = activity,
            state = uiStateHolder,
        )
    }

    // Remembered per welfareDoubleReward value. A missing reward, or a blank, unparsable or
    // non-positive userScore, yields an empty string, and that keeps the dialog hidden below even
    // when a reward object is present.
    val dialogScore = remember(uiState.welfareDoubleReward) {
        uiState.welfareDoubleReward?.userScore?.formatScoreForWelfareDialog().orEmpty()
    }
    WelfareDoubleRewardDialog(
        visible = uiState.welfareDoubleReward != null && dialogScore.isNotBlank(),
        scoreText = dialogScore,
        onWatchAgain = {
            if (activity != null) {
                // watchNextWelfareTask needs an Activity. Without one the tap closes the dialog
                // instead of leaving it open with no action.
                model.watchNextWelfareTask(activity)
            } else {
                model.dismissWelfareDoubleReward()
            }
        },
        onDismiss = model::dismissWelfareDoubleReward,
        isTaskCompleted = uiState.isWelfareAllDone
    )
}

// Refreshes the view model whenever the owner resumes; the observer is removed on dispose.
private fun DisposableEffectScope.registerResumeRefresh(
    owner: LifecycleOwner,
    model: PangleCenterViewModel,
): DisposableEffectResult {
    // When an observer is added to an owner that is already resumed, the lifecycle library replays
    // the events up to the current state. ON_RESUME, and so refreshOnResume, therefore also fires
    // right after the effect first runs, not only on later returns to the screen.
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
    onPointsClick: () -> Unit,
    onBalanceClick: () -> Unit,
    activity: Activity?,
    state: State<PangleCenterUiState>,
) = PangleCenterScreen(
    onTaskRun = { sessionKey, taskIndex ->
        val rewardCode = benefitWelfareCode(sessionKey, taskIndex)
        model.verifyAdGate(AdGateTask.BenefitTask(rewardCode)) {
            // This lambda is handed to verifyAdGate, so verifyAdGate decides whether and when it
            // runs. The caller then receives the session key, the 1-based task index and the code,
            // for example "noon", 3 and "2-3".
            onTaskVerified(sessionKey, taskIndex, rewardCode)
        }
    },
    onCheckinClick = {
        model.verifyAdGate(AdGateTask.Checkin) {
            // The check-in ad result comes back as a Boolean. False, including from the default
            // onRequestRewardAd, calls markSignInBlocked; true does nothing in this lambda.
            onCheckin { signedIn ->
                if (!signedIn) model.markSignInBlocked()
            }
        }
    },
    onMiniGameClick = {
        model.verifyAdGate(AdGateTask.MiniGame) { onMiniGame() }
    },
    onTabSelected = onTabSelected,
    onPointsClick = onPointsClick,
    onBalanceClick = onBalanceClick,
    state = state.value,
    onClaim = { index ->
        activity?.let { model.claimWelfare(it, index) }
    },
)

// Builds "<phase>-<task>", where unknown session keys count as the evening phase.
private fun benefitWelfareCode(sessionKey: String, taskIndex: Int): String {
    // Maps the session key to its 1-based phase number. For example,
    // benefitWelfareCode("afternoon", 2) yields "3-2", and benefitWelfareCode("noon", 3) yields
    // "2-3".
    val phaseIndex = when (sessionKey) {
        "morning" -> 1
        "noon" -> 2
        "afternoon" -> 3
        "evening" -> 4
        else -> 4
    }
    return "$phaseIndex-$taskIndex"
}

// Blank, unparsable or non-positive scores give an empty string; trailing zeros are dropped.
private fun String.formatScoreForWelfareDialog(): String {
    val trimmed = trim()
    if (trimmed.isEmpty()) return ""
    val value = trimmed.toDoubleOrNull() ?: return ""
    if (value <= 0.0) return ""
    // A whole value such as " 12.0 " passes the modulo test and is printed through toLong as "12",
    // so a whole score never shows a decimal point.
    return if (value % 1.0 == 0.0) {
        value.toLong().toString()
    } else {
        // Fractions are rounded to four places and then stripped: 2.5 becomes "2.5000" and then
        // "2.5", and 3.14159 becomes "3.1416". Locale.US keeps the separator a dot in every device
        // locale, and the final trimEnd('.') depends on that.
        String.format(Locale.US, "%.4f", value).trimEnd('0').trimEnd('.')
    }
}

/**
 * Stateless screen: it reads only the state snapshot and the lambdas passed in, plus a local
 * minute clock. The same inputs therefore draw the same tree, apart from the time of day.
 */
@Composable
private fun PangleCenterScreen(
    onTaskRun: (sessionKey: String, taskIndex: Int) -> Unit,
    onCheckinClick: () -> Unit,
    onMiniGameClick: () -> Unit = { },
    onTabSelected: (HappyCommunityTabItem) -> Unit,
    onPointsClick: () -> Unit,
    onBalanceClick: () -> Unit,
    state: PangleCenterUiState,
    onClaim: (Int) -> Unit = {},
) {
    val context = LocalContext.current
    // Minute of the day, refreshed once a minute.
    val currentMinutes = produceState(initialValue = currentMinutesOfDay()) {
        // The producer coroutine lives while this composable stays in composition and is cancelled
        // when it leaves, which ends the loop. Ticks are a minute apart from when the loop
        // started, not aligned to the wall clock, so a session switch at 14:00 can show up to just
        // under a minute late.
        while (true) {
            value = currentMinutesOfDay()
            delay(60_000L)
        }
    }.value
    // BoxWithConstraints supplies maxWidth and maxHeight, which is why PangleCenterContent is
    // declared as an extension on its scope.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F1116)),
    ) {
        // The arguments are positional, so their order matters. Points and balance feed the two
        // hero clicks, check-in and mini-game feed the two daily rows, onClaim feeds the welfare
        // slots, and onTaskRun feeds the session tasks.
        PangleCenterContent(onTabSelected, state, onPointsClick, onBalanceClick, onCheckinClick, onMiniGameClick, onClaim, currentMinutes, onTaskRun)
    }
}

// Layout is designed against a 375x812 reference screen and scaled to the available constraints.
@Composable
private fun BoxWithConstraintsScope.PangleCenterContent(
    onTabSelected: (HappyCommunityTabItem) -> Unit,
    state: PangleCenterUiState,
    onHeroPrimaryClick: () -> Unit,
    onHeroSecondaryClick: () -> Unit,
    onDailyActionClick: () -> Unit,
    onDailySecondaryClick: () -> Unit,
    onDailyRewardClick: (Int) -> Unit,
    currentMinutes: Int,
    onBenefitTaskClick: (String, Int) -> Unit,
) {
    // Example: a 360x780 dp area gives widthScale 0.96 and heightScale about 0.961, so the font
    // scale is 0.96. On 412x915 the scales are about 1.099 and 1.127, and fonts follow the smaller
    // 1.099, so text never grows faster than the narrower axis.
    val widthScale = maxWidth.value / 375f
    val heightScale = maxHeight.value / 812f
    val scale = minOf(widthScale, heightScale)
    Box(modifier = Modifier.fillMaxSize()) {
        // The scrolling column holds all sections. Its bottom padding keeps the last card from
        // ending under the tab bar, which is drawn over the column at the bottom of the outer Box
        // rather than taking space in it.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = pxY(104.0f, heightScale)),
        ) {
            // This Box sizes itself to the hero and the daily board. MoneyPageBackground uses
            // matchParentSize, so the gradient stretches to that height without taking part in
            // measuring it.
            Box(modifier = Modifier.fillMaxWidth()) {
                MoneyPageBackground(
                    modifier = Modifier.matchParentSize(),
                    scaleX = widthScale,
                    scaleY = heightScale,
                )
                Column(modifier = Modifier.fillMaxWidth()) {
                    // The trailing lambda is the daily-benefits section header; it goes into the
                    // hero's padded content slot directly under the income summary.
                    MoneyTopHeroSection(
                        widthScale = widthScale,
                        heightScale = heightScale,
                        fontScale = scale,
                        state = state,
                        onTopClick = onHeroPrimaryClick,
                        onSecondaryClick = onHeroSecondaryClick,
                    ) {
                        MoneySectionHeader(
                            title = "\u65e5\u5e38\u798f\u5229",
                            rateText = "\u8f7b\u677e\u53c2\u4e0e\uff0c\u6bcf\u5929\u79ef\u5206\u9001\u4e0d\u505c",
                            moneyTitleBgRes = R.drawable.money_header_daily_bg,
                            moneyTitleIconRes = R.drawable.money_header_daily_decor,
                            fontScale = scale,
                            widthScale = widthScale,
                            heightScale = heightScale,
                        )
                    }
                    Column(modifier = Modifier.padding(horizontal = pxX(15.0f, widthScale))) {
                    // DailyBenefitBoard gates both daily click paths and the welfare slots by
                    // welfareStatusLoaded, isSignedIn and isMiniGameBlocked. The view model's
                    // flags therefore decide which taps reach the callbacks.
                    DailyBenefitBoard(
                        scaleX = widthScale,
                        scaleY = heightScale,
                        fontScale = scale,
                        onSignClick = onDailyActionClick,
                        onGameClick = onDailySecondaryClick,
                        welfareSlots = state.welfareSlots,
                        onWelfareClick = onDailyRewardClick,
                        signed = state.isSignedIn,
                        gameCompleted = state.isMiniGameBlocked,
                        dailyTaskLoaded = state.welfareStatusLoaded,
                    )
                    }
                }
            }
            Column(modifier = Modifier.padding(horizontal = pxX(15.0f, widthScale))) {
            Spacer(modifier = Modifier.height(pxY(22.0f, heightScale)))
            MoneySectionHeader(
                title = "\u798f\u5229\u573a",
                rateText = "\u9650\u65f6\u56db\u573a\uff0c\u798f\u5229\u4e0d\u6253\u70ca",
                moneyTitleBgRes = R.drawable.money_header_benefit_bg,
                moneyTitleIconRes = R.drawable.money_header_benefit_decor,
                fontScale = scale,
                widthScale = widthScale,
                heightScale = heightScale,
            )
            // The session list is rebuilt on every recomposition from the text map, the minute
            // clock and the status map. A tick of currentMinutes or a new status map is enough to
            // move cards between pending, active and finished.
            BenefitSessionCarousel(
                list = buildBenefitSessions(state.plazaInfoTexts, currentMinutes, onBenefitTaskClick, state.welfareTaskStatus),
                xScale = widthScale,
                yScale = heightScale,
                fontScale = scale,
            )
            }
        }
        // Drawn after the scrolling column in the same Box, so it overlays the content at the
        // bottom. Its item list marks the money tab as selected.
        HappyCommunityTabBar(
            items = buildMoneyTabItems(),
            onTabSelected = onTabSelected,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }
}

// Draws the layered background of the money page: a full-size gradient, a glowing
// circle at the top and a fading band at the bottom.

@Composable
private fun MoneyPageBackground(modifier: Modifier = Modifier, scaleX: Float, scaleY: Float) {
    // The children stack in declaration order: the full gradient first, then the circular glow,
    // then the bottom fade on top of both.
    Box(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .matchParentSize()
                .background(
                    Brush.verticalGradient(
                        colorStops = arrayOf(
                            0f to Color(0xFF26B320),
                            0.50f to Color(0x330F1116),
                            1f to Color(0xFF0F1116)
                        )
                    )
                )
        )

        // The glow is 430 wide, wider than the 375 reference, and 312 tall, shifted up by 116. Its
        // upper part lies above the top edge, and its centre lands 40 reference units below the
        // top.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = pxY(-116f, scaleY))
                .size(
                    width = pxX(430f, scaleX),
                    height = pxY(312f, scaleY)
                )
                .clip(CircleShape)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            Color(0x99239535),
                            Color(0x33239535),
                            Color.Transparent
                        )
                    )
                )
        )

        // The bottom fade ends in the same colour as the screen background, so the hero area
        // blends into the plain background beneath it.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(pxY(188f, scaleY))
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            Color(0xCC0F1116),
                            Color(0xFF0F1116)
                        )
                    )
                )
        )
    }
}

// Hero section at the top of the Pangle center screen:
// the income summary, a spacer, and the caller's extra content.
@Composable
private fun MoneyTopHeroSection(
    widthScale: Float,
    heightScale: Float,
    fontScale: Float,
    state: PangleCenterUiState,
    onTopClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    content: @Composable () -> Unit = {}
) {
    // Only the income summary gets status-bar padding, so it clears the system bar; the caller's
    // content below does not. The 20 spacer separates the two.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(
                    start = pxX(25f, widthScale),
                    top = pxY(30f, heightScale),
                    end = pxX(25f, widthScale)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MoneyTopIncomeSummary(
                horizontalScale = widthScale,
                verticalScale = heightScale,
                fontScale = fontScale,
                state = state,
                onPointsClick = onTopClick,
                onBalanceClick = onSecondaryClick
            )
        }

        Spacer(modifier = Modifier.height(pxY(20f, heightScale)))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = pxX(15f, widthScale)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The content slot uses 15 side padding, the same as the board column below, so the
            // header and the board line up.
            content()
        }
    }
}

/**
 * Shows one or two tappable columns. Points always appear; the cash column and the disclaimer
 * appear only while MoneyFeatureGate.hideMoneyFeatures is false. The flag is collected with the
 * lifecycle, so flipping it recomposes the summary. A lone column centres on its own because of
 * the row's CenterHorizontally arrangement, and the 56 gap only applies between two columns.
 */
@Composable
private fun MoneyTopIncomeSummary(
    horizontalScale: Float,
    verticalScale: Float,
    fontScale: Float,
    state: PangleCenterUiState,
    onPointsClick: () -> Unit = {},
    onBalanceClick: () -> Unit = {},
) {
    val hideMoneyFeatures by MoneyFeatureGate.hideMoneyFeatures.collectAsStateWithLifecycle()
    // A local data class keeps each title, value and click together, so both columns render from
    // the same loop.
    data class IncomeColumn(
        val title: String,
        val value: String,
        val onClick: () -> Unit,
    )
    val columns = buildList {
        add(IncomeColumn("积分收益", state.pointsText, onPointsClick))
        if (!hideMoneyFeatures) {
            add(IncomeColumn("现金收益", state.balanceText, onBalanceClick))
        }
    }
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(pxX(56f, horizontalScale), alignment = Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top,
        ) {
            columns.forEach { column ->
                Column(
                    modifier = Modifier.noRippleClickable(onClick = column.onClick),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(pxY(6f, verticalScale)),
                ) {
                    Text(
                        text = column.title,
                        color = Color.White,
                        style = TextStyle(
                            fontSize = scaled(11.sp, fontScale),
                            lineHeight = scaled(16.sp, fontScale),
                        ),
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = column.value,
                            color = Color.White,
                            maxLines = 1,
                            style = TextStyle(
                                fontSize = scaled(21.sp, fontScale),
                                fontWeight = FontWeight.Bold,
                                lineHeight = scaled(26.sp, fontScale),
                            ),
                        )
                        Text(
                            text = "\u203a",
                            modifier = Modifier.padding(start = pxX(4f, horizontalScale)),
                            color = Color.White,
                            style = TextStyle(
                                fontSize = scaled(18.sp, fontScale),
                                fontWeight = FontWeight.Light,
                                lineHeight = scaled(18.sp, fontScale),
                            ),
                        )
                    }
                }
            }
        }
        if (!hideMoneyFeatures) {
            Text(
                text = "现金由用户根据平台规则自由兑换，兑换后不可撤销",
                modifier = Modifier.padding(top = pxY(25f, verticalScale)),
                color = Color.White,
                style = TextStyle(
                    fontSize = scaled(11.sp, fontScale),
                    lineHeight = scaled(16.sp, fontScale),
                ),
            )
        }
    }
}

/**
 * A 60-tall box whose rounded bar takes the bottom 48. The decorative icon is also 60 tall and
 * bottom-aligned, so it rises 12 above the bar. The icon is declared after the bar, so it draws
 * over it. Only the top corners are rounded, so the header joins flush with the card beneath it.
 */
@Composable
private fun MoneySectionHeader(
    title: String,
    rateText: String,
    moneyTitleBgRes: Int,
    moneyTitleIconRes: Int,
    fontScale: Float,
    widthScale: Float,
    heightScale: Float
) {
    val shape = RoundedCornerShape(
        topStart = pxX(12f, widthScale),
        topEnd = pxX(12f, widthScale),
        bottomStart = 0.dp,
        bottomEnd = 0.dp
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(pxY(60f, heightScale))
    ) {
        // Rounded title bar at the bottom; the gift icon on the right sticks out above it
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(pxY(48f, heightScale))
                .align(Alignment.BottomCenter)
                .clip(shape)
                .background(
                    Brush.verticalGradient(
                        listOf(Color(0xFF14191E), Color(0xFF101216))
                    )
                )
                .border(1.dp, Color.White.copy(alpha = 0.08f), shape)
        ) {
            // FillBounds stretches the background image to the bar at any aspect ratio. The
            // gradient from the modifier chain shows through only where the image is transparent.
            Image(
                painter = painterResource(moneyTitleBgRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = pxX(15f, widthScale)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = title,
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 16.sp.scaled(fontScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = 16.sp.scaled(fontScale)
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )
                // weight(1f) gives the rate text whatever width the title leaves. The single line
                // with an ellipsis keeps it from making the bar taller on narrow screens.
                Text(
                    text = rateText,
                    color = Color.White.copy(alpha = 0.82f),
                    style = TextStyle(
                        fontSize = 12.sp.scaled(fontScale),
                        lineHeight = 12.sp.scaled(fontScale)
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    modifier = Modifier
                        .padding(start = pxX(8f, widthScale))
                        .weight(1f)
                )
            }
        }
        Image(
            painter = painterResource(moneyTitleIconRes),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = pxX(8f, widthScale))
                .size(width = pxX(117f, widthScale), height = pxY(60f, heightScale)),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * A card with two action rows and the welfare slot strip. Until dailyTaskLoaded is true, every row
 * shows a loading label, its button is disabled and its click is replaced by a no-op, so no tap
 * reaches the callbacks before the status has loaded.
 */
@Composable
private fun DailyBenefitBoard(
  scaleX: Float,
  scaleY: Float,
  fontScale: Float,
  onSignClick: () -> Unit,
  onGameClick: () -> Unit = {},
  welfareSlots: List<WelfareSlotState> = emptyList(),
  onWelfareClick: (Int) -> Unit = {},
  signed: Boolean = false,
  gameCompleted: Boolean = false,
  dailyTaskLoaded: Boolean = false
) {
  // Each guard swaps in a remembered empty lambda for the real callback. Sign-in is blocked once
  // signed, the game once gameCompleted, and slot taps only while loading. The buttons are also
  // disabled, so these lambdas act as a second gate.
  val safeSignClick: () -> Unit = if (!dailyTaskLoaded || signed) remember { {} } else onSignClick
  val safeGameClick: () -> Unit = if (!dailyTaskLoaded || gameCompleted) remember { {} } else onGameClick
  val safeWelfareClick: (Int) -> Unit = if (!dailyTaskLoaded) remember { { _ -> } } else onWelfareClick

  // 卡片只在底部两角做圆角，背景为半透明深色。
  Column(
    modifier = Modifier.fillMaxWidth()
      .clip(RoundedCornerShape(0.dp, 0.dp, pxX(12f, scaleX), pxX(12f, scaleX)))
      .background(Color(0x8023252B)),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // The label chain checks loading first, then signed, and otherwise shows the sign-in text.
    // highlight is true only in that last case, which gives the green filled button.
    DailyBenefitRow(
      title = "签到领积分",
      reward = "最高10000积分",
      desc = "微小的进步,也是迈向幸福的脚步",
      btnText = if (!dailyTaskLoaded) "加载中..." else if (signed) "已签到" else "签到",
      highlight = dailyTaskLoaded && !signed,
      iconTint = Color(0xFF2FC6FF),
      iconRes = R.drawable.money_daily_sign_icon,
      iconW = 20f,
      iconH = 20f,
      pxXRatio = scaleX,
      pxYRatio = scaleY,
      fontRatio = fontScale,
      onClick = safeSignClick,
      btnDisable = !dailyTaskLoaded || signed
    )
    // Row 之间的分隔线为半透明白色。
    Spacer(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.04f)))
    // This row never highlights, so when usable its button uses the outlined style. Its label and
    // disabled state follow gameCompleted, which the caller feeds from isMiniGameBlocked.
    DailyBenefitRow(
      title = "小小加油包",
      reward = "最高30000积分",
      desc = "福利场错过,按需补充次数",
      btnText = if (!dailyTaskLoaded) "加载中..." else if (gameCompleted) "已用完" else "去加油",
      highlight = false,
      iconTint = Color(0xFFFFC410),
      iconRes = R.drawable.money_daily_game_icon,
      iconW = 18f,
      iconH = 14f,
      pxXRatio = scaleX,
      pxYRatio = scaleY,
      fontRatio = fontScale,
      onClick = safeGameClick,
      btnDisable = !dailyTaskLoaded || gameCompleted
    )
    Spacer(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.04f)))
    // While loading, the strip shows ten placeholder slots. Once loaded, an empty list falls back
    // to the preview slots, so the strip is never empty.
    DailyWelfareSection(
      scaleX = scaleX,
      scaleY = scaleY,
      fontScale = fontScale,
      welfareSlots = if (!dailyTaskLoaded) buildLoadingWelfareSlots() else welfareSlots.ifEmpty { buildPreviewWelfareSlots() },
      onSlotClick = safeWelfareClick
    )
  }
}

/**
 * Ten sample slots: index 0 is claimed, index 1 is claimable, and from index 2 on the wait is
 * (index - 1) hours. Index 2 waits 3600 s and index 9 waits 28800 s.
 */
private fun buildPreviewWelfareSlots(): List<WelfareSlotState> {
  return List(10) { index ->
    WelfareSlotState(
      index = index,
      isClaimed = index == 0,
      canClaim = index == 1,
      remainingSeconds = if (index >= 2) (index - 1) * 3_600L else 0L
    )
  }
}

/**
 * Ten neutral slots with no claim, no countdown and indices 0 to 9, which keeps the LazyRow keys
 * unique.
 */
private fun buildLoadingWelfareSlots(): List<WelfareSlotState> = List(10) { index ->
  WelfareSlotState(index = index, isClaimed = false, canClaim = false, remainingSeconds = 0L)
}

// Daily welfare section: a header row with icons and reward labels, then a horizontal
// strip of welfare slots.
@Composable
private fun DailyWelfareSection(
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    welfareSlots: List<WelfareSlotState>,
    onSlotClick: (Int) -> Unit,
) {
    // Screens narrower than the 375 reference drop each text size by one step, the same threshold
    // DailyBenefitRow uses.
    val isSmall = scaleX < 1.0f
    val sidePadding = pxX(15f, scaleX)
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = sidePadding)) {
        Row(
            modifier = Modifier.fillMaxWidth().height(pxY(65f, scaleY)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.money_welfare_icon),
                contentDescription = null,
                modifier = Modifier.size(pxX(30f, scaleX)),
                contentScale = ContentScale.Fit
            )
            Column(
                modifier = Modifier
                    
                    .padding(start = pxX(12f, scaleX))
                    .padding(horizontal = pxX(12f, scaleX))
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("日常小福利", color = Color.White, style = TextStyle(fontSize = (if (isSmall) 13f else 14f).sp.scaled(fontScale), fontWeight = FontWeight.Medium))
                    Image(painter = painterResource(R.drawable.money_reward_coin_icon), contentDescription = null, modifier = Modifier.padding(start = pxX(8f, scaleX), end = pxX(4f, scaleX)).size(pxX(12f, scaleX)), contentScale = ContentScale.FillBounds)
                    Text("最高10000积分", color = Color(0xFF26B320), style = TextStyle(fontSize = (if (isSmall) 11f else 12f).sp.scaled(fontScale), fontWeight = FontWeight.Medium))
                }
                Spacer(modifier = Modifier.height(pxY(4f, scaleY)))
                Text("小福利大派送,每个福利派送须间隔15分钟以上", color = Color(0xFF7E838F), style = TextStyle(fontSize = (if (isSmall) 10f else 11f).sp.scaled(fontScale)))
            }
        }
        // Slots are keyed by index, so every index in the list must be unique; duplicate keys make
        // LazyRow throw. The end padding lets the last slot scroll clear of the edge.
        LazyRow(contentPadding = PaddingValues(end = pxX(15f, scaleX)), horizontalArrangement = Arrangement.spacedBy(
            pxX(8f, scaleX)
        ), reverseLayout = false) {
            // Each item gets its own lambda that passes the slot's index field, not its list
            // position, to the board's gated callback.
            items(welfareSlots, key = { slot -> slot.index }) { slot -> WelfareSlotItem(slot, scaleX, scaleY, fontScale) { onSlotClick(slot.index) } }
        }
        Spacer(modifier = Modifier.height(pxY(14f, scaleY)))
    }
}

// Welfare slot item: a claim-status coin in a tinted box with its label below.
@Composable
internal fun WelfareSlotItem(
    state: WelfareSlotState,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onClick: () -> Unit,
) {
    // The label counts from one, so index 0 reads as the first claim. Claimed slots switch to the
    // claimed text and the grey colour. canClaim only makes the label bold, and remainingSeconds
    // is not shown here.
    val label = if (state.isClaimed) "已领取" else "第${state.index + 1}次领取"
    val textColor = if (state.isClaimed) Color(0xFF7E838F) else Color.White

    // The whole column is clickable with a ripple and has no enabled check, so gating is left to
    // the caller's onClick. A claimed slot still forwards its tap.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6f.pxY(scaleY)),
    ) {
        Box(
            modifier = Modifier
                .width(49f.pxX(scaleX))
                .height(28f.pxY(scaleY))
                .clip(RoundedCornerShape(2f.pxX(scaleX)))
                .background(Color(0x1AFFFFFF)),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(
                    id = if (state.isClaimed) {
                        R.drawable.money_welfare_coin_claimed
                    } else {
                        R.drawable.money_welfare_coin
                    },
                ),
                contentDescription = null,
                modifier = Modifier.size(20f.pxX(scaleX)),
                contentScale = ContentScale.Fit,
            )
        }
        Text(
            text = label,
            color = textColor,
            softWrap = false,
            maxLines = 1,
            style = TextStyle(
                fontSize = 10.sp.scaled(fontScale),
                fontWeight = if (state.canClaim) FontWeight.Bold else FontWeight.Normal,
                lineHeight = 14.sp.scaled(fontScale),
            ),
        )
    }
}

/**
 * One 65-tall row: a tinted icon square, the title with a coin and the reward, a one-line
 * description, and a MoneyActionButton. The icon square reuses iconTint at 14% alpha, and the
 * image inside is stretched to iconW by iconH reference units.
 */
@Composable
private fun DailyBenefitRow(
    title: String,
    reward: String,
    desc: String,
    btnText: String,
    highlight: Boolean,
    iconTint: Color,
    iconRes: Int,
    iconW: Float,
    iconH: Float,
    pxXRatio: Float,
    pxYRatio: Float,
    fontRatio: Float,
    onClick: () -> Unit,
    btnDisable: Boolean = false
) {
    // Narrow screens get slightly smaller text
    val tightCard = pxXRatio < 1f
    // Narrow screens (pxXRatio below 1) use 13, 11 and 10 sp instead of 14, 12 and 11 sp for the
    // title, reward and description; the font ratio is applied after that choice.
    val titleSp = if (tightCard) 13f else 14f
    val rewardSp = if (tightCard) 11f else 12f
    val descSp = if (tightCard) 10f else 11f
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = pxX(15f, pxXRatio))
            .height(pxY(65f, pxYRatio)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.size(pxX(30f, pxXRatio)).clip(RoundedCornerShape(pxX(8f, pxXRatio)))
                .background(iconTint.copy(alpha = 0.14f)), contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(iconRes), contentDescription = null,
                modifier = Modifier.size(pxX(iconW, pxXRatio), pxY(iconH, pxYRatio)),
                contentScale = ContentScale.FillBounds
            )
        }
        // weight(1f) lets this inner row take all the width after the icon. The text column's own
        // weight then leaves the button at its fixed 60 width on the right.
        Row(
            modifier = Modifier.padding(start = pxX(12f, pxXRatio)).weight(1f).height(pxY(55f, pxYRatio))
                .padding(horizontal = pxX(12f, pxXRatio)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(pxY(4f, pxYRatio))
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The title and reward clip rather than ellipsize, while the description
                    // ellipsizes. None of them wraps, so the row keeps its 65 height.
                    Text(
                        text = title, color = Color.White,
                        style = TextStyle(
                            fontSize = scaled(titleSp.sp, fontRatio),
                            fontWeight = FontWeight.Medium,
                            lineHeight = scaled(titleSp.sp, fontRatio)
                        ),
                        maxLines = 1, overflow = TextOverflow.Clip, softWrap = false
                    )
                    Image(
                        painter = painterResource(R.drawable.money_reward_coin_icon), contentDescription = null,
                        modifier = Modifier.padding(start = pxX(8f, pxXRatio), end = pxX(4f, pxXRatio))
                            .size(pxX(12f, pxXRatio)),
                        contentScale = ContentScale.FillBounds
                    )
                    Text(
                        text = reward, color = Color(0xFF26B320),
                        style = TextStyle(
                            fontSize = scaled(rewardSp.sp, fontRatio),
                            fontWeight = FontWeight.Medium,
                            lineHeight = scaled(rewardSp.sp, fontRatio)
                        ),
                        maxLines = 1, overflow = TextOverflow.Clip, softWrap = false
                    )
                }
                Text(
                    text = desc, color = Color(0xFF7E838F),
                    style = TextStyle(fontSize = scaled(descSp.sp, fontRatio), lineHeight = scaled(descSp.sp, fontRatio)),
                    maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false
                )
            }
            MoneyActionButton(btnText, highlight, pxXRatio, pxYRatio, fontRatio, onClick, isDisabled = btnDisable)
        }
    }
}

/**
 * The label, figure, unit and accent colour of one tile in the income panel.
 */
private data class BenefitIncomeMetric(
    val label: String,
    val value: String,
    val unit: String,
    val accent: Color
)

// Benefit income card: a header with an update stamp, two summary metrics and a footnote.
@Composable
private fun BenefitIncomePanel(
    widthScale: Float,
    heightScale: Float,
    fontScale: Float,
) {
    val metrics = listOf(
        BenefitIncomeMetric(
            label = "积分收益",
            value = "0",
            unit = "积分",
            accent = Color(0xFF8FFF9B),
        ),
        BenefitIncomeMetric(
            label = "现金收益",
            value = "0",
            unit = "元",
            accent = Color(0xFFF4FFB2),
        ),
    )

    /**
     * The gradient is passed as spread colour stops. The border uses the same corner radius as the
     * clip, so it follows the rounded edge.
     */
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(pxX(12f, widthScale)))
            .background(
                Brush.verticalGradient(
                    *arrayOf(
                        0f to Color(0xFF2CD948),
                        0.22f to Color(0xFF18461E),
                        0.58f to Color(0xFF101316),
                        1f to Color(0xFF0C0E12),
                    ),
                ),
            )
            .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(pxX(12f, widthScale)))
            .padding(
                start = pxX(15f, widthScale),
                top = pxY(16f, heightScale),
                end = pxX(15f, widthScale),
                bottom = pxY(18f, heightScale),
            ),
    ) {
        // The glow is offset 56 above the padded top. The card's clip cuts it at the card edge, so
        // only a soft arc shows.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = pxY(-56f, heightScale))
                .size(
                    width = pxX(286f, widthScale),
                    height = pxY(168f, heightScale),
                )
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        listOf(
                            Color(0x6648FF72),
                            Color.Transparent,
                        ),
                    ),
                ),
        )

        Column(verticalArrangement = Arrangement.spacedBy(pxY(12f, heightScale))) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(pxY(4f, heightScale))) {
                    Text(
                        text = "福利场收益",
                        color = Color.White,
                        style = TextStyle(
                            fontSize = 16.sp.scaled(fontScale),
                            fontWeight = FontWeight.Bold,
                            lineHeight = 16.sp.scaled(fontScale),
                        ),
                    )
                    Text(
                        text = "限时任务收益实时到账",
                        color = Color.White.copy(alpha = 0.72f),
                        style = TextStyle(
                            fontSize = 11.sp.scaled(fontScale),
                            lineHeight = 11.sp.scaled(fontScale),
                        ),
                    )
                }
                Text(
                    text = "19:27更新",
                    color = Color(0xFFC6D5C6),
                    style = TextStyle(
                        fontSize = 11.sp.scaled(fontScale),
                        fontWeight = FontWeight.Medium,
                        lineHeight = 11.sp.scaled(fontScale),
                    ),
                )
            }

            // Each tile takes weight 1, so the two tiles split the width evenly around the 9 gap.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(pxX(9f, widthScale)),
                verticalAlignment = Alignment.Top,
            ) {
                metrics.forEach { item ->
                    BenefitMetric(
                        label = item.label,
                        value = item.value,
                        unit = item.unit,
                        valueColor = item.accent,
                        widthScale = widthScale,
                        heightScale = heightScale,
                        fontScale = fontScale,
                        modifier = Modifier.weight(1f),
                    )
                }
            }

            Text(
                text = "现金由用户根据平台规则自由兑换，兑换后不可撤销",
                color = Color(0xFF7E838F),
                style = TextStyle(
                    fontSize = 11.sp.scaled(fontScale),
                    lineHeight = 16.sp.scaled(fontScale),
                ),
            )
        }
    }
}

/**
 * A rounded tile with the label above a value-and-unit row. The value uses 14 sp on narrow screens
 * and 15 sp otherwise. The unit is bottom-aligned with 2 extra bottom padding so it sits near the
 * value's baseline.
 */
@Composable
private fun BenefitMetric(
    label: String,
    value: String,
    unit: String,
    valueColor: Color,
    widthScale: Float,
    heightScale: Float,
    fontScale: Float,
    modifier: Modifier = Modifier
) {
    val valueFontSize = if (widthScale < 1f) 14.sp else 15.sp
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(pxX(10f, widthScale)))
            .background(Color.Black.copy(alpha = 0.22f))
            .border(1.dp, Color.White.copy(alpha = 0.05f), RoundedCornerShape(pxX(10f, widthScale)))
            .padding(horizontal = 0.dp, vertical = pxY(14f, heightScale)),
        verticalArrangement = Arrangement.spacedBy(pxY(6f, heightScale)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label,
            color = Color.White.copy(alpha = 0.84f),
            style = TextStyle(
                fontSize = 11.sp.scaled(fontScale),
                lineHeight = 11.sp.scaled(fontScale)
            )
        )
        Row(
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = value,
                color = valueColor,
                style = TextStyle(
                    fontSize = valueFontSize.scaled(fontScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = valueFontSize.scaled(fontScale)
                )
            )
            Text(
                text = unit,
                modifier = Modifier.padding(start = pxX(4f, widthScale), bottom = pxY(2f, heightScale)),
                color = Color.White,
                style = TextStyle(
                    fontSize = 11.sp.scaled(fontScale),
                    fontWeight = FontWeight.Medium,
                    lineHeight = 11.sp.scaled(fontScale)
                )
            )
        }
    }
}

/** One session card: its title, time window, state and tasks. */
private data class BenefitSession(
    val title: String,
    val time: String,
    val state: BenefitSessionState,
    val tasks: List<BenefitTask>
)

/** Active sessions take taps; Pending and Finished show their message over the card. */
private sealed interface BenefitSessionState {
    data object Active : BenefitSessionState
    /**
     * resolveState builds both messages. The Pending message has the title and the start time on
     * two lines; the Finished message is one line.
     */
    data class Pending(val message: String) : BenefitSessionState
    data class Finished(val message: String) : BenefitSessionState
}

/**
 * completed drives the action label and the chip colours. onClick is already a no-op for completed
 * tasks, so rows can attach it without checking.
 */
private data class BenefitTask(
    val title: String,
    val actionText: String,
    val onClick: () -> Unit,
    val completed: Boolean
)

/**
 * Maps each definition, in table order, to a card. Titles come from plazaInfoTexts under the
 * definition's plaza key: a missing or empty list falls back to the six defaults, and a longer
 * list is cut to its first six. A task counts as done only when welfareTaskStatus holds exactly 1
 * for the key "<plaza key>-<n>", with n counting from 1; a missing key or any other value leaves
 * it open.
 */
private fun buildBenefitSessions(
    plazaInfoTexts: Map<String, List<String>>,
    currentMinutes: Int,
    onOpenBenefitTaskAd: (String, Int) -> Unit,
    welfareTaskStatus: Map<String, Int> = emptyMap()
): List<BenefitSession> {
    return benefitSessionDefinitions.map { definition ->
        val plazaInfos = plazaInfoTexts[definition.plazaKey].orEmpty().takeIf { it.isNotEmpty() }
        val taskTitles = plazaInfos?.take(6) ?: defaultBenefitTaskTitles

        val sessionState = resolveState(definition, currentMinutes)
        // Example: for the second title of a session whose plaza key is "3", the status key is
        // "3-2". A tap passes the session key and index 2, and benefitWelfareCode then builds its
        // code from those.
        val tasks = taskTitles.mapIndexed { taskIndex, title ->
            val taskKey = "${definition.plazaKey}-${taskIndex + 1}"
            val isCompleted = welfareTaskStatus[taskKey] == 1
            BenefitTask(
                title = title,
                actionText = if (isCompleted) "已完成" else "去完成",
                onClick = {
                    if (!isCompleted) {
                        // Indices start at 1 here, matching the suffix of the status key and the
                        // codes benefitWelfareCode builds.
                        onOpenBenefitTaskAd(definition.sessionKey, taskIndex + 1)
                    }
                },
                completed = isCompleted
            )
        }

        BenefitSession(
            title = definition.title,
            time = definition.time,
            state = sessionState,
            tasks = tasks
        )
    }
}

/**
 * Example at 14:05 (845): morning and noon have ended, because 845 is at least 600 and at least
 * 840. Afternoon's range, 840 until 1200, contains 845, so it is active. Evening is pending, with
 * its title, a line break and a 20:00 start. currentMinutesOfDay tops out at 1439, so the evening
 * range, which ends at 1440, is never reported finished.
 */
private fun resolveState(
    definition: BenefitSessionDefinition,
    currentMinutes: Int
): BenefitSessionState {
    return when {
        // until makes the end exclusive, so exactly one of the four tiled ranges contains any
        // minute from 0 to 1439.
        currentMinutes in definition.startMinutes until definition.endMinutes -> BenefitSessionState.Active
        currentMinutes >= definition.endMinutes -> BenefitSessionState.Finished("${definition.title}已经结束")
        else -> BenefitSessionState.Pending(
            "${definition.title}\n${formatMinutes(definition.startMinutes)}开始"
        )
    }
}

/**
 * LocalTime.now() reads the system default time zone. At 14:05 this returns 845.
 */
private fun currentMinutesOfDay(): Int {
    val now = LocalTime.now()
    return now.hour * 60 + now.minute
}

/**
 * formatMinutes(840) gives "14:00". 1440 would give "24:00", because hours are not wrapped.
 */
private fun formatMinutes(totalMinutes: Int): String {
    val hour = totalMinutes / 60
    val minute = totalMinutes % 60
    return "%02d:%02d".format(hour, minute)
}

/**
 * Draws a fixed-width card whose border, background and title colour brighten only for the active
 * session. Inactive cards are also covered by an overlay, so their rows stay visible but read as
 * unavailable. width is a dp count computed by the carousel.
 */
@Composable
private fun BenefitSessionCard(
    session: BenefitSession,
    width: Float,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float
) {
    val isActive = session.state is BenefitSessionState.Active

    Box(
        modifier = Modifier
            .width(width.dp)
            .clip(RoundedCornerShape(8f.pxX(scaleX)))
            .background(if (isActive) Color(0xFF1F222C) else Color(0xFF1A1D25))
            .border(
                width = 1.dp,
                color = if (isActive) Color(0x33FFD234) else Color(0x0FFFFFFF),
                shape = RoundedCornerShape(8f.pxX(scaleX))
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = 10f.pxX(scaleX),
                    vertical = 12f.pxY(scaleY)
                ),
            verticalArrangement = Arrangement.spacedBy(0.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.Top) {
                    Text(
                        text = session.title,
                        color = if (isActive) Color(0xFFF4C629) else Color(0xFF6C6140),
                        maxLines = 1,
                        style = TextStyle(
                            fontSize = 13.5f.sp.scaled(fontScale),
                            fontWeight = FontWeight.Bold,
                            lineHeight = 13.5f.sp.scaled(fontScale)
                        )
                    )
                    Image(
                        painter = painterResource(R.drawable.money_benefit_time_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 1.5f.pxX(scaleX), top = 1f.pxY(scaleY))
                            .size(10f.pxX(scaleX), 7f.pxY(scaleY)),
                        contentScale = ContentScale.FillBounds
                    )
                }
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = session.time,
                    color = Color.White,
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 11f.sp.scaled(fontScale),
                        lineHeight = 11f.sp.scaled(fontScale)
                    )
                )
            }

            // A divider goes before every row except the first, so n tasks produce n - 1 dividers.
            session.tasks.forEachIndexed { index, task ->
                if (index > 0) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(Color.White.copy(alpha = if (isActive) 0.08f else 0.04f))
                    )
                }
                BenefitSessionTaskRow(
                    number = index + 1,
                    task = task,
                    active = isActive,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    fontScale = fontScale
                )
            }
        }

        // The overlay is declared after the column and sized with matchParentSize, so it covers
        // the whole card, header included, without changing the card's size. Pending and Finished
        // share it and differ only in text.
        when (val state = session.state) {
            is BenefitSessionState.Pending -> {
                BenefitSessionOverlay(
                    text = state.message,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    fontScale = fontScale,
                    modifier = Modifier.matchParentSize()
                )
            }

            is BenefitSessionState.Active -> Unit
            is BenefitSessionState.Finished -> {
                BenefitSessionOverlay(
                    text = state.message,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    fontScale = fontScale,
                    modifier = Modifier.matchParentSize()
                )
            }
        }
    }
}

/**
 * Rows in inactive sessions get no click modifier at all. In an active session a completed task is
 * still tappable, but its onClick returns without calling the ad callback.
 */
@Composable
private fun BenefitSessionTaskRow(
    number: Int,
    task: BenefitTask,
    active: Boolean,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float
) {
    // Inactive rows are dimmed and not clickable.
    val alpha = if (active) 1f else 0.28f
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(38f.pxY(scaleY))
            .then(if (active) Modifier.noRippleClickable(onClick = task.onClick) else Modifier),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(14f.pxX(scaleX))
                .clip(CircleShape)
                .background(Color(0x33F4C629)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = number.toString(),
                color = Color(0xFFF4C629).copy(alpha = alpha),
                style = TextStyle(
                    fontSize = 8.sp.scaled(fontScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 8.sp.scaled(fontScale)
                )
            )
        }
        Text(
            text = task.title,
            color = Color.White.copy(alpha = alpha),
            style = TextStyle(
                fontSize = 13.5.sp.scaled(fontScale),
                fontWeight = FontWeight.Medium,
                lineHeight = 13.5.sp.scaled(fontScale)
            ),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10f.pxX(scaleX)),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // available is false whenever the session is inactive or the task is done. In the chip,
        // completed is checked first and so decides the colours.
        BenefitTaskChip(
            text = task.actionText,
            available = active && !task.completed,
            completed = task.completed,
            scaleX = scaleX,
            scaleY = scaleY,
            fontScale = fontScale,
            alpha = alpha
        )
    }
}

/**
 * Completed chips use a lighter grey fill with grey text. Every other chip uses the dark fill with
 * yellow text, and alpha dims either kind for inactive sessions.
 */
@Composable
private fun BenefitTaskChip(
    text: String,
    available: Boolean,
    completed: Boolean,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    alpha: Float
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(3f.pxX(scaleX)))
            .background(
                when {
                    completed -> Color(0xFF4A4D55)
                    available -> Color(0xFF272A32)
                    else -> Color(0xFF272A32)
                }.copy(alpha = alpha)
            )
            .width(48f.pxX(scaleX))
            .height(24f.pxY(scaleY)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = when {
                completed -> Color(0xFF7E838F)
                available -> Color(0xFFF4C629)
                else -> Color(0xFFF4C629)
            }.copy(alpha = alpha),
            style = TextStyle(
                fontSize = 9.5.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 9.5.sp.scaled(fontScale)
            )
        )
    }
}

// This file holds part of the Pangle centre screen: a benefit session overlay, a money
// action button, the money tab list and small state readers.
@Composable
private fun BenefitSessionOverlay(
    text: String,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    modifier: Modifier = Modifier
) {
    // A translucent scrim over the card. TextAlign.Center centres each line of the two-line
    // pending message as well as the block itself.
    Box(
        modifier = modifier.background(Color(0xAA0F1116)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = Color.White.copy(alpha = 0.88f),
            style = TextStyle(
                fontSize = 16.sp.scaled(fontScale),
                lineHeight = 20.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold
            ),
            modifier = Modifier.padding(horizontal = 10f.pxX(scaleX)),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Follows baseContext links from this context until it finds an Activity. A context that is
 * neither an Activity nor a ContextWrapper ends the walk with null, as does reaching the end of
 * the chain.
 */
private fun Context.findActivityOrNull(): Activity? {
    var current: Context? = this
    while (current != null) {
        if (current is Activity) return current
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}

/**
 * Colours are checked in order, so isDisabled wins over active: a disabled button gets a faint
 * fill and grey text even when active is true. Disabled also turns off clickable, so taps are
 * blocked here as well as by any no-op lambda the caller passes. The default width is 60 reference
 * units.
 */
@Composable
private fun MoneyActionButton(
    text: String,
    active: Boolean,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onClick: () -> Unit,
    buttonWidth: Dp = 60f.pxX(scaleX),
    isDisabled: Boolean = false
) {
    Box(
        modifier = Modifier
            .width(buttonWidth)
            .height(25f.pxY(scaleY))
            .clip(RoundedCornerShape(2f.pxX(scaleX)))
            .background(
                when {
                    isDisabled -> Color(0x0DFFFFFF)
                    active -> Color(0xFF26B320)
                    else -> Color.White.copy(alpha = 0.05f)
                }
            )
            .clickable(enabled = !isDisabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = when {
                isDisabled -> Color(0xFF7E838F)
                active -> Color(0xFF161E31)
                else -> Color(0xFF26B320)
            },
            style = TextStyle(
                fontSize = 12.sp.scaled(fontScale),
                lineHeight = 17.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold
            )
        )
    }
}

/**
 * Builds a new list of four items on each call, with only the money tab marked selected. The tab
 * bar reports taps through onTabSelected, and the route's caller handles them.
 */
private fun buildMoneyTabItems(): List<HappyCommunityTabItem> = listOf(
    HappyCommunityTabItem(
        label = "首页",
        iconRes = R.drawable.home_tab_home_unselected,
        iconWidth = 24.dp,
        iconHeight = 24.dp
    ),
    HappyCommunityTabItem(
        label = "剧场",
        iconRes = R.drawable.home_tab_theater_unselected,
        iconWidth = 24.dp,
        iconHeight = 24.dp
    ),
    HappyCommunityTabItem(
        label = "赚钱",
        iconRes = R.drawable.home_tab_money_selected,
        isSelected = true,
        iconWidth = 24.dp,
        iconHeight = 24.dp
    ),
    HappyCommunityTabItem(
        label = "我的",
        iconRes = R.drawable.home_tab_profile_unselected,
        iconWidth = 24.dp,
        iconHeight = 24.dp
    )
)

private fun State<PangleCenterUiState>.unwrapUiState(): PangleCenterUiState = value

private fun State<Boolean>.unwrapBoolean(): Boolean = value

private fun State<Float>.unwrapFloat(): Float = value

// Horizontally scrolling row of benefit session cards with a progress indicator below it.
@Composable
private fun BenefitSessionCarousel(
    list: List<BenefitSession>,
    xScale: Float,
    yScale: Float,
    fontScale: Float
) {
    val scrollState = rememberScrollState()
    // Progress is the scroll position divided by maxValue, clamped to 0..1. When there is nothing
    // to scroll, maxValue is 0 and progress stays 0, avoiding a division by zero.
    // animateFloatAsState smooths each jump.
    val progress by animateFloatAsState(
        targetValue = (if (scrollState.maxValue <= 0) 0f else scrollState.value.toFloat() / scrollState.maxValue.toFloat())
            .coerceIn(0f, 1f),
        label = "benefit_carousel_progress"
    )
    // indexOfFirst gives -1 when no session is active, and coerceAtLeast turns that into 0, the
    // first card.
    val activeIndex = remember(list) {
        list.indexOfFirst { it.state is BenefitSessionState.Active }.coerceAtLeast(0)
    }
    val density = LocalDensity.current

    val progressTravel = pxX(28f, xScale)
    val progressWidth = pxX(8f, xScale)
    // The thumb is 8 wide inside a 28-wide track, so it can travel 20 reference units; at progress
    // 0.5 it sits 10 in.
    val progressOffset = (progressTravel - progressWidth) * progress

    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        val sidePaddingPx = pxX(15f, xScale)
        // cardGap and the 30 subtracted below are plain dp values, not scaled. Example: a maxWidth
        // of 345 dp gives (345 - 30 - 10) / 1.5, about 203.3 dp per card, and any maxWidth under
        // 250 dp hits the 140 floor. The result is applied as a dp width.
        val cardGap = 10f
        // Roughly one and a half cards visible, never narrower than 140.
        val cardWidthPx = ((maxWidth.value - 30f - cardGap) / 1.5f).coerceAtLeast(140f)

        // Scroll the active session into view.
        LaunchedEffect(activeIndex, scrollState.maxValue, cardWidthPx) {
            // The effect is keyed on maxValue because maxValue is 0 before the row is measured,
            // and this returns early. Once the row is measured, the change restarts the effect and
            // the scroll happens.
            val maxValue = scrollState.maxValue
            if (maxValue <= 0) return@LaunchedEffect
            // The target is the active index times the card width plus the gap, in dp, converted
            // to pixels. Index 2 with 203.3 dp cards is 426.7 dp, about 1280 px at density 3. The
            // result is clamped to maxValue so the last cards cannot overscroll.
            val targetPx = with(density) { (activeIndex * (cardWidthPx + cardGap)).dp.toPx() }
            scrollState.animateScrollTo(targetPx.roundToInt().coerceIn(0, maxValue))
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(0.dp, 0.dp, pxX(12f, xScale), pxX(12f, xScale)))
                .background(Color(0x8023252B))
                .padding(horizontal = sidePaddingPx, vertical = pxY(14f, yScale)),
            verticalArrangement = Arrangement.spacedBy(pxY(12f, yScale))
        ) {
            // All cards are composed up front in a plain scrolling Row, not a lazy list, so the
            // scroll range covers all four cards from the first layout.
            Row(
                modifier = Modifier.horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.spacedBy(pxX(10f, xScale)),
                verticalAlignment = Alignment.Top
            ) {
                list.forEach { session ->
                    BenefitSessionCard(session, cardWidthPx, xScale, yScale, fontScale)
                }
            }
            // The track and the thumb share the same height and rounded clip. The thumb is offset
            // from the track's start by progressOffset.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = pxY(2f, yScale))
                    .width(progressTravel)
                    .height(pxY(3f, yScale))
                    .clip(RoundedCornerShape(pxY(3f, yScale)))
                    .background(Color(0x4DFFFFFF))
            ) {
                Box(
                    modifier = Modifier
                        .offset(x = progressOffset)
                        .width(progressWidth)
                        .height(pxY(3f, yScale))
                        .clip(RoundedCornerShape(pxY(3f, yScale)))
                        .background(Color(0xFFF4C629))
                )
            }
        }
    }
}
