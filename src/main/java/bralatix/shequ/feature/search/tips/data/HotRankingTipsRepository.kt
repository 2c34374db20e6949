/*
 * Supplies the hot-ranking tips card from a fixed sample in which only the collected flag changes.
 * toggleCollect flips the flag and then rebuilds the card through fetchContent, so both calls
 * return the same card shape and the same flag value.
 */
package bralatix.shequ.feature.search.tips.data

import bralatix.shequ.core.common.result.AppResult
import javax.inject.Inject

/** 热播榜提示卡：名次、剧名、热度、观看进度与是否已收藏。 */
data class HotRankingTipsContent(
    val rankText: String,
    val title: String,
    val heatText: String,
    val progress: Float,
    val progressText: String,
    val watchText: String,
    val collected: Boolean,
)

interface HotRankingTipsRepository {
    suspend fun fetchContent(): AppResult<HotRankingTipsContent>

    /** 收藏/取消收藏卡片上的短剧，返回更新后的内容。 */
    suspend fun toggleCollect(): AppResult<HotRankingTipsContent>
}

/** 固定的榜单示例；收藏状态保存在内存中（DI 以单例绑定）。 */
class FakeHotRankingTipsRepository @Inject constructor() : HotRankingTipsRepository {
    /**
     * Starts uncollected and is shared by every caller of this one instance.
     */
    private var collected = false

    override suspend fun fetchContent(): AppResult<HotRankingTipsContent> = AppResult.Success(
        HotRankingTipsContent(
            rankText = "热播榜 No.1",
            title = "短剧剧名文本文字",
            heatText = "9124万热度",
            progress = 0.3f,
            progressText = "看到第22集 / 全73集",
            watchText = "继续观看",
            collected = collected,
        ),
    )

    override suspend fun toggleCollect(): AppResult<HotRankingTipsContent> {
        collected = !collected
        return fetchContent()
    }
}
