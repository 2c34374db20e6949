package bralatix.shequ.feature.profile.presentation.favor

/**
 * 我的关注 · 内容卡。
 */
data class FavorContentCard(
    val dramaId: Long,
    val episode: Int,
    val title: String,
    val coverImage: String?,
)
