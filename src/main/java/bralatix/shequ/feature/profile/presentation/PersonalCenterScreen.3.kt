package bralatix.shequ.feature.profile.presentation

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bralatix.shequ.core.content.ProfileInteractionCard
import bralatix.shequ.core.content.ProfileTrackedContentType
import bralatix.shequ.core.ui.component.HappyCommunityBackground
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY

/**
 * Holds no state except the selected history tab. Navigation is handed to the callbacks.
 */
@Composable
fun PersonalCenterScreen(
    onTabClick: (HappyCommunityTabItem) -> Unit,
    state: ProfileHeaderState,
    historyRecords: List<ProfileInteractionCard>,
    onHeroClick: () -> Unit,
    onBackClick: () -> Unit,
    onLoginClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onHistoryClick: () -> Unit,
    onTopUpMembershipClick: () -> Unit,
    onLoanClick: () -> Unit,
    membershipState: Int = 0,
    onPendingOrderClick: () -> Unit = {},
    onCouponClick: () -> Unit,
    onSubscribeClick: () -> Unit,
    onHelpClick: () -> Unit,
    onSupportClick: () -> Unit,
    onDeleteAccountClick: () -> Unit = {},
    onDramaClick: (Long) -> Unit = {},
) {
    // Throws if ProfileHistoryTab has no entries. Plain remember keeps the choice across
    // recompositions but resets it when the activity is recreated.
    var selectedHistoryTab by remember { mutableStateOf(ProfileHistoryTab.entries.first()) }
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Scale factors against a 375x812 design frame.
        val scaleX = maxWidth.value / 375f
        val scaleY = maxHeight.value / 812f
        // Uniform-sized elements use the smaller axis factor so they fit both ways; a 390x844
        // screen gives scaleX 1.04, scaleY about 1.039, so scale is about 1.039.
        val scale = minOf(scaleX, scaleY)
        HappyCommunityBackground(Modifier.fillMaxSize(), false) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .statusBarsPadding()
                    .padding(
                        start = pxX(15f, scaleX).dp,
                        top = pxY(12f, scaleY).dp,
                        end = pxX(15f, scaleX).dp,
                        bottom = pxY(104f, scaleY).dp
                    ),
                verticalArrangement = Arrangement.spacedBy(pxY(15f, scaleY).dp),
                horizontalAlignment = Alignment.Start
            ) {
                ProfileHeader(
                    state = state,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    scale = scale,
                    onHeroClick = onHeroClick,
                    onFavoriteClick = onFavoriteClick,
                    onLoginClick = onLoginClick,
                    onBackClick = onBackClick,
                    onHistoryClick = onHistoryClick,
                    onTopUpMembershipClick = onTopUpMembershipClick,
                    onLoanClick = onLoanClick,
                    membershipState = membershipState,
                    onPendingOrderClick = onPendingOrderClick,
                )

                // Orders show only when logged in, the same flag that picks the header variant.
                if (state.isLoggedIn) {
                    OrderSection(scaleX, scaleY, scale)
                }

                ServiceSection(
                    scaleX,
                    scaleY,
                    scale,
                    onCouponClick,
                    onSubscribeClick,
                    onHelpClick,
                    onSupportClick,
                    onDeleteAccountClick,
                )

                // The tab handed down is read at composition, while the click log reads the state
                // again at click time.
                val activeHistoryTab = selectedHistoryTab
                HistorySection(
                    activeHistoryTab,
                    historyRecords,
                    { tab -> selectedHistoryTab = tab },
                    { record ->
                        Log.d(
                            "PersonalCenter",
                            "recordClick tab=${selectedHistoryTab.title} type=${record.type.storageValue} contentId=${record.contentId} title=${record.title}"
                        )
                        // Only drama records with a positive numeric id open a detail page.
                        when (record.type) {
                            ProfileTrackedContentType.DRAMA -> {
                                // Ids that are not numeric or overflow Long become null, so the
                                // click does nothing.
                                record.contentId.toLongOrNull()?.takeIf { it > 0L }?.let { onDramaClick(it) }
                            }
                            ProfileTrackedContentType.NOVEL -> Unit
                        }
                    },
                    scaleX,
                    scaleY,
                    scale
                )
            }

            // Drawn after the column, so the bar sits on top of the content; the column's bottom
            // padding lets the last rows scroll clear of it.
            HappyCommunityTabBar(
                items = buildProfileTabItems(),
                onTabSelected = onTabClick,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}

@Composable
private fun ProfileHeader(
    state: ProfileHeaderState,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    onHeroClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onLoginClick: () -> Unit,
    onBackClick: () -> Unit,
    onHistoryClick: () -> Unit,
    onTopUpMembershipClick: () -> Unit,
    onLoanClick: () -> Unit,
    membershipState: Int = 0,
    onPendingOrderClick: () -> Unit = {},
) {
    // The logged-out header gets no favourite, history, membership, loan or order callbacks, so
    // those actions open only after login.
    if (state.isLoggedIn) {
        LoggedInProfileHeader(
            state,
            scaleX,
            scaleY,
            scale,
            onHeroClick,
            onFavoriteClick,
            onBackClick,
            onHistoryClick,
            onTopUpMembershipClick,
            onLoanClick,
            membershipState,
            onPendingOrderClick
        )
    } else {
        LoggedOutProfileHeader(scaleX, scaleY, scale, onHeroClick, onLoginClick, onBackClick)
    }
}
