package bralatix.shequ.feature.profile.domain.model

/**
 * 导师信息。
 */
data class ProfileMentorInfo(
    val id: Long = 0L,
    val mobile: String = "",
    val wx: String = "",
)
