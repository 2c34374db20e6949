package bralatix.shequ.feature.playlet.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 点赞/收藏总数数据
 */
@Serializable
data class LikeTotalDataDto(
    @SerialName("like_num") val likeNum: Int = 0,
    @SerialName("collect_num") val collectNum: Int = 0
)
