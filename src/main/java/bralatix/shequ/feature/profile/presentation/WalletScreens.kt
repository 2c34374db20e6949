/*
 * Four wallet screens share one ProfileViewModel, each obtained through hiltViewModel: the points
 * page, the balance page, the withdraw form and the points-to-balance exchange form. Each route
 * refreshes its data once when it enters composition and hands toast messages to
 * ProfileToastEffect. Each reads uiState, and where it needs rules or bound accounts it also reads
 * the auth session. The points and balance routes differ only in the state slice, drawables, rule
 * text and callbacks they pass to WalletPage. WalletPage draws a summary card, the record list and
 * a footer that asks for the next page. The withdraw and exchange forms keep their input in
 * rememberSaveable state and pass it to the view model on the button press, while busy flags and
 * results come back through uiState.
 */
package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.common.format.NumberFormat
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import bralatix.shequ.feature.profile.domain.model.ProfileWalletRecord

/** Points: the score and its rule, the exchange and balance entries, and the paged points log. */
@Composable
fun WalletPointsRoute(
    onBack: () -> Unit,
    onExchange: () -> Unit,
    onBalance: () -> Unit,
) {
    // hiltViewModel returns the ProfileViewModel of the nearest ViewModelStoreOwner, and the
    // session flow supplies pointsRule. Both are collected with lifecycle awareness, so collection
    // pauses while the screen is below the started state.
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val session by viewModel.authSessionFlow.collectAsStateWithLifecycle()
    // Keyed on Unit, so the user info and the first page of points records are requested once per
    // entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.refreshUserInfo()
        viewModel.refreshIntegralRecords()
    }
    ProfileToastEffect(uiState.toastMessage, viewModel::consumeToastMessage)
    // The amount is formatted from userInfo.score, which is still null until the user info
    // arrives. The first action opens the exchange form and the second opens the balance page, in
    // that order from left to right.
    WalletPage(
        title = "我的积分",
        summaryBg = R.drawable.wallet_points_summary_bg,
        detailIcon = R.drawable.wallet_points_detail_icon,
        amount = NumberFormat.formatCompactK(uiState.userInfo?.score),
        rule = session.pointsRule,
        actions = listOf("兑换余额" to onExchange, "我的余额" to onBalance),
        records = uiState.integralRecords,
        isLoading = uiState.isIntegralLoading,
        paging = uiState.integralPaging,
        onLoadMore = viewModel::loadMoreIntegralRecords,
        onBack = onBack,
    )
}

/** Balance: the money and its rule, the withdraw and points entries, and the paged balance log. */
@Composable
fun WalletBalanceRoute(
    onBack: () -> Unit,
    onWalletPoints: () -> Unit,
    onWithdraw: () -> Unit,
) {
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val session by viewModel.authSessionFlow.collectAsStateWithLifecycle()
    // Same once-per-entry refresh as the points route, but for the balance log. The money value
    // and moneyRule feed the same WalletPage layout.
    LaunchedEffect(Unit) {
        viewModel.refreshUserInfo()
        viewModel.refreshBalanceRecords()
    }
    ProfileToastEffect(uiState.toastMessage, viewModel::consumeToastMessage)
    WalletPage(
        title = "我的余额",
        summaryBg = R.drawable.wallet_contribution_summary_bg,
        detailIcon = R.drawable.wallet_contribution_detail_icon,
        amount = NumberFormat.formatCompactKMoney(uiState.userInfo?.money),
        rule = session.moneyRule,
        actions = listOf("立即提现" to onWithdraw, "我的积分" to onWalletPoints),
        records = uiState.balanceRecords,
        isLoading = uiState.isBalanceLoading,
        paging = uiState.balancePaging,
        onLoadMore = viewModel::loadMoreBalanceRecords,
        onBack = onBack,
    )
}

/**
 * Withdraw: pick WeChat or Alipay (an unbound one offers its bind page), enter an amount and apply.
 * The server decides whether the amount can be paid; its answer shows as the result dialog.
 */
