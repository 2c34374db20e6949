/*
 * Carries the values a profile header renders: login flag, identity, score and money as text,
 * community badges and behavior level.
 */
package bralatix.shequ.feature.profile.presentation

internal data class ProfileHeaderState(
    val isLoggedIn: Boolean,
    val displayName: String,
    val displayId: String,
    val avatarUrl: String,
    val scoreText: String,
    val moneyText: String,
    val communityBadges: List<ProfileCommunityBadge>,
    val behaviorLevel: String,
    val behaviorLevelImageUrl: String,
)
