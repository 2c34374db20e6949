/*
 * Declares one suspend read that loads a page of article list content as an AppResult; by default
 * it asks for page 1 with 10 items.
 */
package bralatix.shequ.feature.article.list.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.article.list.domain.model.ArticleListContent

// 数据契约：读链路返回领域模型。
interface ArticleListRepository {
    suspend fun fetchContent(
        page: Int = 1,
        limit: Int = 10,
        forceRefresh: Boolean = false
    ): AppResult<ArticleListContent>
}