@Composable
fun WalletWithdrawRoute(
    onBack: () -> Unit,
    onDetail: () -> Unit,
    onBindWeChat: () -> Unit,
    onBindAlipay: () -> Unit,
) {
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val session by viewModel.authSessionFlow.collectAsStateWithLifecycle()
    // Besides the user info, the id card detail is loaded once per entry; nothing on this screen
    // reads it directly.
    LaunchedEffect(Unit) {
        viewModel.refreshUserInfo()
        viewModel.loadIdcardDetail()
    }
    ProfileToastEffect(uiState.toastMessage, viewModel::consumeToastMessage)
    // The channel codes sent to applyWithdraw are "wx" and "zfb", with WeChat as the default.
    // rememberSaveable keeps the choice and the typed amount across configuration changes and
    // process recreation.
    var type by rememberSaveable { mutableStateOf("wx") }
    var money by rememberSaveable { mutableStateOf("") }
    // WeChat counts as bound when any of the three openid sources is non-blank. For example, an
    // empty userInfo openid with session.wxOpenid set still gives true. A missing userInfo becomes
    // an empty string through orEmpty.
    val wxBound = listOf(uiState.userInfo?.openid.orEmpty(), session.boundWxOpenid, session.wxOpenid).any { it.isNotBlank() }
    val alipayBound = session.boundAlipayAccount.isNotBlank()

    // The top-right action opens the withdrawal records. The available money is shown as the raw
    // userInfo.money text, falling back to "0.00" while it is absent. The s from ProfileSubPage is
    // passed to every sized child.
    ProfileSubPage("提现", onBack, action = "提现记录" to onDetail) { s ->
        Text(
            text = "可提现余额：${uiState.userInfo?.money ?: "0.00"} 元",
            modifier = Modifier.padding(horizontal = pxX(20f, s), vertical = pxY(12f, s)),
            color = Color.White,
            style = TextStyle(fontSize = 15.sp.scaled(s)),
        )
        // Tapping anywhere on a row selects that channel, even when it is unbound. The bind link
        // appears only for an unbound channel and opens that channel's own bind page.
        WithdrawChannelRow("微信", R.drawable.withdraw_icon_wechat, type == "wx", wxBound, s, { type = "wx" }, onBindWeChat)
        WithdrawChannelRow("支付宝", R.drawable.withdraw_icon_alipay, type == "zfb", alipayBound, s, { type = "zfb" }, onBindAlipay)
        // The keyboard is set to decimal, but the text itself is not filtered; it is kept as typed
        // and only trimmed when applying.
        ProfileInputField(money, { money = it }, "请输入提现金额", s, KeyboardType.Decimal)
        // busy follows isWithdrawing. The amount goes out as trimmed text together with the
        // channel code, and this screen makes no check on it.
        ProfilePrimaryButton("立即提现", s, busy = uiState.isWithdrawing) {
            viewModel.applyWithdraw(type, money.trim())
        }
    }

    // withdrawResult has three states: null hides the dialog, true shows the success art with the
    // red packet image, and false shows the failure art.
    uiState.withdrawResult?.let { succeeded ->
        Dialog(onDismissRequest = viewModel::dismissWithdrawResult) {
            Box(contentAlignment = Alignment.Center) {
                // matchParentSize sizes the background image to the Box once the Column has
                // measured it, so the dialog takes the size of its text and button and the art is
                // stretched to fit with FillBounds.
                Image(
                    painter = painterResource(if (succeeded) R.drawable.withdraw_success_dialog_bg else R.drawable.withdraw_fail_dialog_bg),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.FillBounds,
                )
                Column(
                    modifier = Modifier.padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    if (succeeded) {
                        Image(painterResource(R.drawable.withdraw_success_packet), null, Modifier.size(80.dp))
                    }
                    Text(
                        text = if (succeeded) "提现申请已提交" else "提现失败",
                        color = Color.White,
                        style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.Bold),
                    )
                    // The result is cleared before navigating. Otherwise withdrawResult could stay
                    // set and reopen this dialog when a screen using the same view model is
                    // composed again. Only a success goes on to the record page.
                    ProfilePrimaryButton(if (succeeded) "查看提现记录" else "我知道了", 1f) {
                        viewModel.dismissWithdrawResult()
                        if (succeeded) onDetail()
                    }
                }
            }
        }
    }
}

