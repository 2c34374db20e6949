/*
 * Compose routes for the personal-centre settings: the side drawer, personal info, referral
 * binding, account security, Alipay and WeChat payout binding, feedback and about pages, along
 * with the shared building blocks they use. Each sub-page draws inside ProfileSubPage, which
 * computes one scale factor from the screen size and hands it to the content lambda; the helpers
 * size everything from that factor through pxX, pxY and scaled. Routes that take a
 * ProfileViewModel collect its uiState, and most of them pass its one-shot toast message through
 * ProfileToastEffect, which hands it back as consumed. Actions call view-model methods and pass
 * success callbacks, so navigation or closing an editor happens only after the view model reports
 * success.
 */
package bralatix.shequ.feature.profile.presentation

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.BuildConfig
import bralatix.shequ.R
import bralatix.shequ.app.navigation.findActivity
import bralatix.shequ.core.auth.wechat.WeChatAuthManager
import bralatix.shequ.core.auth.wechat.WeChatAuthResult
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import coil3.compose.AsyncImage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The settings drawer opened from the header: a panel on the right over a backdrop that closes it.
 * Clearing the cache empties the app's cache folder in place.
 */
@Composable
fun ProfileDrawerRoute(
    onBack: () -> Unit,
    onPersonalInfo: () -> Unit,
    onReferral: () -> Unit,
    onAccountSecurity: () -> Unit,
    onFeedbackHelp: () -> Unit,
    onAboutHappyCommunity: () -> Unit,
    onPrivacyPolicy: () -> Unit,
) {
    // The composition's context is captured so the clear-cache handler can reach cacheDir and show
    // a toast.
    val context = LocalContext.current
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // The smaller of the two axis factors against the 375×812 frame is used, so the layout
        // fits both ways. On a 390×844 screen, 390/375 = 1.04 and 844/812 ≈ 1.039, so s ≈ 1.039.
        val s = minOf(maxWidth.value / 375f, maxHeight.value / 812f)
        // The backdrop covers the whole screen, and a tap anywhere on it calls onBack, which
        // closes the drawer.
        Image(
            painter = painterResource(R.drawable.profile_drawer_backdrop),
            contentDescription = null,
            modifier = Modifier.fillMaxSize().noRippleClickable(onClick = onBack),
            contentScale = ContentScale.Crop,
        )
        // The panel is placed after the backdrop in the Box, so it is drawn on top of it. It is
        // anchored to the right edge at 280 design units wide and runs the full height.
        Column(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .width(pxX(280f, s))
                .background(HappyCommunityColors.background)
                .noRippleClickable(onClick = {})
                .statusBarsPadding()
                .padding(top = pxY(24f, s)),
        ) {
            // Each row only forwards to its navigation callback; the rows appear in the order they
            // are called here.
            ProfileSettingsRow("个人信息", s, iconRes = R.drawable.profile_drawer_personal_info, onClick = onPersonalInfo)
            ProfileSettingsRow("推荐码", s, iconRes = R.drawable.profile_drawer_referral_code, onClick = onReferral)
            ProfileSettingsRow("账号与安全", s, iconRes = R.drawable.profile_drawer_account_security, onClick = onAccountSecurity)
            ProfileSettingsRow("反馈与帮助", s, iconRes = R.drawable.profile_drawer_feedback_help, onClick = onFeedbackHelp)
            ProfileSettingsRow("关于欢乐社区", s, iconRes = R.drawable.profile_drawer_about, onClick = onAboutHappyCommunity)
            ProfileSettingsRow("隐私政策", s, iconRes = R.drawable.profile_drawer_privacy_policy, onClick = onPrivacyPolicy)
            // listFiles returns null when the folder cannot be listed. In that case nothing is
            // deleted, but the success toast still shows.
            ProfileSettingsRow("清除缓存", s, iconRes = R.drawable.profile_drawer_clear_cache, onClick = {
                context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                Toast.makeText(context, "缓存已清除", Toast.LENGTH_SHORT).show()
            })
        }
    }
}

/**
 * Personal info: the avatar (tap to pick a new one), nickname and WeChat (tap to edit), phone and
 * id, and logout.
 */
