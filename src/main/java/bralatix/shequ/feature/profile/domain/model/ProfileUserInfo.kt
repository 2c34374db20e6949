package bralatix.shequ.feature.profile.domain.model

/**
 * 用于个人中心展示的用户信息模型。
 */
data class ProfileUserInfo(
    val id: Long = 0L,
    val nickname: String = "",
    val mobile: String = "",
    val avatarUrl: String = "",
    val money: String = "0.00",
    val score: String = "0.00",
    val communityLevelName: String = "",
    val communityLevelImageUrl: String = "",
    val levelName: String = "",
    val levelImageUrl: String = "",
    val wx: String = "",
    val openid: String = "",
    val name: String = "",
    val newsNum: Int = 0,
)
