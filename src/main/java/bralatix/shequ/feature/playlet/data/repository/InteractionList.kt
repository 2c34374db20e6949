package bralatix.shequ.feature.playlet.data.repository

/** 互动列表（一页数据及总条数）。 */
data class InteractionList(
    val items: List<InteractionListItem>,
    val total: Int,
)