@Composable
fun ProfilePersonalInfoRoute(
    onBack: () -> Unit,
    onLogout: () -> Unit,
) {
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the user info is refreshed once when the page enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit) { viewModel.refreshUserInfo() }
    // Toasts raised by the view model, for example from uploads or profile saves, are shown here
    // and then consumed.
    ProfileToastEffect(uiState.toastMessage, viewModel::consumeToastMessage)

    // The upload needs a file, so the picked image is copied into the cache folder first. A failed
    // copy leaves no file, which the upload reports as an invalid image.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // The job runs in the composition's scope, so leaving the page cancels a copy or upload
        // that is still in progress.
        scope.launch {
            // The file name is fixed, so each pick replaces the file left by the previous one.
            val file = File(context.cacheDir, "avatar_upload.jpg")
            withContext(Dispatchers.IO) {
                // The old file is deleted first, so a failed copy cannot send an earlier image.
                file.delete()
                runCatching {
                    // openInputStream may return null. In that case nothing is written, and the
                    // file stays absent.
                    context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                }.onFailure { file.delete() }
            }
            // Runs after the IO block has finished, back on the scope's dispatcher, whether or not
            // the copy succeeded.
            viewModel.uploadAvatarFile(file)
        }
    }
    // editing is null while no editor is open. Both values use plain remember, so an open editor
    // and its draft do not survive a configuration change.
    var editing by remember { mutableStateOf<EditableField?>(null) }
    var draft by remember { mutableStateOf("") }
    val info = uiState.userInfo

    ProfileSubPage("个人信息", onBack) { s ->
        Box(modifier = Modifier.fillMaxWidth().padding(vertical = pxY(20f, s)), contentAlignment = Alignment.Center) {
            Box(modifier = Modifier.size(pxX(72f, s)).noRippleClickable { pickImage.launch("image/*") }) {
                val avatarModifier = Modifier.matchParentSize().clip(CircleShape)
                // Falls back to the bundled avatar when the user info is missing or its avatar URL
                // is null or blank.
                if (info?.avatarUrl.isNullOrBlank()) {
                    Image(painterResource(R.drawable.profile_personal_avatar), "头像", avatarModifier)
                } else {
                    AsyncImage(model = info?.avatarUrl, contentDescription = "头像", modifier = avatarModifier, contentScale = ContentScale.Crop)
                }
                // The edit badge is drawn after the avatar, so it sits over the avatar's
                // bottom-right corner.
                Image(
                    painter = painterResource(R.drawable.profile_personal_avatar_edit),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.BottomEnd).size(pxX(20f, s)),
                )
            }
        }
        // A tap opens the editor for this field and starts the draft from the current value.
        // Tapping the other editable row switches the field and replaces the draft.
        ProfileSettingsRow("昵称", s, value = info?.nickname.orEmpty(), onClick = {
            editing = EditableField.Nickname
            draft = info?.nickname.orEmpty()
        })
        ProfileSettingsRow("微信号", s, value = info?.wx.orEmpty(), onClick = {
            editing = EditableField.WeChat
            draft = info?.wx.orEmpty()
        })
        // Phone and ID rows have no onClick, so they show no arrow and cannot be tapped.
        ProfileSettingsRow("手机号", s, value = info?.mobile.orEmpty())
        // Shows nothing when there is no info or the id is 0 or below. An id of 1024 shows as
        // "1024".
        ProfileSettingsRow("ID", s, value = info?.id?.takeIf { it > 0L }?.toString().orEmpty())
        // A single editor appears below the rows and applies to whichever field was last tapped.
        editing?.let { field ->
            val isNickname = field == EditableField.Nickname
            ProfileInputField(draft, { draft = it }, if (isNickname) "请输入昵称" else "请输入微信号", s)
            ProfilePrimaryButton("保存", s) {
                // The editor closes only when the change is saved.
                val onResult: (Boolean, String) -> Unit = { ok, _ -> if (ok) editing = null }
                if (isNickname) viewModel.updateProfile(nickname = draft, onResult = onResult)
                else viewModel.updateProfile(wx = draft, onResult = onResult)
            }
        }
        // The spacer takes the leftover height of ProfileSubPage's column, which pushes the logout
        // button to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        // Logout is passed straight to the caller's callback; no view-model call is made here.
        ProfilePrimaryButton("退出登录", s, onClick = onLogout)
    }
}

