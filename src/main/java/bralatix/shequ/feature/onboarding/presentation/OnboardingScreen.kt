/*
 * Draws the current onboarding page from OnboardingViewModel state and forwards button taps to the
 * view model. The page shown is the one at pageIndex. When the state reports finished, onDone is
 * called once for each change of that flag. Nothing is drawn until there is content and the index
 * is valid.
 */
package bralatix.shequ.feature.onboarding.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors

@Composable
fun OnboardingRoute(
    viewModel: OnboardingViewModel,
    onDone: () -> Unit,
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on isFinished, so onDone runs when the flag turns true rather than on every
    // recomposition. A state that is already finished at first composition, after an error or an
    // empty list, triggers it at once.
    LaunchedEffect(state.isFinished) {
        if (state.isFinished) onDone()
    }
    // Returns early with an empty screen while loading, after an error, or when the page list is
    // empty, since getOrNull yields null for index 0 of an empty list.
    val page = state.content?.pages?.getOrNull(state.pageIndex) ?: return
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background)
            .padding(horizontal = 24.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(text = page.statusLabel, color = HappyCommunityColors.textPrimary, fontSize = 14.sp)
            Image(painter = painterResource(R.drawable.onboarding_status_signal), contentDescription = null)
        }
        // This spacer and the one below the text share the leftover height equally, which centres
        // the logo and headline vertically.
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = painterResource(R.drawable.onboarding_logo),
            contentDescription = stringResource(R.string.onboarding_brand_name),
            modifier = Modifier.size(96.dp),
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(text = page.headline, color = HappyCommunityColors.textPrimary, fontSize = 34.sp, fontWeight = FontWeight.Bold)
        Text(text = page.supportingText, color = HappyCommunityColors.primary, fontSize = 34.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.weight(1f))
        // A tap calls onAction, which moves to the next page or, on the last page, sets isFinished
        // and so triggers onDone.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .clip(RoundedCornerShape(45.dp))
                .background(HappyCommunityColors.primary)
                .noRippleClickable(onClick = viewModel::onAction),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = page.actionLabel, color = HappyCommunityColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.height(24.dp))
        Image(painter = painterResource(R.drawable.onboarding_home_indicator), contentDescription = null)
    }
}