/** Points to balance: the current points and the amount of points to move into the balance. */
@Composable
fun PointsExchangeBalanceRoute(onBack: () -> Unit) {
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Only the user info is refreshed. The points shown come from userInfo.score, or "0" until it
    // loads.
    LaunchedEffect(Unit) { viewModel.refreshUserInfo() }
    ProfileToastEffect(uiState.toastMessage, viewModel::consumeToastMessage)
    var quota by rememberSaveable { mutableStateOf("") }
    ProfileSubPage("积分兑换余额", onBack) { s ->
        Text(
            text = "当前积分：${uiState.userInfo?.score ?: "0"}",
            modifier = Modifier.padding(horizontal = pxX(20f, s), vertical = pxY(12f, s)),
            color = Color.White,
            style = TextStyle(fontSize = 15.sp.scaled(s)),
        )
        // Non-digits are stripped on every change, so pasting "1,000" keeps "1000". The hint asks
        // for multiples of 100, which this screen does not check.
        ProfileInputField(quota, { quota = it.filter(Char::isDigit) }, "请输入兑换积分（100 的整数倍）", s, KeyboardType.Number)
        ProfilePrimaryButton("立即兑换", s, busy = uiState.isConvertingPoints) {
            // An empty field, or one too long for a Long, becomes 0 through toLongOrNull.
            // onSuccess is onBack, so a successful exchange leaves the page.
            viewModel.convertPointsToBalance(quota.toLongOrNull() ?: 0L, onSuccess = onBack)
        }
    }
}

/**
 * Shared layout for the points and balance pages. The LazyColumn holds, in this order, the summary
 * card, the detail heading, one row per record and a footer item that drives paging and shows the
 * status text.
 */
@Composable
private fun WalletPage(
    title: String,
    summaryBg: Int,
    detailIcon: Int,
    amount: String,
    rule: String,
    actions: List<Pair<String, () -> Unit>>,
    records: List<ProfileWalletRecord>,
    isLoading: Boolean,
    paging: WalletPagingState,
    onLoadMore: () -> Unit,
    onBack: () -> Unit,
) {
    // ProfileSubPage hands over s, and every pxX, pxY and scaled call on this page receives it
    // along with its base value.
    ProfileSubPage(title, onBack) { s ->
        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
            item {
                // padding comes before clip, so the rounded clip applies to the inset card. The
                // summary image then fills exactly that card through matchParentSize and is
                // cropped to it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(pxX(15f, s))
                        .clip(RoundedCornerShape(pxX(8f, s))),
                ) {
                    Image(painterResource(summaryBg), null, Modifier.matchParentSize(), contentScale = ContentScale.Crop)
                    Column(modifier = Modifier.padding(pxX(20f, s)), verticalArrangement = Arrangement.spacedBy(pxY(12f, s))) {
                        Text(amount, color = Color.White, style = TextStyle(fontSize = 28.sp.scaled(s), fontWeight = FontWeight.Bold))
                        if (rule.isNotBlank()) {
                            Text(rule, color = Color.White.copy(alpha = 0.82f), style = TextStyle(fontSize = 12.sp.scaled(s)))
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(pxX(12f, s))) {
                            // Each action pair becomes a green pill. clip comes before background
                            // so the color is rounded, and the click modifier sits before the
                            // inner padding so the whole pill is tappable.
                            actions.forEach { (label, onClick) ->
                                Text(
                                    text = label,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(pxX(14f, s)))
                                        .background(Color(0xFF26B320))
                                        .noRippleClickable(onClick = onClick)
                                        .padding(horizontal = pxX(16f, s), vertical = pxY(6f, s)),
                                    color = Color.White,
                                    style = TextStyle(fontSize = 14.sp.scaled(s), fontWeight = FontWeight.Medium),
                                )
                            }
                        }
                    }
                }
            }
            item {
                Row(modifier = Modifier.padding(horizontal = pxX(20f, s), vertical = pxY(8f, s)), verticalAlignment = Alignment.CenterVertically) {
                    Image(painterResource(detailIcon), null, Modifier.size(pxX(16f, s)))
                    Text("明细", Modifier.padding(start = pxX(6f, s)), color = Color.White, style = TextStyle(fontSize = 15.sp.scaled(s)))
                }
            }
            // Records are mapped to WalletRecordItem each time the list content is built. items is
            // given no key, so rows are identified by their position.
            items(records.map { it.toItem() }) { WalletRecordRow(it, s) }
            item {
                // Reaching the end of the list asks for the next page while one may remain.
                if (paging.hasMore && records.isNotEmpty()) {
                    // Keyed on records.size. The effect first runs when the footer is composed,
                    // which in a lazy list means it has scrolled into view, and runs again only
                    // after the count changes. With 20 records and hasMore true, showing the
                    // footer loads once; at 40 the key changes and, if the footer is still visible
                    // and hasMore holds, the next page is requested. An empty list never triggers
                    // it, so the first page comes from the route's refresh.
                    LaunchedEffect(records.size) { onLoadMore() }
                }
                // Loading takes priority over empty. While the first load or a further page is
                // pending, the footer shows the loading text; otherwise an empty list shows the
                // no-records text and a filled list shows nothing.
                Text(
                    text = when {
                        isLoading || paging.isLoadingMore -> "加载中..."
                        records.isEmpty() -> "暂无记录"
                        else -> ""
                    },
                    modifier = Modifier.fillMaxWidth().padding(pxY(16f, s)),
                    color = Color(0xFF7E838F),
                    style = TextStyle(fontSize = 12.sp.scaled(s)),
                )
            }
        }
    }
}