/** Binds the superior by referral code or phone number, then opens the mentor page. */
@Composable
fun ProfileReferralCodeRoute(
    onBack: () -> Unit,
    onMentor: () -> Unit,
) {
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    ProfileToastEffect(uiState.toastMessage, viewModel::consumeToastMessage)
    // rememberSaveable keeps the typed code across configuration changes.
    var code by rememberSaveable { mutableStateOf("") }
    ProfileSubPage("推荐码", onBack) { s ->
        ProfileInputField(code, { code = it }, "请输入推荐码或上级手机号", s)
        // busy only lowers the button's alpha, so taps are still delivered while a bind is
        // running.
        ProfilePrimaryButton("绑定", s, busy = uiState.isBindingSuperior) {
            // onMentor is the success callback, so the mentor page opens only after the bind
            // succeeds.
            viewModel.bindSuperior(code, onSuccess = onMentor)
        }
    }
}

/**
 * The identity and payout accounts on record (masked, refreshed on entry), and account
 * cancellation, which logs out once the server confirms it.
 */
@Composable
fun ProfileAccountSecurityRoute(
    onBack: () -> Unit,
    onBindAlipay: () -> Unit,
    onBindWeChat: () -> Unit,
    onLogout: () -> Unit,
) {
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The rows read the session flow, not uiState, so they update whenever the session changes.
    val session by viewModel.authSessionFlow.collectAsStateWithLifecycle()
    // Keyed on Unit, so the ID-card details load once on entry.
    LaunchedEffect(Unit) { viewModel.loadIdcardDetail() }
    ProfileToastEffect(uiState.toastMessage, viewModel::consumeToastMessage)
    var confirmCancel by remember { mutableStateOf(false) }

    ProfileSubPage("账号与安全", onBack) { s ->
        ProfileSettingsRow("真实姓名", s, value = session.maskedName.ifBlank { "未认证" })
        ProfileSettingsRow("身份证号", s, value = session.maskedIdNumber.ifBlank { "未认证" })
        ProfileSettingsRow("支付宝", s, value = session.boundAlipayAccount.ifBlank { "未绑定" }, onClick = onBindAlipay)
        // Only whether an openid exists is shown, never the openid itself.
        ProfileSettingsRow("微信", s, value = if (session.boundWxOpenid.isNotBlank()) "已绑定" else "未绑定", onClick = onBindWeChat)
        ProfileSettingsRow("注销账号", s, onClick = { confirmCancel = true })
    }
    // The dialog is emitted after the sub-page in this same composable, so it appears over it.
    if (confirmCancel) {
        // Confirming closes the dialog before calling cancelAccount. onLogout runs only when the
        // server reports success; on failure the user stays on this page.
        AlertDialog(
            onDismissRequest = { confirmCancel = false },
            title = { Text("注销账号") },
            text = { Text("注销后账号数据将无法恢复，确定注销吗？") },
            confirmButton = {
                TextButton(onClick = {
                    confirmCancel = false
                    viewModel.cancelAccount { ok, _ -> if (ok) onLogout() }
                }) { Text("确定注销") }
            },
            dismissButton = { TextButton(onClick = { confirmCancel = false }) { Text("取消") } },
        )
    }
}

/**
 * Binds the Alipay payout account. Name and ID number start from the masked values on record;
 * the view model fills masked values back from the real ones it holds.
 */
