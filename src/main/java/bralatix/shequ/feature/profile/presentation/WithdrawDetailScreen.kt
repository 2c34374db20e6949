/*
 * Shows the user's withdrawal history and lets a pending WeChat withdrawal be confirmed in the
 * WeChat app. WithdrawDetailRoute keeps the list, the total and a loading flag as Compose state.
 * It fills them through fetchWithdrawListSafely on first composition, on each later resume and on
 * a 15-second poll, then passes them to the stateless WithdrawDetailScreen and its rows. Before
 * loading or confirming, ensureWxPayConfig copies the WeChat app id and merchant id into the
 * shared PanglePlayletConfig, and openWeChatConfirmReceive reads them from there to build its
 * request.
 */
package bralatix.shequ.feature.profile.presentation

import android.content.Context
import android.util.Log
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dagger.hilt.android.EntryPointAccessors
import bralatix.shequ.R
import bralatix.shequ.core.auth.wechat.WeChatAuthManager
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.core.pangle.PanglePlayletConfig
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import java.net.URLEncoder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.math.min

/**
 * Owns all screen state and side effects. The initial effect, the resume observer and the polling
 * loop all write the same items and totalAmount state, so whichever load finishes last decides
 * what is shown.
 */
@Composable
fun WithdrawDetailRoute(
    onNavigateBack: () -> Unit,
) {
    val context = LocalContext.current
    val applicationContext = context.applicationContext
    // A plain composable cannot take injected parameters, so dependencies come from Hilt entry
    // points. Keying remember on the application context resolves each one once per composition.
    val sessionStore = remember(applicationContext) {
        EntryPointAccessors.fromApplication(
            applicationContext,
            ProfileSessionEntryPoint::class.java,
        ).authSessionStore()
    }
    val api = remember(applicationContext) {
        EntryPointAccessors.fromApplication(
            applicationContext,
            WithdrawDetailApiEntryPoint::class.java,
        ).api()
    }
    val scope = rememberCoroutineScope()
    var items by remember { mutableStateOf<List<WithdrawDetailItem>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    // Holds the already formatted total, such as "30" or "15.50", which the screen shows verbatim.
    // It stays "0" until a load succeeds.
    var totalAmount by remember { mutableStateOf("0") }

    // Only the resume observer calls this. Unlike the first load it never changes isLoading, and a
    // blank token or a failed fetch leaves the previous list and total on screen.
    suspend fun refreshWithdrawList() {
        val session = sessionStore.current()
        if (session.token.isBlank()) {
            return
        }
        // The config is fetched only while the merchant id is still blank. Once a value is stored
        // in PanglePlayletConfig, later loads skip this extra request.
        if (PanglePlayletConfig.wxPayMchId.isBlank()) {
            ensureWxPayConfig(api, session.token)
        }
        val loaded = fetchWithdrawListSafely(api, session.token) ?: return
        items = loaded.first
        totalAmount = loaded.second
    }

    // Runs the initial load once each time the screen enters composition. isLoading is cleared on
    // every exit path, including a blank token or a failed fetch, so the screen falls through to
    // the empty-state text instead of staying on the loading text.
    LaunchedEffect(Unit) {
        val session = sessionStore.current()
        if (session.token.isBlank()) {
            isLoading = false
            return@LaunchedEffect
        }
        if (PanglePlayletConfig.wxPayMchId.isBlank()) {
            ensureWxPayConfig(api, session.token)
        }
        val loaded = fetchWithdrawListSafely(api, session.token)
        if (loaded != null) {
            items = loaded.first
            totalAmount = loaded.second
        }
        isLoading = false
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // An observer added to an already resumed lifecycle receives ON_RESUME at once. This flag
        // swallows that first event so it does not repeat the LaunchedEffect load, and only real
        // returns to the screen, such as coming back from WeChat, trigger a refresh.
        var skipFirst = true
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (skipFirst) {
                    skipFirst = false
                } else {
                    Log.d("WithdrawDetail", "ON_RESUME → refreshing withdraw list")
                    // The refresh runs in the composition scope, so it is cancelled if the screen
                    // leaves composition mid-request.
                    scope.launch { refreshWithdrawList() }
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose, or when lifecycleOwner changes, stops an old observer
        // from launching refreshes.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // The constant key starts one endless loop per composition, which ends only when the effect is
    // cancelled. Each cycle waits 15000 ms first, so the first poll comes 15 s after entry. A tick
    // is skipped unless the lifecycle is at least RESUMED, so nothing is fetched while the screen
    // is in the background.
    LaunchedEffect("withdraw_polling") {
        while (true) {
            delay(15000L)
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                val session = sessionStore.current()
                if (session.token.isNotBlank()) {
                    fetchWithdrawListSafely(api, session.token)?.let {
                        items = it.first
                        totalAmount = it.second
                    }
                }
            }
        }
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = HappyCommunityColors.background,
    ) {
        WithdrawDetailScreen(
            onNavigateBack = onNavigateBack,
            items = items,
            totalAmount = totalAmount,
            isLoading = isLoading,
            onItemClick = { packageInfo ->
                scope.launch {
                    // The merchant id may not be loaded yet when the user taps confirm
                    if (PanglePlayletConfig.wxPayMchId.isBlank()) {
                        // The token is read at tap time, so the current session is used. With a
                        // blank token the config fetch is skipped, and openWeChatConfirmReceive
                        // then shows its missing-merchant toast.
                        val token = sessionStore.current().token
                        if (token.isNotBlank()) {
                            ensureWxPayConfig(api, token)
                        }
                    }
                    // Runs after the awaited config fetch, so when that fetch succeeded the
                    // merchant id read inside is the newly stored one.
                    openWeChatConfirmReceive(applicationContext, packageInfo)
                }
            },
        )
    }
}

/**
 * Fetches the common config and copies the site's WeChat app id and merchant id into the
 * process-wide PanglePlayletConfig. Each value is trimmed and stored only if non-blank, so " wx1 "
 * is stored as "wx1", and a missing field keeps the earlier value. Errors are caught and logged,
 * never rethrown, so callers must check the fields again themselves.
 */
internal suspend fun ensureWxPayConfig(api: HappyCommunityApi, token: String) {
    val result = runCatching { api.fetchCommonConfig(token) }
    result.onSuccess { response ->
        val site = response.data?.site
        val wxAppId = site?.wxAppid?.trim()?.takeIf { it.isNotBlank() }
        if (wxAppId != null) {
            PanglePlayletConfig.wxPayAppId = wxAppId
            Log.d("WithdrawDetail", "wxPayAppId applied: '$wxAppId'")
        }
        val mchId = site?.mchId?.trim()?.takeIf { it.isNotBlank() }
        if (mchId != null) {
            PanglePlayletConfig.wxPayMchId = mchId
            Log.d("WithdrawDetail", "wxPayMchId applied: '$mchId'")
        }
    }
    result.onFailure {
        Log.e("WithdrawDetail", "ensureWxPayConfig failed: ${it.message}", it)
    }
}

/**
 * Turns the server status code into the label shown in a row. Any code outside "0" to "4",
 * including an empty string, gets the fallback label. The row treats code "3" as awaiting
 * confirmation.
 */
private fun mapStatus(status: String): String = when (status) {
    "0" -> "审核中"
    "1" -> "已审批"
    "2" -> "拒绝"
    "3" -> "待确认"
    "4" -> "已打款"
    else -> "未知"
}

/**
 * Colours paired with mapStatus: "0" and "3" share yellow, "1" and "4" share green, and "2" is
 * red. Anything else gets the grey also used for the placeholder text.
 */
private fun mapStatusColor(status: String): Color = when (status) {
    "0" -> Color(0xFFFFC410)
    "1" -> Color(0xFF26B320)
    "2" -> Color(0xFFFF4444)
    "3" -> Color(0xFFFFC410)
    "4" -> Color(0xFF26B320)
    else -> Color(0xFF7E838F)
}

/**
 * Loads the withdrawal records and returns them as display items with the formatted total. It
 * returns null when the call throws, the body has no data, or the code is not 1, and callers treat
 * null as "keep what is shown". Only page "1" with size "100" is requested, so the list and the
 * total cover just that one response.
 */
internal suspend fun fetchWithdrawListSafely(
    api: HappyCommunityApi,
    token: String,
): Pair<List<WithdrawDetailItem>, String>? {
    val result = runCatching {
        api.fetchWithdrawList(token, "1".toRequestBody(), "100".toRequestBody())
    }
    result.onFailure {
        Log.e("WithdrawDetail", "fetchWithdrawList failed: ${it.message}", it)
    }
    val response = result.getOrNull() ?: return null
    val data = response.data ?: return null
    if (response.code != 1) return null
    // The amount strings from the server get the 元 suffix unchanged. Each item keeps both the
    // status label and the raw code, because the row logic tests the raw code.
    val items = data.list.map { item ->
        WithdrawDetailItem(
            orderNo = item.outTradeNo,
            withdrawAmount = "${item.money}元",
            fee = "${item.fee}元",
            actualReceive = "${item.realMoney}元",
            status = mapStatus(item.status),
            statusColor = mapStatusColor(item.status),
            packageInfo = item.packageInfo,
            rawStatus = item.status,
            type = item.type,
        )
    }
    // Amounts that do not parse as numbers count as 0. An empty list sums to 0.0 and shows "0".
    val totalSum = data.list.sumOf { it.money.toDoubleOrNull() ?: 0.0 }
    // Whole sums drop the decimals and other sums get two places. For example, "10" + "20" gives
    // 30.0 and shows "30", while "10" + "5.5" gives 15.5 and shows "15.50". format uses the
    // default locale, so the decimal separator follows the device.
    val formattedTotal = if (totalSum % 1.0 == 0.0) {
        totalSum.toLong().toString()
    } else {
        "%.2f".format(totalSum)
    }
    return items to formattedTotal
}

// ─── Screen ───────────────────────────────────────────────────────────────────

@Composable
private fun WithdrawDetailScreen(
    onNavigateBack: () -> Unit,
    items: List<WithdrawDetailItem>,
    totalAmount: String,
    isLoading: Boolean,
    onItemClick: (packageInfo: String) -> Unit,
) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F1116)),
    ) {
        // Sizes are measured against a 375 by 812 design frame. On a 390 by 844 dp screen,
        // widthScale is 1.04 and heightScale is about 1.039. Fonts use the smaller of the two, so
        // text grows no faster than either dimension.
        val widthScale = maxWidth.value / 375f
        val heightScale = maxHeight.value / 812f
        val scale = min(widthScale, heightScale)

        // The whole page scrolls as one Column rather than a lazy list, so every loaded record is
        // composed at once.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(
                    start = pxX(15f, widthScale),
                    end = pxX(15f, widthScale),
                    top = pxY(14f, heightScale),
                    bottom = pxY(24f, heightScale),
                ),
        ) {
            // Top bar
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(pxY(32f, heightScale)),
            ) {
                // The end padding sits inside the 24 size, so the drawn arrow is narrower than its
                // box.
                Image(
                    painter = painterResource(R.drawable.common_nav_back),
                    contentDescription = "返回",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(pxX(24f, widthScale))
                        .padding(end = pxX(8f, widthScale)),
                )
                // This transparent box is drawn after the icon, so it sits on top and takes the
                // tap. At 32 wide it gives a larger target than the visible arrow.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(pxX(32f, widthScale))
                        .noRippleClickable(onClick = onNavigateBack),
                )
                Text(
                    text = "提现明细",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 16.sp.scaled(scale),
                        fontWeight = FontWeight.Bold,
                    ),
                )
            }

            Spacer(modifier = Modifier.height(pxY(24f, heightScale)))

            // Total withdrawal card
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(pxY(95f, heightScale))
                    .clip(RoundedCornerShape(pxX(8f, widthScale))),
            ) {
                // matchParentSize fits the background to the card without changing the card's
                // measured size. Crop fills the 95-high rounded card and trims any overflow.
                Image(
                    painter = painterResource(R.drawable.withdraw_detail_card_bg),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop,
                )
                // SpaceBetween pins the caption to the top of the padded card and the total to the
                // bottom.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = pxX(15f, widthScale), vertical = pxY(16f, heightScale)),
                    verticalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text(
                        text = "提现金额（元）",
                        color = Color.White.copy(alpha = 0.88f),
                        style = TextStyle(fontSize = 12.sp.scaled(scale)),
                    )
                    // Shows totalAmount as given, so it reflects only the records that were
                    // loaded.
                    Text(
                        text = totalAmount,
                        color = Color.White,
                        style = TextStyle(
                            fontSize = 28.sp.scaled(scale),
                            fontWeight = FontWeight.Medium,
                        ),
                    )
                }
            }

            Spacer(modifier = Modifier.height(pxY(20f, heightScale)))

            // Withdrawal detail header
            Row(
                modifier = Modifier.padding(bottom = pxY(12f, heightScale)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Image(
                    painter = painterResource(R.drawable.withdraw_detail_icon_money),
                    contentDescription = null,
                    modifier = Modifier.size(pxX(17f, widthScale)),
                )
                Spacer(modifier = Modifier.width(pxX(6f, widthScale)))
                Text(
                    text = "提现明细",
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 15.sp.scaled(scale),
                        fontWeight = FontWeight.Medium,
                    ),
                )
            }

            // Items list
            if (isLoading) {
                // Loading takes precedence over emptiness. The empty-state text appears only after
                // the first load finishes with no records, and that includes a failed load.
                Text(
                    text = "加载中...",
                    modifier = Modifier.padding(vertical = pxY(16f, heightScale)),
                    color = Color(0xFF7E838F),
                    style = TextStyle(fontSize = 13.sp.scaled(scale)),
                )
            } else if (items.isEmpty()) {
                Text(
                    text = "暂无提现记录",
                    modifier = Modifier.padding(vertical = pxY(16f, heightScale)),
                    color = Color(0xFF7E838F),
                    style = TextStyle(fontSize = 13.sp.scaled(scale)),
                )
            } else {
                // Each record becomes a WithdrawDetailRow. The click callback is passed down
                // unchanged, and only rows that pass canConfirm use it.
                items.forEach { item ->
                    WithdrawDetailRow(
                        item = item,
                        widthScale = widthScale,
                        heightScale = heightScale,
                        fontScale = scale,
                        onItemClick = onItemClick,
                    )
                }
            }
        }
    }
}

