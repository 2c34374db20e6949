/*
 * Renders the profile feature's full-screen popups for the mentor, fans, customer-service WeChat
 * and version-update views, each drawn over a blurred, dimmed backdrop. Each public route wraps a
 * private screen in a Surface. Every screen goes through ProfilePopupScaffold, which turns the
 * available size into scale factors against a 375 x 812 design screen and passes them to a
 * CenterPopupCard. The card's rows, labels and buttons are placed with pxX and pxY offsets in
 * design pixels. The mentor route fetches mentor info on entry, then turns each toastMessage into
 * a toast and possibly a jump to mentor detail. The service route reads the WeChat id from the
 * auth session and falls back to the view model.
 */
package bralatix.shequ.feature.profile.presentation

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dagger.hilt.android.EntryPointAccessors
import bralatix.shequ.R
import bralatix.shequ.core.auth.AuthSession
import bralatix.shequ.core.ui.component.HappyCommunityBackground
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import bralatix.shequ.feature.profile.domain.model.ProfileMentorInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * Mentor popup entry point: loads mentor info and, depending on the reply message, either stays on
 * the popup or moves on to the mentor detail screen.
 */
@Composable
fun ProfileMentorPopupRoute(
    onNavigateBack: () -> Unit,
    onNavigateToMentorDetail: () -> Unit,
) {
    // hiltViewModel() with default arguments is scoped to the nearest ViewModelStoreOwner, so this
    // instance and its uiState belong to this destination.
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // The Unit key runs the fetch once when the route enters composition, not on every
    // recomposition; results come back through uiState.
    LaunchedEffect(Unit) {
        viewModel.fetchMentorInfo()
    }

    // Keyed on the message, so each new non-null message runs this block once. Every non-null path
    // calls consumeToastMessage, which lets the view model clear the message before the next one
    // arrives.
    LaunchedEffect(uiState.toastMessage) {
        val message = uiState.toastMessage ?: return@LaunchedEffect
        // Blank or "no mentor" style messages lead to mentor detail. For example, "" shows no
        // toast and navigates, and a message containing one of the keywords shows a toast and then
        // navigates. Any other text only shows a toast. The message is consumed before
        // onNavigateToMentorDetail runs.
        if (shouldNavigateToMentorDetail(message)) {
            if (message.isNotBlank()) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
            viewModel.consumeToastMessage()
            onNavigateToMentorDetail()
            return@LaunchedEffect
        }
        if (message.isNotBlank()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
        viewModel.consumeToastMessage()
    }

    // Fills the screen with the theme background under the popup, so nothing from the previous
    // screen shows through while the backdrop layers draw.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = HappyCommunityColors.background,
    ) {
        MentorPopupScreen(
            mentorInfo = uiState.mentorInfo,
            isLoading = uiState.isMentorLoading,
            onNavigateBack = onNavigateBack,
        )
    }
}

/**
 * Fans popup entry point; it has no view model or data, only static text and a close button.
 */
@Composable
fun ProfileFansPopupRoute(
    onNavigateBack: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = HappyCommunityColors.background,
    ) {
        FansPopupScreen(
            onNavigateBack = onNavigateBack,
        )
    }
}

/**
 * Service popup entry point: shows the customer-service WeChat id, taken first from the auth
 * session and otherwise from the view model.
 */
@Composable
fun ProfileServicePopupRoute(
    onNavigateBack: () -> Unit,
) {
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The application context is used as the remember key, so the Hilt entry point is looked up
    // once and not again on each recomposition.
    val applicationContext = context.applicationContext
    // EntryPointAccessors.fromApplication reaches the Hilt component outside constructor
    // injection; the store's sessionFlow is kept as a StateFlow so it can be collected with
    // lifecycle awareness below.
    val sessionFlow: StateFlow<AuthSession> = remember(applicationContext) {
        EntryPointAccessors.fromApplication(
            applicationContext,
            ProfileSessionEntryPoint::class.java,
        ).authSessionStore().sessionFlow
    }
    val session by sessionFlow.collectAsStateWithLifecycle()

    // Checks only the values present at first composition. If both sources are blank, it asks the
    // view model to refresh. If the session fills in later, this block does not run again; the
    // value still shows through the fallback below.
    LaunchedEffect(Unit) {
        if (session.kefuWx.isBlank() && uiState.kefuWx.isBlank()) {
            viewModel.refreshKefuWx()
        }
    }

    // The session value wins and uiState is the fallback. For example, a session value of "" and a
    // uiState value of "abc" give "abc". If both are blank, the screen shows its loading
    // placeholder.
    val kefuWx = session.kefuWx.ifBlank { uiState.kefuWx }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = HappyCommunityColors.background,
    ) {
        ServicePopupScreen(
            kefuWx = kefuWx,
            onNavigateBack = onNavigateBack,
        )
    }
}

