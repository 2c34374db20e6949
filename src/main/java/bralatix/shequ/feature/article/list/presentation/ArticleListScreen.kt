/*
 * Renders the article list page: a route collects the ViewModel's UI state and hands it, with
 * refresh and load-more wired in, to a stateless screen. The screen measures its space against a
 * 375×812 design and derives width, height and minimum scale factors, which every child composable
 * uses for sizes and font sizes. One LazyColumn holds a category row, one card per article and a
 * footer, all inside pull-to-refresh, while the bottom tab bar floats over it. Tapping a category
 * label and swiping sideways anywhere on the page both report a label through onCategoryClick, and
 * reaching the last list item triggers onLoadMore.
 */
package bralatix.shequ.feature.article.list.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityTheme
import bralatix.shequ.feature.article.list.data.FakeArticleListRepository
import bralatix.shequ.feature.article.list.domain.model.ArticleCategory
import bralatix.shequ.feature.article.list.domain.model.ArticleListContent
import bralatix.shequ.feature.article.list.domain.model.ArticleListItem
import bralatix.shequ.feature.home.recommendation.presentation.SelectedTabIndicator
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 文章列表页 Route：收集 ViewModel 状态，传递给 ArticleListScreen
 */
@Composable
internal fun ArticleListRoute(
    viewModel: ArticleListViewModel,
    onTabItemClick: (HappyCommunityTabItem) -> Unit = {},
    onCategoryClick: (String) -> Unit = {},
    onArticleClick: (Int) -> Unit = {},
    onSearchClick: () -> Unit = {},
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen picks up the latest state when it comes back to the foreground.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Refresh and load-more go straight to the ViewModel by method reference. The other callbacks
    // come from the caller and default to no-ops.
    ArticleListScreen(
        uiState = uiState,
        onTabItemClick = onTabItemClick,
        onCategoryClick = onCategoryClick,
        onArticleClick = onArticleClick,
        onSearchClick = onSearchClick,
        onRefresh = viewModel::refresh,
        onLoadMore = viewModel::loadMore,
    )
}

// ===== 主屏幕 =====