@Composable
private fun WithdrawDetailRow(
    item: WithdrawDetailItem,
    widthScale: Float,
    heightScale: Float,
    fontScale: Float,
    onItemClick: (packageInfo: String) -> Unit,
) {
    // A row can be confirmed only if all three hold: type "wx", raw status "3" and non-blank
    // packageInfo. A status-"3" record of another type, or without package info, still shows the
    // chip but cannot be tapped.
    val canConfirm = item.type == "wx" && item.rawStatus == "3" && item.packageInfo.isNotBlank()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = pxY(10f, heightScale)),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "订单号：${item.orderNo}",
                color = Color.White.copy(alpha = 0.6f),
                style = TextStyle(fontSize = 12.sp.scaled(fontScale)),
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(pxX(8f, widthScale)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Status "3" gets a filled chip in the status colour with dark text. Every other
                // status shows as plain coloured text.
                if (item.rawStatus == "3") {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(pxX(2f, widthScale)))
                            .background(item.statusColor)
                            .then(
                                if (canConfirm) Modifier.noRippleClickable {
                                    // Passes the raw package string; openWeChatConfirmReceive does
                                    // the URL encoding.
                                    onItemClick(item.packageInfo)
                                } else Modifier,
                            )
                            .padding(horizontal = pxX(8f, widthScale), vertical = pxY(4f, heightScale)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = item.status,
                            color = Color(0xFF161E31),
                            style = TextStyle(
                                fontSize = 13.sp.scaled(fontScale),
                                fontWeight = FontWeight.Medium,
                            ),
                        )
                    }
                } else {
                    Text(
                        text = item.status,
                        color = item.statusColor,
                        style = TextStyle(
                            fontSize = 12.sp.scaled(fontScale),
                            fontWeight = FontWeight.Medium,
                        ),
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(pxY(6f, heightScale)))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = "提现",
                color = Color.White.copy(alpha = 0.88f),
                style = TextStyle(fontSize = 13.sp.scaled(fontScale)),
            )
            Spacer(modifier = Modifier.width(pxX(4f, widthScale)))
            Text(
                text = item.withdrawAmount,
                color = Color.White,
                style = TextStyle(
                    fontSize = 13.sp.scaled(fontScale),
                    fontWeight = FontWeight.Medium,
                ),
            )
            Spacer(modifier = Modifier.width(pxX(12f, widthScale)))
            Box(
                modifier = Modifier
                    .size(pxX(1f, widthScale), pxY(10f, heightScale))
                    .background(Color.White.copy(alpha = 0.15f)),
            )
            Spacer(modifier = Modifier.width(pxX(12f, widthScale)))
            Text(
                text = "手续费",
                color = Color.White.copy(alpha = 0.6f),
                style = TextStyle(fontSize = 12.sp.scaled(fontScale)),
            )
            Spacer(modifier = Modifier.width(pxX(4f, widthScale)))
            Text(
                text = item.fee,
                color = Color.White.copy(alpha = 0.88f),
                style = TextStyle(fontSize = 12.sp.scaled(fontScale)),
            )
            // The weighted spacer takes all leftover width, which pushes the actual-receive pair
            // to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "实际到账",
                color = Color.White.copy(alpha = 0.6f),
                style = TextStyle(fontSize = 12.sp.scaled(fontScale)),
            )
            Spacer(modifier = Modifier.width(pxX(4f, widthScale)))
            Text(
                text = item.actualReceive,
                color = Color(0xFF26B320),
                style = TextStyle(
                    fontSize = 13.sp.scaled(fontScale),
                    fontWeight = FontWeight.Bold,
                ),
            )
        }

        Spacer(modifier = Modifier.height(pxY(10f, heightScale)))

        // A one-unit divider closes each row, the last row included.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(pxY(1f, heightScale))
                .background(Color.White.copy(alpha = 0.06f)),
        )
    }
}