@Composable
fun ProfileBindAlipayRoute(
    onBack: () -> Unit,
    onPrivacy: () -> Unit,
) {
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The session snapshot is taken once per composition through remember, so later session
    // changes do not reset the prefilled fields.
    val session = remember { viewModel.authSessionSnapshot() }
    ProfileToastEffect(uiState.toastMessage, viewModel::consumeToastMessage)
    var account by rememberSaveable { mutableStateOf("") }
    // The session value is used only as the initial value; after a restore, the saved text wins
    // over it.
    var name by rememberSaveable { mutableStateOf(session.maskedName) }
    var idNumber by rememberSaveable { mutableStateOf(session.maskedIdNumber) }
    ProfileSubPage("绑定支付宝", onBack) { s ->
        ProfileInputField(account, { account = it }, "请输入支付宝账号", s)
        ProfileIdentityFields(name, { name = it }, idNumber, { idNumber = it }, s, onPrivacy)
        ProfilePrimaryButton("确认绑定", s, busy = uiState.isBindingAccount) {
            // onBack is the success callback, so the page closes only after the bind succeeds.
            viewModel.bindAlipay(account, name, idNumber, onSuccess = onBack)
        }
    }
}

/**
 * Binds the WeChat payout account: WeChat authorisation gives a code, exchanged for the openid,
 * then the openid is bound with the real name and ID number.
 */