/**
 * 文章列表页：375×812 设计稿，响应式等比缩放
 *
 * @param uiState 页面 UI 状态
 * @param onTabItemClick 底部 Tab 点击回调
 * @param onCategoryClick 分类 Tab 点击回调，参数为分类 label
 * @param onArticleClick 文章列表项点击回调，参数为文章 id
 * @param onSearchClick 搜索按钮点击回调
 * @param onRefresh 下拉刷新回调
 * @param onLoadMore 加载更多回调
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleListScreen(
    uiState: ArticleListUiState,
    onTabItemClick: (HappyCommunityTabItem) -> Unit = {},
    onCategoryClick: (String) -> Unit = {},
    onArticleClick: (Int) -> Unit = {},
    onSearchClick: () -> Unit = {},
    onRefresh: () -> Unit = {},
    onLoadMore: () -> Unit = {},
) {
    // Until the state carries content, a placeholder with two categories (the first selected) and
    // no articles is used. This gives the category row, swipe handling and footer something to
    // render.
    val content = uiState.content ?: ArticleListContent(
        categories = listOf(
            ArticleCategory(label = "资讯", isSelected = true),
            ArticleCategory(label = "推荐"),
        ),
        articles = emptyList(),
        adLabel = "",
    )
    // BoxWithConstraints exposes the available maxWidth and maxHeight in dp, and these drive the
    // scale factors below.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F1116)),
    ) {
        // Example: on a 390×844 dp screen, widthScale is 390/375 = 1.04 and heightScale is 844/812
        // ≈ 1.039.
        val widthScale = maxWidth.value / 375f
        val heightScale = maxHeight.value / 812f
        // minScale takes the smaller of the two factors and is used for text sizes, so text keeps
        // its proportions whichever axis is tighter.
        val minScale = minOf(widthScale, heightScale)

        // 左右滑动超过该距离（48dp）时切换分类
        val swipeThresholdPx = with(LocalDensity.current) { 48.dp.toPx() }

        val categories = content.categories

        // pointerInput is keyed on categories. When they change, the gesture coroutine restarts
        // with a lambda that sees the new content.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(categories) {
                    // The running total lives inside the pointerInput block. It is reset when the
                    // block restarts and again at every drag start, so each gesture is measured on
                    // its own.
                    var totalDrag = 0f
                    detectHorizontalDragGestures(
                        onDragStart = { totalDrag = 0f },
                        onDragEnd = {
                            val selectedIndex = content.categories.indexOfFirst { it.isSelected }
                            val targetIndex = when {
                                // A leftward drag gives a negative total and moves to the next
                                // category, while a rightward drag moves to the previous one.
                                // Example: at density 2, the 48dp threshold is 96px. A total of
                                // -120px from index 0 targets index 1, while -80px stays put.
                                totalDrag <= -swipeThresholdPx -> selectedIndex + 1
                                // If no category is selected, selectedIndex is -1. A left swipe
                                // then targets index 0, and a right swipe targets -2, which the
                                // range check below discards.
                                totalDrag >= swipeThresholdPx -> selectedIndex - 1
                                else -> selectedIndex
                            }
                            if (targetIndex != selectedIndex && targetIndex in content.categories.indices) {
                                // The swipe only reports the neighbouring label. Changing the
                                // selection is left to the onCategoryClick handler, the same path
                                // a tap on a label takes.
                                onCategoryClick(content.categories[targetIndex].label)
                            }
                        },
                    ) { _, dragAmount ->
                        totalDrag += dragAmount
                    }
                },
        ) {
            // The list state is remembered here so the load-more effect observes the same state
            // the LazyColumn scrolls.
            val lazyListState = rememberLazyListState()

            // 滚动到列表底部时自动加载更多
            LaunchedEffect(lazyListState, content.hasMore, uiState.isLoadingMore, uiState.isRefreshing) {
                // The effect is keyed on hasMore and both loading flags because the collect block
                // reads them. A restart gives the block current values, and the fresh snapshotFlow
                // emits again. So if a finished page still leaves the end on screen, the next page
                // is requested at once.
                snapshotFlow {
                    val layoutInfo = lazyListState.layoutInfo
                    // With no visible items, the index falls back to 0.
                    val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                    // The end counts as reached once the last visible item is the last item, which
                    // is always the footer. Example: 10 articles give 12 items, so this holds when
                    // index 11 is on screen.
                    lastVisibleIndex >= layoutInfo.totalItemsCount - 1
                }
                    .distinctUntilChanged()
                    .collect { reachedEnd ->
                        if (reachedEnd && content.hasMore && !uiState.isLoadingMore && !uiState.isRefreshing) {
                            // Because of distinctUntilChanged, only entering the end triggers a
                            // load while the effect runs. Staying at the bottom does not call
                            // onLoadMore again.
                            onLoadMore()
                        }
                    }
            }

            // The indicator follows uiState.isRefreshing, so the spinner stays until the state
            // clears the flag, not merely until the pull ends.
            PullToRefreshBox(
                isRefreshing = uiState.isRefreshing,
                onRefresh = onRefresh,
                modifier = Modifier.fillMaxSize(),
            ) {
                // The bottom content padding leaves room after the last item, so the footer can
                // scroll clear of the tab bar drawn on top of the list.
                LazyColumn(
                    state = lazyListState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = pxY(104f, heightScale)),
                ) {
                    // 分类 Tab 行（作为 LazyColumn 的第一项，随列表滚动）
                    item {
                        // The category row is the first list item, so it scrolls away with the
                        // articles instead of staying pinned.
                        CategoryRow(
                            content = content,
                            widthScale = widthScale,
                            heightScale = heightScale,
                            minScale = minScale,
                            onCategoryClick = onCategoryClick,
                            onSearchClick = onSearchClick,
                        )
                    }

                    // 文章列表项
                    itemsIndexed(content.articles) { index, article ->
                        ArticleListCard(
                            item = article,
                            isFirst = index == 0,
                            widthScale = widthScale,
                            heightScale = heightScale,
                            minScale = minScale,
                            onClick = { onArticleClick(article.id) },
                        )
                    }

                    // 上拉加载更多指示器（始终作为最后一项存在）
                    item {
                        // The footer is always present, so the end-of-list check has a fixed last
                        // item to watch, even with no articles.
                        ArticleListLoadMoreFooter(
                            isLoadingMore = uiState.isLoadingMore,
                            hasMore = content.hasMore,
                            errorMessage = uiState.errorMessage,
                            articleCount = content.articles.size,
                            heightScale = heightScale,
                            minScale = minScale,
                        )
                    }
                }
            }

            // 底部 Tab 栏（悬浮在 LazyColumn 上方）
            HappyCommunityTabBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                items = buildArticleTabItems(),
                onTabSelected = onTabItemClick,
            )
        }
    }
}

/**
 * 分类 Tab 行：分类 Tab + 选中指示图标 + 搜索图标
 */
