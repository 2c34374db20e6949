package bralatix.shequ.feature.profile.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dagger.hilt.android.EntryPointAccessors
import bralatix.shequ.R
import bralatix.shequ.core.common.format.NumberFormat
import bralatix.shequ.core.content.ProfileInteractionCard
import bralatix.shequ.core.content.ProfileTrackedContentType
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.feature.profile.presentation.favor.FavorContentCard

private data class ProfileHeaderState(
  val isLoggedIn: Boolean,
  val displayName: String,
  val idText: String,
  val avatarUrl: String,
  val score: String,
  val money: String,
  val communityBadges: List<ProfileCommunityBadge>,
  val levelName: String,
  val levelImageUrl: String,
)

@Composable
private fun rememberProfileHeaderState(
  state: ProfileUiState,
): ProfileHeaderState {
  // 直接订阅 AuthSession 会话流
  val context = LocalContext.current.applicationContext
  /**
   * Keyed on the application context, so the entry point lookup runs once rather than on every
   * recomposition.
   */
  val sessionFlow = remember(context) {
    EntryPointAccessors.fromApplication(context, ProfileSessionEntryPoint::class.java)
      .authSessionStore().sessionFlow
  }
  val authSession = sessionFlow.collectAsStateWithLifecycle()
  val userInfo = state.userInfo
  /**
   * Login state comes from the session flow, not from state, so a logged-out session blanks the
   * name and ID even when userInfo is still set.
   */
  val isLoggedIn = authSession.value.isLoggedIn
  return ProfileHeaderState(
    isLoggedIn = isLoggedIn,
    displayName = when {
      !isLoggedIn -> ""
      !userInfo?.nickname.isNullOrBlank() -> userInfo?.nickname.orEmpty()
      // The raw length is checked here, but buildMaskedPhone counts only digits, so a formatted
      // number with fewer than 11 digits is shown unmasked.
      authSession.value.phoneNumber.length >= 11 -> buildMaskedPhone(authSession.value.phoneNumber)
      else -> "水泥车旁的太行山"
    },
    idText = when {
      !isLoggedIn -> ""
      // A non-positive id falls through to the session ouid.
      userInfo != null && userInfo.id > 0L -> "ID:${userInfo.id}"
      // Only the last five characters of ouid are shown. A shorter ouid is shown whole.
      authSession.value.ouid.isNotBlank() -> "ID:${authSession.value.ouid.takeLast(5)}"
      else -> "ID:10001"
    },
    avatarUrl = userInfo?.avatarUrl.orEmpty().ifBlank { authSession.value.avatar },
    score = NumberFormat.formatCompactK(userInfo?.score),
    money = NumberFormat.formatCompactKMoney(userInfo?.money),
    communityBadges = listOf(
      ProfileCommunityBadge(
        label = userInfo?.communityLevelName.orEmpty().ifBlank { "普通会员" },
        imageUrl = userInfo?.communityLevelImageUrl.orEmpty(),
      ),
    ),
    levelName = userInfo?.levelName.orEmpty().ifBlank { "V1" },
    levelImageUrl = userInfo?.levelImageUrl.orEmpty(),
  )
}

/**
 * Keeps the first three and last four digits, e.g. "13812345678" becomes "138****5678". Non-digit
 * characters are dropped before masking.
 */
private fun buildMaskedPhone(phoneNumber: String): String {
  val digits = phoneNumber.filter { it.isDigit() }
  return if (digits.length >= 11) {
    "${digits.take(3)}****${digits.takeLast(4)}"
  } else {
    // With fewer than 11 digits the original string, separators included, is returned unmasked.
    phoneNumber
  }
}

private fun buildProfileTabItems(): List<HappyCommunityTabItem> = listOf(
  HappyCommunityTabItem(label = "首页", iconRes = R.drawable.home_tab_home_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
  HappyCommunityTabItem(label = "剧场", iconRes = R.drawable.home_tab_theater_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
  HappyCommunityTabItem(label = "赚钱", iconRes = R.drawable.home_tab_money_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
  HappyCommunityTabItem(label = "我的", iconRes = R.drawable.home_tab_profile_selected, isSelected = true, iconWidth = 24.dp, iconHeight = 24.dp),
)

/**
 * Every favor card is tracked as DRAMA, with dramaId as its content ID.
 */
private fun FavorContentCard.toProfileInteractionCard() =
  ProfileInteractionCard(
    type = ProfileTrackedContentType.DRAMA,
    contentId = dramaId.toString(),
    title = title,
    coverImage = coverImage,
  )
