/*
 * Supplies fixed article list content for the ArticleListRepository contract without any I/O. Each
 * call builds the same content and wraps it in AppResult.Success, and no state is shared, so calls
 * need no particular order.
 */
package bralatix.shequ.feature.article.list.data

import bralatix.shequ.R
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.article.list.domain.model.ArticleCategory
import bralatix.shequ.feature.article.list.domain.model.ArticleListContent
import bralatix.shequ.feature.article.list.domain.model.ArticleListItem

import javax.inject.Inject

/**
 * 资讯内容仓库的 Fake 实现，返回固定数据。
 */
class FakeArticleListRepository @Inject constructor() : ArticleListRepository {
    /**
     * Ignores page, limit and forceRefresh, so a request for page 2 returns the same five items as
     * page 1 unless the caller stops on hasMore.
     */
    override suspend fun fetchContent(page: Int, limit: Int, forceRefresh: Boolean): AppResult<ArticleListContent> {
        // currentPage, totalCount and hasMore are fixed at 1, 5 and false to match the five listed
        // items, so a paging caller stops after the first load; only items 1 and 3 carry a bundled
        // thumbnail.
        val content = ArticleListContent(
            categories = listOf(
                ArticleCategory(label = "资讯", isSelected = true),
                ArticleCategory(label = "推荐")
            ),
            articles = listOf(
                ArticleListItem(
                    id = 1,
                    title = "从大众到冷门，这些 APP 经历了什么",
                    dateText = "2026-02-10",
                    thumbnailRes = R.drawable.article_thumb_1
                ),
                ArticleListItem(
                    id = 2,
                    title = "“棚改2.0”？中信证券：这一轮“城中村改造”不一样",
                    dateText = "2026-02-10"
                ),
                ArticleListItem(
                    id = 3,
                    title = "从大众到冷门，这些 APP 经历了什么",
                    dateText = "2026-02-10",
                    thumbnailRes = R.drawable.article_thumb_2
                ),
                ArticleListItem(
                    id = 4,
                    title = "为什么现在中端机更受欢迎？看了这几款我完全懂了",
                    dateText = "2026-02-10"
                ),
                ArticleListItem(
                    id = 5,
                    title = "基金取消净值估算，有什么影响？会不会影响基金的收益？",
                    dateText = "2026-02-10"
                )
            ),
            adLabel = "广告位",
            currentPage = 1,
            totalCount = 5,
            hasMore = false
        )
        // No path returns an error, so callers' failure handling is never reached through this
        // implementation.
        return AppResult.Success(content)
    }
}
