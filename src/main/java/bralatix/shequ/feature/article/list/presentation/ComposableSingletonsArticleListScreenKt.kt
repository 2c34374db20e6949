/*
 * Provides a preview of the article list screen built from a fixed ArticleListUiState instead of
 * view model data. isLoading is false and content is already present, so the screen renders the
 * list directly. The content has two categories with the first flagged true, five articles of
 * which two carry thumbnail drawables, and a plain string as the last constructor argument.
 */
package bralatix.shequ.feature.article.list.presentation

import androidx.compose.runtime.Composable
import bralatix.shequ.R
import bralatix.shequ.feature.article.list.domain.model.ArticleCategory
import bralatix.shequ.feature.article.list.domain.model.ArticleListContent
import bralatix.shequ.feature.article.list.domain.model.ArticleListItem

object ComposableSingletonsArticleListScreenKt {

    // Article list screen filled with sample content.
    val articleListScreenPreview: @Composable () -> Unit = {
        ArticleListScreen(
            ArticleListUiState(
                isLoading = false,
                content = ArticleListContent(
                    listOf(ArticleCategory("资讯", true), ArticleCategory("推荐")),
                    listOf(
                        ArticleListItem(1, "从大众到冷门，这些 APP 经历了什么", "2026-02-10", thumbnailRes = R.drawable.article_thumb_1),
                        ArticleListItem(2, "“棚改2.0”？中信证券：这一轮“城中村改造”不一样", "2026-02-10"),
                        ArticleListItem(3, "从大众到冷门，这些 APP 经历了什么", "2026-02-10", thumbnailRes = R.drawable.article_thumb_2),
                        ArticleListItem(4, "为什么现在中端机更受欢迎？看了这几款我完全懂了", "2026-02-10"),
                        ArticleListItem(5, "基金取消净值估算，有什么影响？会不会影响基金的收益？", "2026-02-10")
                    ),
                    "广告位"
                )
            )
        )
    }
}