/**
 * Version-update entry point. Without arguments it shows the default version string and the
 * upgrade button does nothing.
 */
@Composable
fun ProfileVersionUpdatePopupRoute(
    onNavigateBack: () -> Unit,
    currentVersion: String = "V1.1",
    onUpgrade: () -> Unit = {},
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = HappyCommunityColors.background,
    ) {
        VersionUpdatePopupScreen(
            currentVersion = currentVersion,
            onNavigateBack = onNavigateBack,
            onUpgrade = onUpgrade,
        )
    }
}

/**
 * Mentor card, 312 x 226 design px, with three label/value rows. Missing values show a loading
 * placeholder while isLoading is true and "--" after that.
 */
@Composable
private fun MentorPopupScreen(
    mentorInfo: ProfileMentorInfo?,
    isLoading: Boolean,
    onNavigateBack: () -> Unit,
) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    // Only a positive id counts. An id of 0, a negative id or a null id becomes "", and ifBlank
    // then turns it into the loading text when isLoading is true, else "--". For example, id 1024
    // shows "1024".
    val mentorId = mentorInfo?.id?.takeIf { it > 0L }?.toString().orEmpty().ifBlank { if (isLoading) "加载中..." else "--" }
    val mobile = mentorInfo?.mobile.orEmpty().ifBlank { if (isLoading) "加载中..." else "--" }
    val wx = mentorInfo?.wx.orEmpty().ifBlank { if (isLoading) "加载中..." else "--" }

    ProfilePopupScaffold(
        onClose = onNavigateBack,
    ) { widthScale, heightScale, textScale ->
        CenterPopupCard(
            drawableRes = R.drawable.profile_popup_card_mentor,
            width = 312f,
            height = 226f,
            widthScale = widthScale,
            heightScale = heightScale,
        ) {
            // The title is pinned to the card's top centre. The rows below are offset by padding
            // from the card's TopStart, because CenterPopupCard aligns children to the top-left.
            Text(
                text = "您的导师",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 20f.pxY(heightScale)),
                color = Color.White,
                style = TextStyle(
                    fontSize = 18.sp.scaled(textScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 18.sp.scaled(textScale),
                ),
            )
            // The rows start 74 design px down. spacedBy puts 16 design px between rows, scaled by
            // height, so the row gaps grow with the card's height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 37f.pxX(widthScale),
                        top = 74f.pxY(heightScale),
                        end = 28f.pxX(widthScale),
                    ),
                verticalArrangement = Arrangement.spacedBy(16f.pxY(heightScale)),
                horizontalAlignment = Alignment.Start,
            ) {
                // The id row passes neither actionText nor onClick, so MentorInfoRow draws no
                // action link for it.
                MentorInfoRow(
                    label = "导师ID:",
                    value = mentorId,
                    actionText = null,
                    widthScale = widthScale,
                    textScale = textScale,
                )
                // The "拨打" link depends on the raw mobile value, not the displayed one, so
                // placeholder text such as "--" is never offered for dialing.
                MentorInfoRow(
                    label = "手机号:",
                    value = mobile,
                    actionText = if (mentorInfo?.mobile.orEmpty().isNotBlank()) "拨打" else null,
                    widthScale = widthScale,
                    textScale = textScale,
                    onClick = {
                        // A missing dialer app must not crash the popup.
                        runCatching {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call, so no call permission is needed.
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_DIAL,
                                    Uri.parse("tel:${mentorInfo?.mobile.orEmpty()}"),
                                ),
                            )
                        }
                    },
                )
                // Copies the raw WeChat id, never the placeholder. Unlike the service popup, no
                // toast confirms the copy here.
                MentorInfoRow(
                    label = "微信号:",
                    value = wx,
                    actionText = if (mentorInfo?.wx.orEmpty().isNotBlank()) "复制" else null,
                    widthScale = widthScale,
                    textScale = textScale,
                    onClick = {
                        copyToClipboard(
                            clipboardManager = clipboardManager,
                            value = mentorInfo?.wx.orEmpty(),
                        )
                    },
                )
            }
        }
    }
}

/**
 * Returns true for a blank message. Otherwise it lower-cases the message and each keyword, and
 * returns true if any keyword is a substring. Lower-casing only changes Latin letters, so these
 * keywords match exactly as written.
 */