// ─── WeChat Payment Confirmation ─────────────────────────────────────────────

/**
 * Opens WeChat's confirm-receipt UI for a pending wx withdrawal.
 * @param packageInfo value of the [packageInfo] field from the withdrawal record.
 */
internal fun openWeChatConfirmReceive(context: Context, packageInfo: String) {
    // When no app id is stored, the literal "YOUR_WECHAT_APP_ID" is used, and the check below
    // tests for it to choose how the API object is obtained.
    val appId = PanglePlayletConfig.wxPayAppId.ifBlank { "YOUR_WECHAT_APP_ID" }
    val mchId = PanglePlayletConfig.wxPayMchId
    // The query needs a merchant id, so without one the function stops here with a toast. Callers
    // run ensureWxPayConfig first to fill it.
    if (mchId.isBlank()) {
        Toast.makeText(context, "商户号未配置，请联系客服", Toast.LENGTH_SHORT).show()
        return
    }

    // With the fallback app id, the API object comes from WeChatAuthManager.ensureApi, and a null
    // result stops with a toast. Otherwise a new API object is created for the configured app id
    // and registered with it before use.
    val wxApi = if (appId == "YOUR_WECHAT_APP_ID") {
        WeChatAuthManager.ensureApi(context)
            ?: run {
                Toast.makeText(context, "微信未初始化，请稍后重试", Toast.LENGTH_SHORT).show()
                return
            }
    } else {
        WXAPIFactory.createWXAPI(context, appId, true).apply { registerApp(appId) }
    }
    // The checks run in order: installed, then version, then send. Each failed check shows its own
    // toast and returns.
    if (!wxApi.isWXAppInstalled) {
        Toast.makeText(context, "未检测到微信，请先安装微信客户端", Toast.LENGTH_SHORT).show()
        return
    }
    // The request is sent only when the installed WeChat reports a support level of at least this
    // threshold.
    if (wxApi.wxAppSupportAPI < 671100211) {
        Toast.makeText(context, "微信版本过低，请先更新微信", Toast.LENGTH_SHORT).show()
        return
    }

    // The package value is placed inside a query joined with ampersands, so it is URL-encoded.
    // Otherwise an & or = inside it would split the parameters.
    val encodedPackage = URLEncoder.encode(packageInfo, "UTF-8")
    val req = WXOpenBusinessView.Req().apply {
        businessType = "requestMerchantTransfer"
        // The query joins mchId, appId and package as key=value pairs separated by &.
        query = "mchId=$mchId&appId=$appId&package=$encodedPackage"
    }
    // A false result shows a toast. This function never receives the confirmation result; the list
    // picks up status changes through the resume refresh or the polling loop.
    val sent = wxApi.sendReq(req)
    if (!sent) {
        Toast.makeText(context, "唤起微信失败", Toast.LENGTH_SHORT).show()
    }
}