@Composable
fun ProfileBindWeChatRoute(
    onBack: () -> Unit,
    onPrivacy: () -> Unit,
) {
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val session by viewModel.authSessionFlow.collectAsStateWithLifecycle()
    val context = LocalContext.current
    ProfileToastEffect(uiState.toastMessage, viewModel::consumeToastMessage)
    // Like the Alipay page, the name and ID fields start from the masked session values, and later
    // session changes do not replace them.
    var name by rememberSaveable { mutableStateOf(session.maskedName) }
    var idNumber by rememberSaveable { mutableStateOf(session.maskedIdNumber) }
    // The row reads as authorised when this visit has already exchanged a code for a pending
    // openid, or when the session already holds a bound one.
    val authorized = uiState.pendingWxOpenid.isNotBlank() || session.boundWxOpenid.isNotBlank()
    // Authorisation needs an Activity; if findActivity returns null, the tap does nothing. A
    // success code goes to exchangeWeChatOpenid, while cancel and failure only show their
    // messages.
    ProfileSubPage("绑定微信", onBack) { s ->
        ProfileSettingsRow("微信账号", s, value = if (authorized) "已授权" else "绑定微信账号", onClick = {
            val activity = context.findActivity() ?: return@ProfileSettingsRow
            WeChatAuthManager.requestAuth(activity) { result ->
                when (result) {
                    is WeChatAuthResult.Success -> viewModel.exchangeWeChatOpenid(result.code)
                    is WeChatAuthResult.Cancel -> Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
                    is WeChatAuthResult.Failure -> Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
        ProfileIdentityFields(name, { name = it }, idNumber, { idNumber = it }, s, onPrivacy)
        ProfilePrimaryButton("确认绑定", s, busy = uiState.isBindingAccount) {
            // Only the name and ID number are passed here; no openid is given to bindWeChat.
            viewModel.bindWeChat(name, idNumber, onSuccess = onBack)
        }
    }
}

/** Help text and the customer-service WeChat, copied on tap. */
@Composable
fun ProfileFeedbackHelpRoute(onBack: () -> Unit) {
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val session by viewModel.authSessionFlow.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    // Keyed on Unit and checked once on entry: the fetch runs only when the session has no
    // customer-service WeChat yet.
    LaunchedEffect(Unit) {
        if (session.kefuWx.isBlank()) viewModel.refreshKefuWx()
    }
    // The session value comes first, then the view-model value. When both are blank, the row shows
    // the loading text.
    val kefuWx = session.kefuWx.ifBlank { uiState.kefuWx }
    ProfileSubPage("反馈与帮助", onBack) { s ->
        Image(
            painter = painterResource(R.drawable.profile_feedback_banner),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().padding(pxX(15f, s)),
            contentScale = ContentScale.FillWidth,
        )
        Box(modifier = Modifier.padding(horizontal = pxX(20f, s))) {
            AboutParagraph("使用中遇到问题或有任何建议，请添加客服微信反馈，我们会尽快处理。", s)
        }
        // The tap copies only a non-blank id; with nothing loaded it shows the not-configured
        // toast instead.
        ProfileSettingsRow("客服微信", s, value = kefuWx.ifBlank { "加载中..." }, onClick = {
            if (kefuWx.isBlank()) {
                Toast.makeText(context, "客服微信暂未配置", Toast.LENGTH_SHORT).show()
            } else {
                clipboardManager.setText(AnnotatedString(kefuWx))
                Toast.makeText(context, "已复制微信号", Toast.LENGTH_SHORT).show()
            }
        })
    }
}

/** The app name and version, in the About section style. */
@Composable
fun ProfileAboutHappyCommunityRoute(onBack: () -> Unit) {
    ProfileSubPage("关于欢乐社区", onBack) { s ->
        Column(
            modifier = Modifier.padding(horizontal = pxX(20f, s), vertical = pxY(16f, s)),
            verticalArrangement = Arrangement.spacedBy(pxY(12f, s)),
        ) {
            AboutSectionTitle("欢乐社区", s)
            // VERSION_NAME is fixed at build time, so the text is the build's version, for example
            // "当前版本：V1.2.0".
            AboutParagraph("当前版本：V${BuildConfig.VERSION_NAME}", s)
        }
    }
}

/** 17sp bold white title with a 3dp green bar on its left. */
@Composable
private fun AboutSectionTitle(text: String, scale: Float) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The bar's width is a fixed 3dp, while its height scales with the page.
        Box(modifier = Modifier.width(3.dp).height(pxY(16f, scale)).background(Color(0xFF26B320)))
        Text(
            text = text,
            modifier = Modifier.padding(start = pxX(8f, scale)),
            color = Color.White,
            style = TextStyle(fontSize = 17.sp.scaled(scale), fontWeight = FontWeight.Bold),
        )
    }
}

/** 14sp body text, white at 82% alpha, line height 24. */
@Composable
private fun AboutParagraph(text: String, scale: Float) {
    Text(
        text = text,
        color = Color.White.copy(alpha = 0.82f),
        style = TextStyle(fontSize = 14.sp.scaled(scale), lineHeight = 24.sp.scaled(scale)),
    )
}

/**
 * Name and ID inputs plus the privacy notice. It has no container of its own, so the three pieces
 * stack in the caller's column.
 */
@Composable
private fun ProfileIdentityFields(
    name: String,
    onNameChange: (String) -> Unit,
    idNumber: String,
    onIdNumberChange: (String) -> Unit,
    scale: Float,
    onPrivacy: () -> Unit,
) {
    ProfileInputField(name, onNameChange, "请输入真实姓名", scale)
    ProfileInputField(idNumber, onIdNumberChange, "请输入身份证号", scale)
    // The whole notice line is tappable and calls onPrivacy.
    Text(
        text = "绑定即表示同意《隐私政策》",
        modifier = Modifier
            .padding(horizontal = pxX(15f, scale), vertical = pxY(8f, scale))
            .noRippleClickable(onClick = onPrivacy),
        color = Color(0xFF7E838F),
        style = TextStyle(fontSize = 12.sp.scaled(scale)),
    )
}

/**
 * A personal-centre sub-page: back arrow, centred title and an optional text action on the right,
 * above the content. Sizes follow the 375×812 design frame through the smaller axis factor.
 */
@Composable
internal fun ProfileSubPage(
    title: String,
    onBack: () -> Unit,
    action: Pair<String, () -> Unit>? = null,
    content: @Composable ColumnScope.(scale: Float) -> Unit,
) {
    Surface(modifier = Modifier.fillMaxSize(), color = HappyCommunityColors.background) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // Same factor as the drawer: the smaller of width/375 and height/812.
            val s = minOf(maxWidth.value / 375f, maxHeight.value / 812f)
            Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                // The top bar is 44 design units high, and all three children are aligned inside
                // it independently.
                Box(modifier = Modifier.fillMaxWidth().height(pxY(44f, s))) {
                    Image(
                        painter = painterResource(R.drawable.common_nav_back),
                        contentDescription = "返回",
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = pxX(15f, s))
                            .size(pxX(24f, s))
                            .noRippleClickable(onClick = onBack),
                    )
                    // The title is centred on the whole bar, so its position does not depend on
                    // whether an action is shown.
                    Text(
                        text = title,
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        style = TextStyle(fontSize = 17.sp.scaled(s), fontWeight = FontWeight.Medium),
                    )
                    action?.let { (label, onClick) ->
                        Text(
                            text = label,
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = pxX(15f, s))
                                .noRippleClickable(onClick = onClick),
                            color = Color(0xFF7E838F),
                            style = TextStyle(fontSize = 14.sp.scaled(s)),
                        )
                    }
                }
                // Content runs in this Column's scope, which is why callers can use
                // Modifier.weight(1f) to fill the remaining height.
                content(s)
            }
        }
    }
}