private fun shouldNavigateToMentorDetail(message: String): Boolean {
    if (message.isBlank()) {
        return true
    }

    val normalized = message.lowercase()
    return listOf(
        "未绑定",
        "暂无导师",
        "没有导师",
        "未查询到导师",
        "未找到导师",
        "请先绑定",
        "上级不存在",
        "导师不存在",
        "暂时未绑定导师",
    ).any { keyword ->
        normalized.contains(keyword.lowercase())
    }
}

/**
 * Fans card with the same 312 x 226 size as the mentor card and two fixed lines of text in place
 * of data rows.
 */
@Composable
private fun FansPopupScreen(
    onNavigateBack: () -> Unit,
) {
    ProfilePopupScaffold(
        onClose = onNavigateBack,
    ) { widthScale, heightScale, textScale ->
        CenterPopupCard(
            drawableRes = R.drawable.profile_popup_card_fans,
            width = 312f,
            height = 226f,
            widthScale = widthScale,
            heightScale = heightScale,
        ) {
            Text(
                text = "您的粉丝",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 20f.pxY(heightScale)),
                color = Color.White,
                style = TextStyle(
                    fontSize = 18.sp.scaled(textScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 18.sp.scaled(textScale),
                ),
            )
            // This text has no align, so it sits at the card's top-left and is moved only by
            // padding. The next line is placed 40 design px lower (84 vs 124), which is more than
            // its 28 sp line height, so the two lines do not overlap while each wraps to one line.
            Text(
                text = "我的粉丝列表将在全部成员里会打开并显示。",
                modifier = Modifier
                    .padding(
                        start = 46f.pxX(widthScale),
                        top = 84f.pxY(heightScale),
                        end = 40f.pxX(widthScale),
                    ),
                color = Color(0xFFF7F9FF),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 16.sp.scaled(textScale),
                    fontWeight = FontWeight.Medium,
                    lineHeight = 28.sp.scaled(textScale),
                ),
            )
            Text(
                text = "欢乐社区刚开启，事少人少福气多~",
                modifier = Modifier
                    .padding(
                        start = 46f.pxX(widthScale),
                        top = 124f.pxY(heightScale),
                        end = 40f.pxX(widthScale),
                    ),
                color = Color(0xFFF7F9FF),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 16.sp.scaled(textScale),
                    fontWeight = FontWeight.Medium,
                    lineHeight = 28.sp.scaled(textScale),
                ),
            )
        }
    }
}

/**
 * Shorter 312 x 180 card with one WeChat row and a copy button.
 */
@Composable
private fun ServicePopupScreen(
    kefuWx: String = "",
    onNavigateBack: () -> Unit,
) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    // The placeholder is for display only; the button below checks the raw kefuWx, so a blank
    // value is never copied.
    val wxDisplay = kefuWx.ifBlank { "加载中..." }

    ProfilePopupScaffold(
        onClose = onNavigateBack,
    ) { widthScale, heightScale, textScale ->
        CenterPopupCard(
            drawableRes = R.drawable.profile_popup_card_service,
            width = 312f,
            height = 180f,
            widthScale = widthScale,
            heightScale = heightScale,
        ) {
            Text(
                text = "客服微信",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 20f.pxY(heightScale)),
                color = Color.White,
                style = TextStyle(
                    fontSize = 18.sp.scaled(textScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 18.sp.scaled(textScale),
                ),
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 66f.pxX(widthScale),
                        top = 68f.pxY(heightScale),
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                PopupLabelText(
                    label = "微信号:",
                    widthScale = widthScale,
                    textScale = textScale,
                    labelWidth = 48f,
                )
                Text(
                    text = wxDisplay,
                    modifier = Modifier.padding(start = 4f.pxX(widthScale)),
                    color = Color.White,
                    style = popupValueTextStyle(textScale),
                )
            }
            PopupPrimaryButton(
                text = "复制微信",
                iconRes = R.drawable.profile_popup_copy_icon,
                widthScale = widthScale,
                heightScale = heightScale,
                textScale = textScale,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 30f.pxY(heightScale)),
                onClick = {
                    if (kefuWx.isNotBlank()) {
                        copyToClipboard(
                            clipboardManager = clipboardManager,
                            value = kefuWx,
                        )
                        Toast.makeText(context, "已复制微信号", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, "客服微信暂未配置", Toast.LENGTH_SHORT).show()
                    }
                },
            )
        }
    }
}

/**
 * Reuses the service card's drawable and size. showClose = false hides the close button, so
 * onNavigateBack reaches the scaffold but no button calls it here.
 */