/** Gains are shown in green, spending in white. */
private fun ProfileWalletRecord.toItem() = WalletRecordItem(
    title = title,
    recordTime = recordTime,
    value = value,
    accent = if (isPositive) Color(0xFF26B320) else Color.White,
    appName = appName,
)

/**
 * One log row. The title and a grey meta line sit on the left, and the value sits on the right in
 * the accent chosen by toItem.
 */
@Composable
private fun WalletRecordRow(item: WalletRecordItem, scale: Float) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = pxX(20f, scale), vertical = pxY(10f, scale)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width the value does not need, which pushes the
        // value to the right edge.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(pxY(4f, scale))) {
            Text(item.title, color = Color.White, style = TextStyle(fontSize = 14.sp.scaled(scale)))
            // listOfNotNull drops a missing appName or recordTime, so with no appName the line is
            // just the time, with no leading spaces.
            Text(
                text = listOfNotNull(item.appName, item.recordTime).joinToString("  "),
                color = Color(0xFF7E838F),
                style = TextStyle(fontSize = 11.sp.scaled(scale)),
            )
        }
        Text(item.value, color = item.accent, style = TextStyle(fontSize = 16.sp.scaled(scale), fontWeight = FontWeight.Medium))
    }
}

/**
 * One selectable payment channel row. selected only switches the radio image, and bound only
 * decides whether the bind link is shown.
 */
@Composable
private fun WithdrawChannelRow(
    label: String,
    iconRes: Int,
    selected: Boolean,
    bound: Boolean,
    scale: Float,
    onSelect: () -> Unit,
    onBind: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable(onClick = onSelect)
            .padding(horizontal = pxX(20f, scale), vertical = pxY(14f, scale)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(iconRes), null, Modifier.size(pxX(24f, scale)))
        // weight(1f) lets the label take the spare width, which pushes the bind link and the radio
        // to the right end.
        Text(label, Modifier.padding(start = pxX(10f, scale)).weight(1f), color = Color.White, style = TextStyle(fontSize = 15.sp.scaled(scale)))
        if (!bound) {
            Text(
                text = "去绑定",
                modifier = Modifier.padding(end = pxX(12f, scale)).noRippleClickable(onClick = onBind),
                color = Color(0xFF26B320),
                style = TextStyle(fontSize = 13.sp.scaled(scale)),
            )
        }
        // contentDescription is set only for the checked state, so accessibility services announce
        // the selected channel and skip the unchecked icons.
        Image(
            painter = painterResource(if (selected) R.drawable.withdraw_radio_checked else R.drawable.withdraw_radio_unchecked),
            contentDescription = if (selected) "已选择" else null,
            modifier = Modifier.size(pxX(18f, scale)),
        )
    }
}
