/*
 * Contract for loading one article's detail content by id, wrapped in AppResult.
 */
package bralatix.shequ.feature.article.detail.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.article.detail.domain.model.ArticleDetailContent

/**
 * 资讯详情数据源接口。
 */
interface ArticleDetailRepository {
    suspend fun fetchContent(articleId: Int): AppResult<ArticleDetailContent>
}