@Composable
private fun VersionUpdatePopupScreen(
    currentVersion: String,
    onNavigateBack: () -> Unit,
    onUpgrade: () -> Unit,
) {
    ProfilePopupScaffold(
        onClose = onNavigateBack,
        showClose = false,
    ) { widthScale, heightScale, textScale ->
        CenterPopupCard(
            drawableRes = R.drawable.profile_popup_card_service,
            width = 312f,
            height = 180f,
            widthScale = widthScale,
            heightScale = heightScale,
        ) {
            Text(
                text = "发现新版本",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 20f.pxY(heightScale)),
                color = Color.White,
                style = TextStyle(
                    fontSize = 18.sp.scaled(textScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 18.sp.scaled(textScale),
                ),
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 66f.pxX(widthScale),
                        top = 68f.pxY(heightScale),
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                PopupLabelText(
                    label = "版本号:",
                    widthScale = widthScale,
                    textScale = textScale,
                    labelWidth = 48f,
                )
                Text(
                    text = currentVersion,
                    modifier = Modifier.padding(start = 4f.pxX(widthScale)),
                    color = Color.White,
                    style = popupValueTextStyle(textScale),
                )
            }
            PopupPrimaryButton(
                text = "升级到最新版本",
                iconRes = null,
                widthScale = widthScale,
                heightScale = heightScale,
                textScale = textScale,
                width = 168f,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 30f.pxY(heightScale)),
                onClick = onUpgrade,
            )
        }
    }
}

/**
 * Shared popup frame: it computes the scale factors, draws the backdrop layers and centres the
 * card with an optional close button under it.
 */
@Composable
private fun ProfilePopupScaffold(
    onClose: () -> Unit,
    showClose: Boolean = true,
    content: @Composable (widthScale: Float, heightScale: Float, textScale: Float) -> Unit,
) {
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Layout is designed against a 375 x 812 reference screen.
        val pxWidthScale = maxWidth.value / 375f
        // Example: a 411 x 891 dp screen gives 411/375 ≈ 1.096 and 891/812 ≈ 1.097.
        val pxHeightScale = maxHeight.value / 812f
        // Text uses the smaller factor, so on a screen stretched in one direction, text follows
        // the tighter direction and does not outgrow its box. With the numbers above it is ≈
        // 1.096.
        val minScale = minOf(pxWidthScale, pxHeightScale)

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Layers are drawn in order: the blurred backdrop, then a translucent dark overlay,
            // then the centred content. Modifier.blur only shows on Android 12 (API 31) and later;
            // older versions draw the backdrop unblurred.
            ProfilePopupBackdrop(
                modifier = Modifier
                    .fillMaxSize()
                    .blur(4.dp),
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x420F1116)),
            )

            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // The card gets separate width and height factors for layout and the smaller one
                // for text.
                content(pxWidthScale, pxHeightScale, minScale)

                if (showClose) {
                    // The gap above the close button scales with height and the button scales with
                    // width, matching how the card itself is sized.
                    Spacer(modifier = Modifier.height(25f.pxY(pxHeightScale)))
                    PopupCloseButton(
                        widthScale = pxWidthScale,
                        onClick = onClose,
                    )
                }
            }
        }
    }
}

@Composable
private fun ProfilePopupBackdrop(
    modifier: Modifier = Modifier,
) {
    // Paints the theme background first, so the area behind HappyCommunityBackground is never
    // transparent.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background),
        contentAlignment = Alignment.TopStart,
    ) {
        HappyCommunityBackground(
            modifier = Modifier.fillMaxSize(),
            false,
        ) {}
    }
}

/**
 * Sizes a box to the design width and height times the scale factors, and stretches the drawable
 * to fill it. The content is drawn afterwards, so it lies on top of the image. Example: 312 design
 * px at a width scale of 1.096 is about 342 dp wide.
 */
@Composable
internal fun CenterPopupCard(
    drawableRes: Int,
    width: Float,
    height: Float,
    widthScale: Float,
    heightScale: Float,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier = Modifier
            .width(width.pxX(widthScale))
            .height(height.pxY(heightScale)),
        contentAlignment = Alignment.TopStart,
    ) {
        // FillBounds stretches the image to the exact box size. When the width and height scales
        // differ, the artwork is slightly distorted rather than letterboxed.
        Image(
            painter = painterResource(id = drawableRes),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
        content()
    }
}

@Composable
private fun PopupCloseButton(
    widthScale: Float,
    onClick: () -> Unit,
) {
    // A square button sized only by the width scale; noRippleClickable handles taps, so the icon
    // has no tap feedback.
    Image(
        painter = painterResource(id = R.drawable.profile_popup_close),
        contentDescription = null,
        modifier = Modifier
            .size(36f.pxX(widthScale))
            .noRippleClickable(onClick = onClick),
    )
}