/** Shows each toast message once, blank ones silently, then hands it back as consumed. */
@Composable
internal fun ProfileToastEffect(message: String?, onConsumed: () -> Unit) {
    val context = LocalContext.current
    // The effect reruns only when the message value changes. A repeat of the same text shows again
    // only if the owner resets the message through onConsumed in between.
    LaunchedEffect(message) {
        if (message == null) return@LaunchedEffect
        if (message.isNotBlank()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
        // Blank messages are consumed too, so they do not stay pending.
        onConsumed()
    }
}

/** A single-line input on a dark rounded card, with a grey placeholder while empty. */
@Composable
internal fun ProfileInputField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    scale: Float,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    // The modifier order gives an outer margin of 15 by 6, then the rounded dark card, then 14
    // units of inner padding around the text. decorationBox draws the placeholder under the cursor
    // while the value is empty.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        textStyle = TextStyle(color = Color.White, fontSize = 15.sp.scaled(scale)),
        cursorBrush = SolidColor(Color(0xFF26B320)),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pxX(15f, scale), vertical = pxY(6f, scale))
            .clip(RoundedCornerShape(pxX(8f, scale)))
            .background(Color(0xFF23252B))
            .padding(horizontal = pxX(14f, scale), vertical = pxY(14f, scale)),
        decorationBox = { inner ->
            if (value.isEmpty()) {
                Text(placeholder, color = Color(0xFF7E838F), style = TextStyle(fontSize = 15.sp.scaled(scale)))
            }
            inner()
        },
    )
}

/** The green full-width button; while busy it is dimmed. */
@Composable
internal fun ProfilePrimaryButton(
    text: String,
    scale: Float,
    busy: Boolean = false,
    onClick: () -> Unit,
) {
    // The outer padding acts as a margin, so only the rounded green pill responds to taps. The
    // inner vertical padding of 12 is what sets the button's height around the text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pxX(15f, scale), vertical = pxY(12f, scale))
            .clip(RoundedCornerShape(pxX(22f, scale)))
            .background(Color(0xFF26B320).copy(alpha = if (busy) 0.5f else 1f))
            .noRippleClickable(onClick = onClick)
            .padding(vertical = pxY(12f, scale)),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, style = TextStyle(fontSize = 16.sp.scaled(scale), fontWeight = FontWeight.Medium))
    }
}

/** A settings row: optional icon, label, a grey value on the right, and an arrow when tappable. */
@Composable
internal fun ProfileSettingsRow(
    label: String,
    scale: Float,
    value: String = "",
    iconRes: Int? = null,
    onClick: (() -> Unit)? = null,
) {
    // The click handler is attached only when onClick is given, and before the padding, so the
    // whole padded row is the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.noRippleClickable(onClick = onClick) else Modifier)
            .padding(horizontal = pxX(20f, scale), vertical = pxY(16f, scale)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (iconRes != null) {
            Image(painterResource(iconRes), null, Modifier.padding(end = pxX(12f, scale)).size(pxX(20f, scale)))
        }
        // The label takes the remaining width, so the value is pushed to the right and cut with an
        // ellipsis when long.
        Text(label, Modifier.weight(1f), color = Color.White, style = TextStyle(fontSize = 15.sp.scaled(scale)))
        Text(
            text = value,
            color = Color(0xFF7E838F),
            style = TextStyle(fontSize = 14.sp.scaled(scale)),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (onClick != null) {
            Image(
                painter = painterResource(R.drawable.profile_drawer_arrow),
                contentDescription = null,
                modifier = Modifier.padding(start = pxX(6f, scale)).size(pxX(12f, scale)),
            )
        }
    }
}
