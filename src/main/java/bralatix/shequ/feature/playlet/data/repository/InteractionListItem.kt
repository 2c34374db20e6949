package bralatix.shequ.feature.playlet.data.repository

/**
 * 互动列表单项：互动所属的剧 [dramaId]、集数 [episode]、互动类型 [type]，
 * 以及是否处于点赞/收藏状态 [isLike]。
 */
data class InteractionListItem(
    val id: Int,
    val dramaId: Long,
    val episode: Int,
    val type: Int,
    val isLike: Boolean,
    val createTimeMs: Long,
    val updateTimeMs: Long,
)