// ===== 分类 Tab 行 =====

@Composable
private fun CategoryRow(
    content: ArticleListContent,
    widthScale: Float,
    heightScale: Float,
    minScale: Float,
    onCategoryClick: (String) -> Unit,
    onSearchClick: () -> Unit = {},
) {
    // The Box lets the centred tabs and the search icon share one line. The icon is aligned to the
    // end on its own, so it does not shift the tabs off centre.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = pxY(64f, heightScale)),
    ) {
        // 分类 Tab：居中显示
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The inner row sizes to its tabs with 16 design-unit gaps, and the outer full-width
            // row centres that group.
            Row(
                horizontalArrangement = Arrangement.spacedBy(pxX(16f, widthScale)),
                verticalAlignment = Alignment.Top,
            ) {
                content.categories.forEach { category ->
                    val isSelected = category.isSelected
                    // Each tab has a minimum width and a fixed height. The selected tab is not
                    // clickable, so tapping the current category does not call onCategoryClick.
                    Box(
                        modifier = Modifier
                            .widthIn(min = pxX(33f, widthScale))
                            .height(pxY(24f, heightScale))
                            .noRippleClickable(enabled = !isSelected) {
                                onCategoryClick(category.label)
                            },
                    ) {
                        // Unselected labels are drawn in white at 70% alpha, and the selected one
                        // in full white.
                        val textColor = if (isSelected) Color.White else Color.White.copy(alpha = 0.7f)
                        Text(
                            text = category.label,
                            color = textColor,
                            modifier = Modifier.align(Alignment.TopCenter),
                            style = TextStyle(
                                fontSize = scaled(17.sp, minScale),
                                fontWeight = FontWeight.Bold,
                                lineHeight = scaled(20.sp, minScale),
                                platformStyle = PlatformTextStyle(includeFontPadding = false),
                            ),
                        )
                        // Only the selected tab draws the indicator. It is anchored to the bottom
                        // of the tab and pushed 5 design units lower, under the label.
                        if (isSelected) {
                            SelectedTabIndicator(
                                scaleX = widthScale,
                                scaleY = heightScale,
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .offset(y = pxY(5f, heightScale)),
                            )
                        }
                    }
                }
            }
        }

        // 搜索图标：右侧
        Image(
            painter = painterResource(R.drawable.home_recommend_search),
            contentDescription = "搜索",
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = pxX(15f, widthScale))
                .offset(y = -pxY(3f, heightScale))
                .size(pxX(20f, widthScale))
                .noRippleClickable(onClick = onSearchClick),
        )
    }
}

// ===== 文章列表项卡片 =====

/**
 * 文章列表项：左侧标题 + 日期，右侧缩略图，底部分割线
 */
@Composable
internal fun ArticleListCard(
    item: ArticleListItem,
    isFirst: Boolean,
    widthScale: Float,
    heightScale: Float,
    minScale: Float,
    onClick: () -> Unit,
) {
    // The card row has a fixed design height of 72. The first card gets 10 units of top padding
    // and every later card 37.5, which sets the spacing between cards.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = pxX(15f, widthScale),
                top = pxY(if (isFirst) 10f else 37.5f, heightScale),
                end = pxX(15f, widthScale),
            )
            .height(pxY(72f, heightScale))
            .noRippleClickable(onClick = onClick),
    ) {
        // The text column takes weight 1, so it fills whatever width the thumbnail leaves, or the
        // whole row when no thumbnail is drawn.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxSize(),
        ) {
            Text(
                text = item.title,
                color = Color.White,
                style = TextStyle(
                    fontSize = scaled(16.sp, minScale),
                    fontWeight = FontWeight.Medium,
                    lineHeight = scaled(22.sp, minScale),
                ),
            )
            Spacer(modifier = Modifier.height(pxY(8f, heightScale)))
            Text(
                text = item.dateText,
                color = Color(0xFF7E838F),
                style = TextStyle(
                    fontSize = scaled(12.sp, minScale),
                    lineHeight = scaled(12.sp, minScale),
                ),
            )
        }

        // 缩略图：优先网络图片，其次本地资源
        if (!item.thumbnailUrl.isNullOrBlank()) {
            // A non-blank thumbnailUrl takes priority and is loaded by Coil, cropped to 122.5×69
            // design units with rounded corners.
            AsyncImage(
                model = item.thumbnailUrl,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = pxX(12f, widthScale))
                    .width(pxX(122.5f, widthScale))
                    .height(pxY(69f, heightScale))
                    .clip(RoundedCornerShape(pxX(4f, widthScale))),
                contentScale = ContentScale.Crop,
            )
        } else {
            // Without a usable URL, the local resource is used. When both are missing, no image is
            // drawn.
            item.thumbnailRes?.let { res ->
                Image(
                    painter = painterResource(res),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = pxX(12f, widthScale))
                        .width(pxX(122.5f, widthScale))
                        .height(pxY(69f, heightScale))
                        .clip(RoundedCornerShape(pxX(4f, widthScale))),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }

    // The spacer and the 1dp divider are emitted after the row, so each card contributes three
    // sibling elements to its list item.
    Spacer(modifier = Modifier.height(pxY(8f, heightScale)))

    // 分割线
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pxX(15f, widthScale))
            .height(1.dp)
            .background(Color(0xFF23252B)),
    )
}

