package bralatix.shequ.feature.playlet.data.repository

/** 互动总量：点赞数与收藏数。 */
data class InteractionTotal(
    val likeNum: Int,
    val collectNum: Int,
)
