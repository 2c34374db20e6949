/*
 * Compose preview that renders ArticleDetailScreen with a fixed loaded state and sample text, so
 * the layout can be checked without the ViewModel, repository or network.
 */
package bralatix.shequ.feature.article.detail.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import bralatix.shequ.feature.article.detail.domain.model.ArticleDetailContent

@Preview
@Composable
public fun ArticleDetailScreenPreview() {
    ArticleDetailScreen(
        uiState = ArticleDetailUiState(
            isLoading = false,
            content = ArticleDetailContent(
                screenTitle = "资讯详情",
                title = "资讯标题资讯标题资讯标题资讯标题资讯标题",
                dateText = "2025年01月22日 17:00",
                body = "文本文字文本文字文本文字文本文字文本文字文本文字文本文字文本文字文本文字文本文字文本文字文本文字文本文字文本文字文本文字。",
                footerAdLabel = "广告位",
            ),
        ),
    )
}
