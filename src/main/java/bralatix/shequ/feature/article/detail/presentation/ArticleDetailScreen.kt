/*
 * Shows one article's detail page in Compose, driven by an ArticleDetailUiState.
 * ArticleDetailRoute collects the ViewModel's state flow and passes each value to
 * ArticleDetailScreen, which either shows nothing, shows an error message, or lays out a scrolling
 * page. That page has a header row with a back icon and a centered screen title, then the article
 * title, the date and an HTML body. Every size is derived from scale factors computed once per
 * layout from the available width and height, so all children share the same widthScale,
 * heightScale and fontScale.
 */
package bralatix.shequ.feature.article.detail.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import bralatix.shequ.R
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.article.detail.domain.model.ArticleDetailContent
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

/**
 * 连接 ViewModel 的文章详情页入口。
 *
 * @param viewModel 文章详情页状态持有者
 * @param onBack 返回按钮点击回调
 */
@Composable
fun ArticleDetailRoute(
    viewModel: ArticleDetailViewModel,
    onBack: () -> Unit = {},
) {
    // Collection follows the lifecycle of the current owner, and every new state value recomposes
    // the screen below with it.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    ArticleDetailScreen(
        uiState = uiState,
        onBack = onBack,
    )
}

/**
 * 文章详情页正文内容；内容为空时不渲染任何内容，加载失败时显示失败原因。
 *
 * 布局像素常量以基准宽度 `375px`、基准高度 `812px` 为准。运行时使用同一套缩放比例和
 * `min(widthScale, heightScale)` 字号补偿规则适配不同屏幕。
 *
 * @param uiState 已转换给展示层使用的文章详情状态
 * @param onBack 返回按钮点击回调
 */
@Composable
fun ArticleDetailScreen(
    uiState: ArticleDetailUiState,
    onBack: () -> Unit = {},
) {
    // Without content nothing is drawn while loading; a failed load shows its message.
    val content = uiState.content
    if (content == null) {
        uiState.errorMessage?.let {
            // Uses the same dark background as the loaded page, so a failed load does not flash a
            // different color.
            Box(Modifier.fillMaxSize().background(Color(0xFF0F1116)), contentAlignment = Alignment.Center) {
                Text(it, color = Color(0xFF7E838F), fontSize = 14.sp)
            }
        }
        // Returning here skips BoxWithConstraints entirely, so no scales are computed and nothing
        // else is composed for this state.
        return
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F1116)),
    ) {
        // Dividing Dp by Dp gives a plain Float ratio, for example a 390dp wide window gives 1.04.
        val widthScale = maxWidth / 375.dp
        val heightScale = maxHeight / 812.dp
        // On a 360x800 window widthScale is 0.96 and heightScale is about 0.985, so fontScale
        // becomes 0.96 and text shrinks by the narrower dimension.
        val fontScale = minOf(widthScale, heightScale)

        // The header row is an item of the list rather than a fixed bar, so it scrolls away
        // together with the article.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = pxY(31f, heightScale)),
        ) {
            item {
                // The back icon and the trailing spacer have equal widths, and the weighted box
                // between them takes the rest, so the title is centered on the row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = pxX(16f, widthScale), top = pxY(48f, heightScale), end = pxX(16f, widthScale)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // clickable comes after size, so the touch area is exactly the scaled icon
                    // size.
                    Image(
                        painter = painterResource(R.drawable.article_detail_back),
                        contentDescription = null,
                        modifier = Modifier
                            .size(pxX(20f, widthScale))
                            .clickable(onClick = onBack),
                    )
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = content.screenTitle,
                            color = Color.White,
                            style = TextStyle(
                                fontSize = 17.sp.scaled(fontScale),
                                fontWeight = FontWeight.Medium,
                                lineHeight = 17.sp.scaled(fontScale),
                            ),
                        )
                    }
                    // Must stay the same width as the back icon, because both use pxX(20f,
                    // widthScale). If the icon size changes, change this call too or the title
                    // drifts off center.
                    SpacerWidth(widthScale)
                }
            }
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = pxX(15f, widthScale), vertical = pxY(25f, heightScale)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = content.title,
                        color = Color.White,
                        style = TextStyle(
                            fontSize = 21.sp.scaled(fontScale),
                            fontWeight = FontWeight.Medium,
                            lineHeight = 28.sp.scaled(fontScale),
                        ),
                    )
                    // align overrides the column's Start alignment for this one line only, so the
                    // date is centered while the title and body stay left-aligned.
                    Text(
                        text = content.dateText,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = pxY(12f, heightScale)),
                        color = Color(0xFF7E838F),
                        style = TextStyle(
                            fontSize = 12.sp.scaled(fontScale),
                            lineHeight = 12.sp.scaled(fontScale),
                        ),
                    )
                    val body = content.body
                    // Keyed on body, so the HTML is parsed again only when the body text changes,
                    // not on every recomposition.
                    val bodyText = remember(body) {
                        buildAnnotatedString {
                            // The white style wraps the whole parsed text; spans added later by
                            // the HTML, such as link or color spans, are applied over it for their
                            // own ranges.
                            withStyle(SpanStyle(color = Color.White)) {
                                append(AnnotatedString.fromHtml(body))
                            }
                        }
                    }
                    Text(
                        text = bodyText,
                        modifier = Modifier.padding(top = pxY(12f, heightScale)),
                        color = Color.White,
                        style = TextStyle(
                            fontSize = 14.sp.scaled(fontScale),
                            lineHeight = 26.sp.scaled(fontScale),
                        ),
                    )
                }
            }
        }
    }
}

/**
 * 标题栏右侧与返回按钮等宽的占位，使标题保持居中。
 */
@Composable
private fun SpacerWidth(widthScale: Float) {
    // Sets only a width, so it takes horizontal room in the row without adding height.
    Box(modifier = Modifier.width(pxX(20f, widthScale)))
}

/**
 * `375px x 812px` 页面尺寸下的文章详情页预览。
 */
@Preview(widthDp = 375, heightDp = 812, showBackground = true, backgroundColor = 0xFF0F1116)
@Composable
private fun ArticleDetailPreview() {
    // With widthDp 375 and heightDp 812 both scale ratios are exactly 1, so the preview shows the
    // unscaled base layout and font sizes.
    HappyCommunityTheme {
        ArticleDetailScreen(
            uiState = ArticleDetailPreviewSnapshot,
        )
    }
}
