package bralatix.shequ.feature.playlet.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 点赞列表项
 */
@Serializable
data class LikeListItemDto(
    val id: Int = 0,
    @SerialName("user_id") val userId: Int = 0,
    val dramaId: String = "",
    val episode: String = "",
    val type: String = "",
    val isLike: String = "",
    val ip: String = "",
    @SerialName("create_time") val createTime: Long = 0,
    @SerialName("update_time") val updateTime: Long = 0
)
