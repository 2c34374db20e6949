package bralatix.shequ.feature.pangle.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY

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
    sessionIndex: Int,
    onBenefitTaskClick: (Int, Int) -> Unit,
) {
    // Reference 375x812: a 390x844 dp box gives widthScale 1.04 and heightScale about 1.039; scale
    // takes the smaller so uniformly scaled parts fit both axes.
    val widthScale = maxWidth.value / 375f
    val heightScale = maxHeight.value / 812f
    val scale = minOf(widthScale, heightScale)
    // The tab bar overlays this box instead of taking space from the scrolling column.
    Box(modifier = Modifier.fillMaxSize()) {
        // Padding sits after verticalScroll, so the 104 reference px are inside the scrolled
        // content and let the last items scroll clear of the tab bar.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = pxY(104.0f, heightScale)),
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {
                // matchParentSize sizes the background to the sibling column without affecting the
                // box's own size.
                MoneyPageBackground(
                    modifier = Modifier.matchParentSize(),
                    widthScale = widthScale,
                    heightScale = heightScale,
                )
                Column(modifier = Modifier.fillMaxWidth()) {
                    MoneyTopHeroSection(
                        widthScale = widthScale,
                        heightScale = heightScale,
                        scale = scale,
                        state = state,
                        onPrimaryClick = onHeroPrimaryClick,
                        onSecondaryClick = onHeroSecondaryClick,
                    ) {
                        MoneySectionHeader(
                            title = "\u65e5\u5e38\u798f\u5229",
                            subtitle = "\u8f7b\u677e\u53c2\u4e0e\uff0c\u6bcf\u5929\u79ef\u5206\u9001\u4e0d\u505c",
                            backgroundRes = R.drawable.money_header_daily_bg,
                            decorRes = R.drawable.money_header_daily_decor,
                            scale = scale,
                            widthScale = widthScale,
                            heightScale = heightScale,
                        )
                    }
                    // Horizontal insets scale with width only, so the 15 px margin tracks screen
                    // width.
                    Column(modifier = Modifier.padding(horizontal = pxX(15.0f, widthScale))) {
                    DailyBenefitBoard(
                        widthScale = widthScale,
                        heightScale = heightScale,
                        scale = scale,
                        onActionClick = onDailyActionClick,
                        onSecondaryClick = onDailySecondaryClick,
                        welfareSlots = state.welfareSlots,
                        onWelfareRewardClick = onDailyRewardClick,
                        isSignedIn = state.isSignedIn,
                        isMiniGameBlocked = state.isMiniGameBlocked,
                        welfareStatusLoaded = state.welfareStatusLoaded,
                    )
                    }
                }
            }
            Column(modifier = Modifier.padding(horizontal = pxX(15.0f, widthScale))) {
            Spacer(modifier = Modifier.height(pxY(22.0f, heightScale)))
            MoneySectionHeader(
                title = "\u798f\u5229\u573a",
                subtitle = "\u9650\u65f6\u56db\u573a\uff0c\u798f\u5229\u4e0d\u6253\u70ca",
                backgroundRes = R.drawable.money_header_benefit_bg,
                decorRes = R.drawable.money_header_benefit_decor,
                scale = scale,
                widthScale = widthScale,
                heightScale = heightScale,
            )
            // Sessions are rebuilt from state on every recomposition of this content.
            BenefitSessionCarousel(
                sessions = buildBenefitSessions(state.plazaInfoTexts, sessionIndex, onBenefitTaskClick, state.welfareTaskStatus),
                widthScale = widthScale,
                heightScale = heightScale,
                scale = scale,
            )
            }
        }
        // Declared after the column so it is drawn above the scrolled content.
        HappyCommunityTabBar(
            items = buildMoneyTabItems(),
            onTabSelected = onTabSelected,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }
}
