package bralatix.shequ.feature.home.favorite.domain.model

/** 加入收藏弹窗：[dramaId] 为当前选中的短剧，[isAdded] 表示它是否已在收藏里。 */
data class AddToFavoritesContent(
    val title: String,
    val message: String,
    val confirmText: String,
    val dismissText: String,
    val dramaId: Long,
    val isAdded: Boolean,
)
