/*
 * Draws the search hub as one LazyColumn. A search bar sits on top, and once content exists it is
 * followed by quick actions, a featured card row, a ranking tab row and the ranked list.
 * SearchResultRoute collects the view model's state and wires its callbacks, turning quick-action
 * labels into navigation. SearchResultScreen only reads SearchResultUiState and raises callbacks,
 * and every parameter except uiState defaults to a no-op. Cover gives both card kinds a gradient
 * box with an optional network image on top, and SectionHeader titles sections with an optional
 * clickable trailing link.
 */
package bralatix.shequ.feature.search.result.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.search.result.domain.model.SearchFeaturedCard
import bralatix.shequ.feature.search.result.domain.model.SearchRankingCard
import coil3.compose.AsyncImage

/**
 * 搜索聚合页入口：快捷入口「排行」「上新」「筛选」分别打开对应页面，「热播」「经典好剧」按关键词重新搜索，
 * 卡片点击播放该剧。
 */
@Composable
fun SearchResultRoute(
    viewModel: SearchResultViewModel,
    onBack: () -> Unit,
    onRanking: () -> Unit,
    onNewReleases: () -> Unit,
    onHotSearch: () -> Unit,
    onClassic: () -> Unit,
    onFilter: () -> Unit,
    onDrama: (Long) -> Unit,
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Query edits, submit and shuffle go straight to the view model. Quick actions are matched by
    // their label text: only "排行", "上新" and "筛选" navigate, and any other label, including one
    // whose text has changed, does nothing.
    SearchResultScreen(
        uiState = uiState,
        onBack = onBack,
        onQueryChange = viewModel::onQueryChange,
        onSearch = viewModel::search,
        onShuffle = viewModel::shuffleFeatured,
        onQuickAction = { label ->
            when (label) {
                "排行" -> onRanking()
                "上新" -> onNewReleases()
                "筛选" -> onFilter()
            }
        },
        onHotSearch = onHotSearch,
        onClassic = onClassic,
        onDrama = onDrama,
    )
}

@Composable
fun SearchResultScreen(
    uiState: SearchResultUiState,
    onBack: () -> Unit = {},
    onQueryChange: (String) -> Unit = {},
    onSearch: () -> Unit = {},
    onShuffle: () -> Unit = {},
    onQuickAction: (String) -> Unit = {},
    onHotSearch: () -> Unit = {},
    onClassic: () -> Unit = {},
    onDrama: (Long) -> Unit = {},
) {
    val content = uiState.content
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(HappyCommunityColors.background)
            .statusBarsPadding(),
    ) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.search_result_back),
                    contentDescription = "返回",
                    modifier = Modifier.size(20.dp).noRippleClickable(onClick = onBack),
                )
                // clip comes before background to round the pill, and the inner padding comes
                // after background so it insets the text without shrinking the fill.
                Box(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .weight(1f)
                        .height(34.dp)
                        .clip(RoundedCornerShape(17.dp))
                        .background(HappyCommunityColors.surface)
                        .padding(horizontal = 14.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The hint is a separate Text stacked under the field in the same Box and is
                    // drawn only while queryText is empty. It uses topBarTitle from the content,
                    // or a fixed hint until content arrives.
                    if (uiState.queryText.isEmpty()) {
                        Text(content?.topBarTitle ?: "搜索相关影片", color = Color(0xFF7E838F), fontSize = 14.sp)
                    }
                    // The field is controlled: it shows uiState.queryText, so typed text appears
                    // only after onQueryChange updates the state. The keyboard's search key and
                    // the label on the right both call onSearch.
                    BasicTextField(
                        value = uiState.queryText,
                        onValueChange = onQueryChange,
                        singleLine = true,
                        textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
                        cursorBrush = SolidColor(HappyCommunityColors.primary),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                Text(
                    text = content?.topBarActionLabel ?: "搜索",
                    color = Color.White,
                    fontSize = 15.sp,
                    modifier = Modifier.padding(start = 12.dp).noRippleClickable(onClick = onSearch),
                )
            }
        }
        // Without content, only the search bar and one status box are emitted: a spinner while
        // loading, otherwise the error text or a no-content text.
        if (content == null) {
            item {
                Box(Modifier.fillMaxWidth().padding(top = 120.dp), contentAlignment = Alignment.Center) {
                    if (uiState.isLoading) {
                        CircularProgressIndicator(color = HappyCommunityColors.primary)
                    } else {
                        Text(uiState.errorMessage ?: "暂无内容", color = Color(0xFF7E838F), fontSize = 14.sp)
                    }
                }
            }
            // Ending the item list here means every section below can use content as non-null.
            return@LazyColumn
        }
        item {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceAround,
            ) {
                // SpaceAround spreads however many actions there are. An action with a null
                // iconRes shows its label alone.
                content.quickActions.forEach { action ->
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier.noRippleClickable { onQuickAction(action.label) },
                    ) {
                        action.iconRes?.let { Image(painterResource(it), null, Modifier.size(36.dp)) }
                        Text(action.label, color = Color.White, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
                    }
                }
            }
        }
        item {
            // Shuffle only sends the request; the new cards arrive later through uiState.
            SectionHeader(content.featuredSectionTitle, trailing = "换一换", onTrailingClick = onShuffle)
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp),
                horizontalArrangement = Arrangement.spacedBy(9.dp),
            ) {
                // weight(1f) gives each card an equal share of the width, so three cards get a
                // third each. The row does not scroll, so all the cards always fit on one line.
                content.featuredCards.forEach { card ->
                    FeaturedCard(card, Modifier.weight(1f).noRippleClickable { onDrama(card.id) })
                }
            }
        }
        item {
            Row(
                modifier = Modifier.padding(start = 15.dp, top = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Text(content.rankingTabLabel, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // The first tab label comes from content and is styled as the current tab. The
                // other two are fixed texts that call onHotSearch and onClassic.
                Text("热播", color = Color(0xFF7E838F), fontSize = 16.sp, modifier = Modifier.noRippleClickable(onClick = onHotSearch))
                Text("经典好剧", color = Color(0xFF7E838F), fontSize = 16.sp, modifier = Modifier.noRippleClickable(onClick = onClassic))
            }
            SectionHeader(content.rankingSectionTitle)
        }
        // Ranking rows are separate lazy items keyed by id, so each id in rankingCards must be
        // unique.
        items(content.rankingCards, key = { it.id }) { card ->
            RankingRow(card, Modifier.noRippleClickable { onDrama(card.id) })
        }
        // The error appears below the list even when content is present, so a later failed request
        // leaves the earlier results visible above the message.
        uiState.errorMessage?.let { message ->
            item { Text(message, color = Color(0xFFFF6B6B), fontSize = 13.sp, modifier = Modifier.padding(15.dp)) }
        }
        item { Spacer(Modifier.height(24.dp)) }
    }
}

