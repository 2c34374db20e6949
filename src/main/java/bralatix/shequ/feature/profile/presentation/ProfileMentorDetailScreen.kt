/*
 * Shows the current user's mentor (ID, phone and WeChat) on a dark full-screen page, and sends the
 * user to the binding flow when no mentor is found. The route composable starts the fetch through
 * ProfileViewModel and watches uiState for two things: the redirect decision and one-shot toast
 * messages. It passes only mentorInfo and the loading flag to the stateless screen. The screen
 * turns those into display strings and dial/copy callbacks, then lays out a header and an info
 * card. Every size is scaled from a 375×812 design using the factors sw, sh and ms.
 */
package bralatix.shequ.feature.profile.presentation

import android.content.Intent
import android.net.Uri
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import bralatix.shequ.feature.profile.domain.model.ProfileMentorInfo
import kotlinx.coroutines.delay

@Composable
fun ProfileMentorDetailRoute(
    onNavigateBack: () -> Unit,
    onNavigateToReferralCode: () -> Unit = onNavigateBack,
) {
    val viewModel: ProfileViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // 进入页面时加载导师信息
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this fetch runs once each time the route enters composition, not on
        // every recomposition.
        viewModel.fetchMentorInfo()
    }

    // 导师信息加载完成但没有导师时，自动跳转到绑定页面
    var redirected by remember { mutableStateOf(false) }
    LaunchedEffect(uiState.isMentorFetched, uiState.mentorInfo) {
        if (redirected) return@LaunchedEffect
        // Waits until the fetch is marked finished and not loading; otherwise the initial null
        // mentorInfo would trigger a redirect before any data arrived.
        if (!uiState.isMentorFetched || uiState.isMentorLoading) return@LaunchedEffect
        val info = uiState.mentorInfo
        // Any single usable field counts as a mentor. For example, id 0, mobile "" and wx "abc" is
        // kept, while id 0, mobile null and wx "  " redirects.
        val hasMentor = (info != null && (info.id > 0 || !info.mobile.isNullOrBlank() || !info.wx.isNullOrBlank()))
        if (!hasMentor) {
            redirected = true
            Toast.makeText(context, "您还未绑定上级，即将跳转绑定页面", Toast.LENGTH_SHORT).show()
            // Suspends inside the effect so the toast is visible first; if the effect is cancelled
            // during this delay, onNavigateToReferralCode is not called.
            delay(2000)
            onNavigateToReferralCode()
        }
    }

    // 处理 Toast
    LaunchedEffect(uiState.toastMessage) {
        // Null means no message is pending.
        val message = uiState.toastMessage ?: return@LaunchedEffect
        if (message.isNotBlank()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
        // Cleared even when the message is blank, so the key returns to null and the same text
        // sent later changes the key and relaunches this effect.
        viewModel.consumeToastMessage()
    }

    Surface(modifier = Modifier.fillMaxSize(), color = HappyCommunityColors.background) {
        ProfileMentorDetailScreen(
            info = uiState.mentorInfo,
            isLoading = uiState.isMentorLoading,
            onNavigateBack = onNavigateBack,
        )
    }
}

/**
 * Stateless: it reads only its parameters and never touches the view model. This lets the route
 * decide loading and redirect behaviour.
 */
@Composable
private fun ProfileMentorDetailScreen(
    info: ProfileMentorInfo?,
    isLoading: Boolean,
    onNavigateBack: () -> Unit,
) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current

    // An id of 0 or less counts as missing. With info null and isLoading true this gives "加载中...",
    // with isLoading false it gives "--", and with id 1024 it gives "1024".
    val displayId = info?.id?.takeIf { it > 0 }?.toString() ?: if (isLoading) "加载中..." else "--"
    val displayMobile = info?.mobile?.takeIf { it.isNotBlank() } ?: if (isLoading) "加载中..." else "--"
    val displayWx = info?.wx?.takeIf { it.isNotBlank() } ?: if (isLoading) "加载中..." else "--"

    // Availability comes from the raw info, not the display strings, so the "加载中..." and "--"
    // placeholders never enable an action.
    val isPhoneAvailable = !info?.mobile.isNullOrBlank()
    val isWxAvailable = !info?.wx.isNullOrBlank()

    // 拨打电话，复制微信号
    val onCallPhone: () -> Unit = {
        info?.mobile?.takeIf { it.isNotBlank() }?.let { phone ->
            runCatching {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // The surrounding runCatching drops the exception thrown when no activity can
                // handle the intent.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                context.startActivity(intent)
            }
        }
    }
    // Does nothing when the WeChat ID is null or blank; otherwise it copies the text and confirms
    // with a toast.
    val onCopyWx: () -> Unit = {
        info?.wx?.takeIf { it.isNotBlank() }?.let { wxText ->
            clipboardManager.setText(AnnotatedString(wxText))
            Toast.makeText(context, "微信号已复制", Toast.LENGTH_SHORT).show()
        }
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F1116)),
    ) {
        // Width and height ratios against the 375×812 design. ms, the smaller of the two, scales
        // font sizes. For a 411×891 area, sw ≈ 1.096, sh ≈ 1.097 and ms ≈ 1.096.
        val sw = maxWidth.value / 375f
        val sh = maxHeight.value / 812f
        val ms = minOf(sw, sh)

        // The dark background is drawn by the outer box behind the status bar, while this padding
        // keeps the header content below it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The same scale factors are passed down so every child scales consistently with this
            // screen.
            MentorDetailHeader(onNavigateBack = onNavigateBack, sw = sw, sh = sh, ms = ms)

            Spacer(modifier = Modifier.height(pxY(24f, sh)))

            // 导师信息卡片
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = pxX(15f, sw))
                    .clip(RoundedCornerShape(pxX(8f, sw)))
                    .background(Color(0xFF23252B))
                    .padding(
                        start = pxX(20f, sw),
                        top = pxY(24f, sh),
                        end = pxX(20f, sw),
                        bottom = pxY(24f, sh),
                    ),
            ) {
                // spacedBy puts the scaled 16-unit gap only between the three rows, not around
                // them.
                Column(
                    verticalArrangement = Arrangement.spacedBy(pxY(16f, sh)),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // 导师ID 行
                    MentorIdRow(mentorId = displayId, sw = sw, sh = sh, ms = ms)

                    // 手机号 行
                    MentorActionRow(
                        label = "手机号：",
                        value = displayMobile,
                        actionText = "拨打",
                        actionIcon = R.drawable.fans_action_phone,
                        isClickable = isPhoneAvailable,
                        onAction = onCallPhone,
                        sw = sw,
                        sh = sh,
                        ms = ms,
                    )

                    // 微信号 行
                    MentorActionRow(
                        label = "微信号：",
                        value = displayWx,
                        actionText = "复制",
                        actionIcon = R.drawable.fans_action_copy,
                        isClickable = isWxAvailable,
                        onAction = onCopyWx,
                        sw = sw,
                        sh = sh,
                        ms = ms,
                    )
                }
            }
        }
    }
}