// ===== 加载更多 =====

/**
 * 列表底部：加载中 / 错误信息 / 没有更多
 */
@Composable
private fun ArticleListLoadMoreFooter(
    isLoadingMore: Boolean,
    hasMore: Boolean,
    errorMessage: String,
    articleCount: Int,
    heightScale: Float,
    minScale: Float,
) {
    // The vertical padding applies in every case, so the footer keeps some height even when none
    // of the branches draws anything.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = pxY(16f, heightScale)),
        contentAlignment = Alignment.Center,
    ) {
        // Branches are checked in order: loading wins over an error, and an error wins over the
        // end-of-list text. When more pages remain and nothing is loading or failing, the footer
        // is blank.
        when {
            isLoadingMore -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color.White.copy(alpha = 0.7f),
                        strokeWidth = 2.dp,
                    )
                    Text(
                        text = "正在加载...",
                        modifier = Modifier.padding(start = 8.dp),
                        color = Color.White.copy(alpha = 0.7f),
                        style = TextStyle(
                            fontSize = scaled(13.sp, minScale),
                            lineHeight = scaled(13.sp, minScale),
                        ),
                    )
                }
            }

            // The error text only shows while no load is in progress, so starting a new load hides
            // it even before errorMessage changes.
            errorMessage.isNotBlank() -> {
                Text(
                    text = errorMessage,
                    color = Color(0xFFFF6B6B),
                    style = TextStyle(
                        fontSize = scaled(13.sp, minScale),
                        lineHeight = scaled(13.sp, minScale),
                    ),
                )
            }

            // Requiring articleCount > 0 keeps the end-of-list text off an empty list.
            !hasMore && articleCount > 0 -> {
                Text(
                    text = "—— 没有更多了 ——",
                    color = Color.White.copy(alpha = 0.4f),
                    style = TextStyle(
                        fontSize = scaled(12.sp, minScale),
                        lineHeight = scaled(12.sp, minScale),
                    ),
                )
            }
        }
    }
}

// ===== 底部 Tab 配置 =====

/**
 * 构建文章列表页底部 Tab 配置
 */
private fun buildArticleTabItems(): List<HappyCommunityTabItem> = listOf(
    HappyCommunityTabItem(
        label = "首页",
        iconRes = R.drawable.home_tab_home_selected,
        isSelected = true,
        iconWidth = 24.dp,
        iconHeight = 24.dp,
    ),
    HappyCommunityTabItem(
        label = "剧场",
        iconRes = R.drawable.home_tab_theater_unselected,
        iconWidth = 24.dp,
        iconHeight = 24.dp,
    ),
    HappyCommunityTabItem(
        label = "赚钱",
        iconRes = R.drawable.home_tab_money_unselected,
        iconWidth = 24.dp,
        iconHeight = 24.dp,
    ),
    HappyCommunityTabItem(
        label = "我的",
        iconRes = R.drawable.home_tab_profile_unselected,
        iconWidth = 24.dp,
        iconHeight = 24.dp,
    ),
)

// ===== 预览 =====

@Preview(
    name = "文章列表-资讯分类-默认",
    group = "文章列表页",
    widthDp = 375,
    heightDp = 812,
    showBackground = true,
)
/**
 * The preview is sized to the 375×812 design, so all three scale factors are exactly 1 and the
 * design values appear unscaled.
 */
@Composable
private fun ArticleListPreview() {
    HappyCommunityTheme {
        // The preview runs the real ViewModel over the fake repository.
        ArticleListRoute(viewModel = ArticleListViewModel(FakeArticleListRepository()))
    }
}
