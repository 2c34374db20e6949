package bralatix.shequ.feature.profile.domain.model

/**
 * 个人中心资讯详情。
 */
data class ProfileNewsDetail(
    val id: Long = 0L,
    val category: String = "",
    val title: String = "",
    val description: String = "",
    val content: String = "",
    val createTime: String = "",
)
