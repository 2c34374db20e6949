/*
 * Draws the register screen from RegisterViewModel's state flow. Nothing is drawn until the copy
 * has loaded; then a title, two code actions and an agreement row are laid out. The agreement flag
 * held in the view model decides both how the code actions look and whether they respond. Tapping
 * the checkbox calls toggleAgreement, which updates the flow, and the new state recomposes this
 * screen. Every navigation step is handed back to the caller through callbacks.
 */
package bralatix.shequ.feature.auth.register.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors

/**
 * The code buttons act only once the agreement is ticked, as on the other login screens.
 */
@Composable
fun RegisterRoute(
    viewModel: RegisterViewModel,
    onBack: () -> Unit,
    onOtp: () -> Unit,
    onOtpAgain: () -> Unit,
    onUserPolicy: () -> Unit,
    onPrivacy: () -> Unit,
) {
    // Collection follows the lifecycle, so state updates are not collected while the screen is
    // below STARTED.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // This is registered before the early return below, so system back reaches onBack even while
    // the copy is still missing.
    BackHandler(onBack = onBack)
    // Content is set only when the fetch succeeds. Until then, or for good if the fetch fails, the
    // screen emits nothing but the back handler.
    val content = state.content ?: return
    val agreed = state.isAgreementChecked
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background)
            .padding(horizontal = 24.dp, vertical = 54.dp),
    ) {
        // The on-screen back arrow calls the same onBack as the system back gesture.
        Image(
            painter = painterResource(R.drawable.common_nav_back),
            contentDescription = "返回",
            modifier = Modifier.size(24.dp).noRippleClickable(onClick = onBack),
        )
        Spacer(modifier = Modifier.height(80.dp))
        Text(text = content.title, color = HappyCommunityColors.textPrimary, fontSize = 34.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(40.dp))
        // Both the colour and the enabled flag of the click come from agreed. With agreed false
        // the button shows a fixed dark green instead of the primary colour.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .clip(RoundedCornerShape(45.dp))
                .background(if (agreed) HappyCommunityColors.primary else Color(0xFF1F7A21))
                .noRippleClickable(enabled = agreed, onClick = onOtp),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = content.otpButtonText, color = HappyCommunityColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        // The resend text keeps the same grey in both states, so only its click, not its look,
        // depends on agreed.
        Text(
            text = content.otpAgainText,
            color = Color(0xFF818898),
            fontSize = 14.sp,
            modifier = Modifier.padding(top = 16.dp).noRippleClickable(enabled = agreed, onClick = onOtpAgain),
        )
        Spacer(modifier = Modifier.height(24.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Ticking calls the view model directly rather than a caller callback, so the flag
            // stays in the ViewModel across recompositions and configuration changes.
            Image(
                painter = painterResource(
                    if (agreed) R.drawable.alternate_login_agreement_checked else R.drawable.register_agreement_unchecked,
                ),
                contentDescription = null,
                modifier = Modifier.size(14.dp).noRippleClickable(onClick = viewModel::toggleAgreement),
            )
            // The leading space keeps the prefix from touching the checkbox image.
            Text(text = " ${content.termsPrefix}", color = HappyCommunityColors.textPrimary, fontSize = 12.sp)
            // The policy links are not gated by agreed, so the terms can be opened before ticking.
            Text(text = "《服务条款》", color = HappyCommunityColors.primary, fontSize = 12.sp, modifier = Modifier.noRippleClickable(onClick = onUserPolicy))
            Text(text = "和", color = HappyCommunityColors.textPrimary, fontSize = 12.sp)
            Text(text = "《隐私政策》", color = HappyCommunityColors.primary, fontSize = 12.sp, modifier = Modifier.noRippleClickable(onClick = onPrivacy))
        }
    }
}
