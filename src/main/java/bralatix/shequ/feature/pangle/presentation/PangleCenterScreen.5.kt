package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY

// Hero section at the top of the Pangle center screen:
// the income summary, a spacer, and the caller's extra content.
@Composable
private fun MoneyTopHeroSection(
    screenWidth: Float,
    screenHeight: Float,
    cardWidth: Float,
    state: PangleCenterUiState,
    onTopClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    content: @Composable () -> Unit = {}
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the summary clears the status bar; its 30 top offset is added below that inset,
        // while the content column below needs no inset.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(
                    start = pxX(25f, screenWidth),
                    top = pxY(30f, screenHeight),
                    end = pxX(25f, screenWidth)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both click callbacks default to no-ops, so summary taps do nothing unless the caller
            // passes handlers.
            MoneyTopIncomeSummary(
                screenWidth = screenWidth,
                screenHeight = screenHeight,
                cardWidth = cardWidth,
                state = state,
                onTopClick = onTopClick,
                onSecondaryClick = onSecondaryClick
            )
        }

        // The gap is always drawn, even when content is left at its empty default.
        Spacer(modifier = Modifier.height(pxY(20f, screenHeight)))

        // Caller content uses a 15 side inset against the summary's 25, so it spans wider than the
        // summary.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = pxX(15f, screenWidth)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }
}