/**
 * The title takes the remaining width. The trailing text and arrow appear only when trailing is
 * non-null, and only the text is clickable, not the arrow.
 */
@Composable
private fun SectionHeader(title: String, trailing: String? = null, onTrailingClick: () -> Unit = {}) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        if (trailing != null) {
            Text(trailing, color = Color(0xFF7E838F), fontSize = 12.sp, modifier = Modifier.noRippleClickable(onClick = onTrailingClick))
            Image(painterResource(R.drawable.search_result_arrow), null, Modifier.padding(start = 2.dp).size(10.dp))
        }
    }
}

/**
 * Always paints the vertical start-to-end gradient, clipped to 6dp corners. With a url the cropped
 * image is laid over it; with a null url the gradient alone shows.
 */
@Composable
private fun Cover(url: String?, start: Color, end: Color, modifier: Modifier) {
    Box(modifier.clip(RoundedCornerShape(6.dp)).background(Brush.verticalGradient(listOf(start, end)))) {
        if (url != null) {
            AsyncImage(model = url, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        }
    }
}

/**
 * The caller's modifier carries the weight and the click, so the whole column is tappable. In the
 * cover Box, the status badge sits at the top-left and is rounded only on its top-start and
 * bottom-end corners, the first matching the cover's corner. The heat label is aligned to the
 * bottom-left.
 */
@Composable
private fun FeaturedCard(card: SearchFeaturedCard, modifier: Modifier) {
    Column(modifier) {
        Box {
            Cover(card.coverUrl, card.startColor, card.endColor, Modifier.fillMaxWidth().aspectRatio(0.72f))
            card.statusLabel?.let { label ->
                Text(
                    text = label,
                    color = card.statusContentColor,
                    fontSize = 10.sp,
                    modifier = Modifier
                        .clip(RoundedCornerShape(topStart = 6.dp, bottomEnd = 6.dp))
                        .background(card.statusContainerColor)
                        .padding(horizontal = 5.dp, vertical = 1.dp),
                )
            }
            Text(
                text = card.heatLabel,
                color = Color.White,
                fontSize = 10.sp,
                modifier = Modifier.align(Alignment.BottomStart).padding(6.dp),
            )
        }
        // Title and subtitle are each cut to one line with an ellipsis, so cards with texts of
        // different lengths keep the same height.
        Text(card.title, color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 6.dp))
        Text(card.subtitle, color = Color(0xFF7E838F), fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * The caller's modifier comes first in the chain, so the click covers the whole padded, full-width
 * row.
 */
@Composable
private fun RankingRow(card: SearchRankingCard, modifier: Modifier) {
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box {
            Cover(card.coverUrl, card.startColor, card.endColor, Modifier.width(60.dp).height(80.dp))
            // The rank badge overlays the 60 by 80 cover at its top-left, with the same corner
            // rounding as the featured badge and pillColor as its fill.
            Text(
                text = card.rank.toString(),
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clip(RoundedCornerShape(topStart = 6.dp, bottomEnd = 6.dp))
                    .background(card.pillColor)
                    .padding(horizontal = 6.dp),
            )
        }
        Column(Modifier.padding(start = 12.dp).weight(1f)) {
            Text(card.title, color = Color.White, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Unlike the title, the subtitle has no line limit, so a long subtitle wraps and makes
            // the row taller.
            Text(card.subtitle, color = Color(0xFF7E838F), fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp))
        }
    }
}