/* ── Header ── */

@Composable
private fun MentorDetailHeader(
    onNavigateBack: () -> Unit,
    sw: Float,
    sh: Float,
    ms: Float,
) {
    // The back button is aligned to the start and the title to the centre of the full-width box,
    // so the title stays centred whatever the button's size.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(pxY(44f, sh)),
    ) {
        // The tappable area is exactly the 20×20 design box holding the "<" glyph, with no ripple
        // on tap.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = pxX(20f, sw))
                .size(pxX(20f, sw), pxY(20f, sh))
                .noRippleClickable { onNavigateBack() },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "<",
                style = TextStyle(fontSize = 22.sp.scaled(ms), fontWeight = FontWeight.Light, lineHeight = 22.sp.scaled(ms)),
                color = Color.White,
            )
        }

        Text(
            text = "您的导师",
            modifier = Modifier.align(Alignment.Center),
            style = TextStyle(fontSize = 17.sp.scaled(ms), fontWeight = FontWeight.Medium, lineHeight = 17.sp.scaled(ms)),
            color = Color.White,
        )
    }
}

/* ── Mentor Id Row ── */

@Composable
private fun MentorIdRow(
    mentorId: String,
    sw: Float,
    sh: Float,
    ms: Float,
) {
    // The tag image sets only its height; FillHeight lets its width follow the drawable's aspect
    // ratio.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = "导师ID：",
            style = TextStyle(fontSize = 14.sp.scaled(ms), fontWeight = FontWeight.Medium, lineHeight = 14.sp.scaled(ms)),
            color = Color(0xFF7E838F),
        )
        Text(
            text = mentorId,
            style = TextStyle(fontSize = 15.sp.scaled(ms), fontWeight = FontWeight.Medium, lineHeight = 15.sp.scaled(ms)),
            color = Color.White,
        )
        Spacer(modifier = Modifier.width(pxX(8f, sw)))
        Image(
            painter = painterResource(R.drawable.profile_mentor_tag),
            contentDescription = "推广大使",
            modifier = Modifier.height(pxY(16f, sh)),
            contentScale = ContentScale.FillHeight,
        )
    }
}

/* ── Mentor Action Row ── */

@Composable
private fun MentorActionRow(
    label: String,
    value: String,
    actionText: String,
    actionIcon: Int,
    isClickable: Boolean,
    onAction: () -> Unit,
    sw: Float,
    sh: Float,
    ms: Float,
) {
    // Shared by the phone and WeChat rows; only the texts, icon, flag and callback differ.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = label,
            style = TextStyle(fontSize = 14.sp.scaled(ms), fontWeight = FontWeight.Medium, lineHeight = 14.sp.scaled(ms)),
            color = Color(0xFF7E838F),
        )
        // The value is limited to one line with an ellipsis, so a long WeChat ID cannot push the
        // action off the row.
        Text(
            text = value,
            style = TextStyle(fontSize = 15.sp.scaled(ms), fontWeight = FontWeight.Medium, lineHeight = 15.sp.scaled(ms)),
            color = Color.White,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(modifier = Modifier.width(pxX(8f, sw)))
        // When isClickable is false, a plain Modifier is used. The icon and green text still show,
        // but tapping them does nothing.
        Row(
            modifier = Modifier
                .then(
                    if (isClickable) Modifier.noRippleClickable { onAction() } else Modifier
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // actionText doubles as the icon's accessibility description.
            Image(
                painter = painterResource(actionIcon),
                contentDescription = actionText,
                modifier = Modifier.size(pxX(16f, sw), pxY(16f, sh)),
                contentScale = ContentScale.Fit,
            )
            Spacer(modifier = Modifier.width(pxX(2f, sw)))
            Text(
                text = actionText,
                style = TextStyle(fontSize = 12.sp.scaled(ms), fontWeight = FontWeight.Medium, lineHeight = 12.sp.scaled(ms)),
                color = Color(0xFF26B320),
            )
        }
    }
}