/**
 * Green button with a fixed width. Its height comes from the vertical padding plus the text line,
 * not from a set size.
 */
@Composable
private fun PopupPrimaryButton(
    text: String,
    iconRes: Int?,
    widthScale: Float,
    heightScale: Float,
    textScale: Float,
    modifier: Modifier = Modifier,
    width: Float = 132f,
    onClick: () -> Unit,
) {
    // The order of the modifiers matters. The caller's align and bottom padding come first, so
    // they act as outer margin. clip comes before background, so the green fill is rounded. The
    // click handler comes before the inner padding, so taps anywhere on the green area count.
    Box(
        modifier = modifier
            .width(width.pxX(widthScale))
            .clip(RoundedCornerShape(45f.pxX(widthScale)))
            .background(Color(0xFF26B320))
            .noRippleClickable(onClick = onClick)
            .padding(
                horizontal = 20f.pxX(widthScale),
                vertical = 12f.pxY(heightScale),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // With no icon, the Row holds only the text, and the 6 design px gap is skipped too,
            // so the text stays centred.
            if (iconRes != null) {
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(16f.pxX(widthScale)),
                    colorFilter = ColorFilter.tint(Color.Black),
                )
                Spacer(modifier = Modifier.width(6f.pxX(widthScale)))
            }
            Text(
                text = text,
                color = Color(0xFF161E31),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = TextStyle(
                    fontSize = 14.sp.scaled(textScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp.scaled(textScale),
                ),
            )
        }
    }
}

/**
 * Label/value row without an action. weight(1f) gives the value the space left after the label and
 * gap, and the single unwrapped line is cut off with an ellipsis.
 */
@Composable
internal fun PopupInfoRow(
    label: String,
    value: String,
    widthScale: Float,
    textScale: Float,
    labelWidth: Float = 54f,
    valueStartGap: Float = 18f,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PopupLabelText(
            label = label,
            widthScale = widthScale,
            textScale = textScale,
            labelWidth = labelWidth,
        )
        Text(
            text = value,
            modifier = Modifier
                .padding(start = valueStartGap.pxX(widthScale))
                .weight(1f),
            color = Color.White,
            style = popupValueTextStyle(textScale),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}

/**
 * Mentor row: a fixed-width label, a value and an optional action link at the end.
 */
@Composable
private fun MentorInfoRow(
    label: String,
    value: String,
    actionText: String?,
    widthScale: Float,
    textScale: Float,
    onClick: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PopupLabelText(
            label = label,
            widthScale = widthScale,
            textScale = textScale,
        )
        // weight(1f) gives the value only the width the label and action leave over. A long value
        // is ellipsized, so the action link is never pushed off the row.
        Text(
            text = value,
            modifier = Modifier
                .padding(start = 18f.pxX(widthScale))
                .weight(1f),
            color = Color.White,
            style = popupValueTextStyle(textScale),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
        // The link is drawn only when both the text and the handler are given; a label without a
        // handler would show a link that does nothing.
        if (actionText != null && onClick != null) {
            Text(
                text = actionText,
                modifier = Modifier.noRippleClickable(onClick = onClick),
                color = Color(0xFF26B320),
                style = TextStyle(
                    fontSize = 12.sp.scaled(textScale),
                    fontWeight = FontWeight.Medium,
                    lineHeight = 12.sp.scaled(textScale),
                ),
            )
        }
    }
}

/**
 * The fixed label width lines up the values of stacked rows in one column. Most rows use 54 design
 * px; the service and version rows pass 48.
 */
@Composable
internal fun PopupLabelText(
    label: String,
    widthScale: Float,
    textScale: Float,
    labelWidth: Float = 54f,
) {
    Text(
        text = label,
        modifier = Modifier.width(labelWidth.pxX(widthScale)),
        color = Color(0xFF7E838F),
        style = TextStyle(
            fontSize = 14.sp.scaled(textScale),
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp.scaled(textScale),
        ),
    )
}

/**
 * A plain function, not a composable, so it can be called anywhere a style is needed. The line
 * height equals the font size, which keeps each value line only as tall as its text.
 */
internal fun popupValueTextStyle(textScale: Float): TextStyle {
    return TextStyle(
        fontSize = 15.sp.scaled(textScale),
        fontWeight = FontWeight.Medium,
        lineHeight = 15.sp.scaled(textScale),
    )
}

/**
 * Replaces the clipboard contents with the value as plain text; any feedback to the user is left
 * to the caller.
 */
private fun copyToClipboard(
    clipboardManager: ClipboardManager,
    value: String,
) {
    clipboardManager.setText(AnnotatedString(value))
}
