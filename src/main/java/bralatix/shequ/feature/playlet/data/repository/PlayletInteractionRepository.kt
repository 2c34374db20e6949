package bralatix.shequ.feature.playlet.data.repository

import bralatix.shequ.core.common.result.AppResult

/**
 * 短剧/剧集互动（点赞/收藏）数据仓库。
 * - [getTotal]：某部剧（可选某一集）的点赞数/收藏数。
 * - [submitInteraction]：提交一次互动。
 * - [getMyList]：当前用户的互动列表（分页）。
 */
interface PlayletInteractionRepository {

    /**
     * @param dramaId 剧 id
     * @param episode 集数，可为 null
     */
    suspend fun getTotal(dramaId: Long, episode: Int?): AppResult<InteractionTotal>

    /**
     * 提交一次互动。
     *
     * @param type 互动类型
     * @param isLike 互动状态值
     * @param dramaId 剧 id
     * @param episode 集数，可为 null
     */
    suspend fun submitInteraction(
        type: Int,
        isLike: Int,
        dramaId: Long,
        episode: Int?,
    ): AppResult<Unit>

    /**
     * @param type 互动类型
     * @param page 页码（默认 1）
     * @param limit 每页条数（默认 20）
     */
    suspend fun getMyList(
        type: Int,
        page: Int = 1,
        limit: Int = 20,
    ): AppResult<InteractionList>
}
