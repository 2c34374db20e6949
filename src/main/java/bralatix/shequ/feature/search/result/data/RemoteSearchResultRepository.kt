/*
 * Builds the search results page from the short-drama SDK. fetchContent waits for the drama
 * service, then fetches a featured list and a ranking list: recommended or full listings when the
 * keyword is blank, keyword search otherwise. It maps both lists into cards and adds fixed titles
 * and quick actions. fetchFeaturedRecommendations repeats only the featured fetch for a given
 * page. Both methods wrap failures in AppResult.Error and share private helpers for subtitles,
 * gradients and count formatting, and the class keeps no state between calls.
 */
package bralatix.shequ.feature.search.result.data

import androidx.compose.ui.graphics.Color

import com.bytedance.sdk.djx.model.DJXDrama

import bralatix.shequ.R
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.pangle.awaitAllDramas
import bralatix.shequ.core.pangle.awaitRecommendedDramas
import bralatix.shequ.core.pangle.awaitSearchDramas
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.feature.search.result.domain.model.SearchFeaturedCard
import bralatix.shequ.feature.search.result.domain.model.SearchRankingCard
import bralatix.shequ.feature.search.result.domain.model.SearchResultContent
import bralatix.shequ.feature.search.result.domain.model.SearchTopAction

import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException

@Singleton
class RemoteSearchResultRepository @Inject constructor() : SearchResultRepository {

    override suspend fun fetchContent(keyword: String): AppResult<SearchResultContent> {
        return try {
            // awaitDramaService returns a Result, and a failure is rethrown as an exception so the
            // catch below turns it into AppResult.Error with the SDK's message included.
            val service = PangleSdkManager.awaitDramaService().getOrElse { err ->
                throw IllegalStateException("短剧 SDK 尚未就绪: ${err.message}")
            }
            // Because the keyword is trimmed first, one made only of spaces takes the blank
            // branch, just like an empty one.
            val query = keyword.trim()

            // 特色卡片与热搜榜分开拉取:关键词为空时取推荐 / 全量列表,否则按关键词搜索。
            // 热搜榜按热度降序排列,取前 6 条。
            val recommended = if (query.isBlank()) {
                service.awaitRecommendedDramas(1, 12)
            } else {
                service.awaitSearchDramas(query, true, 1, 12)
            }
            // Up to 24 items are fetched so the top 6 are chosen from a larger pool. Ties on
            // favoriteCount go to the higher id, so equal counts still sort in a fixed order.
            val ranking = (if (query.isBlank()) {
                service.awaitAllDramas(1, 24, false)
            } else {
                service.awaitSearchDramas(query, true, 1, 24)
            }).sortedWith(
                compareByDescending<DJXDrama> { it.favoriteCount }.thenByDescending { it.id }
            ).take(6)

            val quickActions = listOf(
                SearchTopAction(label = "排行", iconRes = R.drawable.search_result_rank),
                SearchTopAction(label = "上新", iconRes = R.drawable.search_result_new),
                SearchTopAction(label = "筛选", iconRes = R.drawable.search_result_filter)
            )

            // Only the first three recommendations become featured cards, indexed 0 to 2 so each
            // gets its own gradient.
            val featuredCards = recommended
                .take(3)
                .mapIndexed { index, drama -> drama.toFeaturedCard(index) }

            // The index is the position after sorting, so ranks run from 1 to at most 6, and the
            // first three get distinct pill colors from rankingOverlayFor.
            val rankingCards = ranking.mapIndexed { index, drama ->
                val (start, end) = rankingGradientFor(index)
                SearchRankingCard(
                    id = drama.id,
                    rank = index + 1,
                    title = drama.title.orEmpty().ifBlank { "未命名短剧" },
                    subtitle = "${formatCount(drama.favoriteCount)}热搜值",
                    coverUrl = drama.coverImage?.takeIf { it.isNotBlank() },
                    pillColor = rankingOverlayFor(index),
                    contentColor = Color.Transparent,
                    startColor = start,
                    endColor = end
                )
            }

            AppResult.Success(
                SearchResultContent(
                    topBarTitle = "搜索相关影片",
                    topBarActionLabel = "搜索",
                    quickActions = quickActions,
                    featuredSectionTitle = "猜你喜欢",
                    featuredCards = featuredCards,
                    rankingTabLabel = "短剧",
                    rankingSectionTitle = "热搜榜",
                    rankingCards = rankingCards
                )
            )
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of the cancellation being
            // reported as a load error.
            throw cancellation
        } catch (t: Throwable) {
            // Every failure other than cancellation, including the SDK-not-ready exception thrown
            // above, becomes an AppResult.Error. The fallback text is used only when the throwable
            // has no message.
            AppResult.Error(message = t.message ?: "搜索聚合页加载失败", throwable = t)
        }
    }

    // 「换一换」:按 page 拉取另一页推荐(或搜索结果),只取前 3 张特色卡。
    override suspend fun fetchFeaturedRecommendations(
        keyword: String,
        page: Int
    ): AppResult<List<SearchFeaturedCard>> {
        return try {
            val service = PangleSdkManager.awaitDramaService().getOrElse { err ->
                throw IllegalStateException("短剧 SDK 尚未就绪: ${err.message}")
            }
            val query = keyword.trim()
            // Page numbers below 1 are clamped, so page 0 or -3 requests page 1.
            val safePage = page.coerceAtLeast(1)
            val results = if (query.isBlank()) {
                service.awaitRecommendedDramas(safePage, 12)
            } else {
                service.awaitSearchDramas(query, true, safePage, 12)
            }
            // A page with fewer than three dramas gives a shorter list, and an empty page gives
            // Success with an empty list.
            AppResult.Success(results.take(3).mapIndexed { index, drama -> drama.toFeaturedCard(index) })
        } catch (t: Throwable) {
            AppResult.Error(message = t.message ?: "「换一换」加载失败", throwable = t)
        }
    }

    // DJXDrama → 特色卡片的映射,供两个拉取方法复用。
    private fun DJXDrama.toFeaturedCard(index: Int): SearchFeaturedCard {
        val (start, end) = featuredGradientFor(index)
        return SearchFeaturedCard(
            id = id,
            title = title.orEmpty().ifBlank { "未命名短剧" },
            subtitle = buildSubtitle(this),
            coverUrl = coverImage?.takeIf { it.isNotBlank() },
            statusLabel = when {
                // Order matters here: status 0 is checked before isPotential, so a finished drama
                // that is also potential shows the finished label.
                status == 0 -> "完结"
                isPotential -> "爆剧"
                else -> "新剧"
            },
            statusContainerColor = when {
                status == 0 -> Color(0xFF26B320)
                isPotential -> Color(0xFFF94B9B)
                else -> Color(0xFF2FC6FF)
            },
            statusContentColor = when {
                // Only the status 0 label uses a dark content color; the other two labels use
                // white.
                status == 0 -> Color(0xFF161E31)
                else -> Color.White
            },
            heatLabel = "${formatCount(favoriteCount)}热度",
            startColor = start,
            endColor = end
        )
    }

    private fun buildSubtitle(drama: DJXDrama): String {
        val typeLabel = drama.type.orEmpty().ifBlank { "短剧" }
        // Totals of zero or below count as unknown, so total 40 gives "全40集" while 0 gives "更新中".
        val total = drama.total.takeIf { it > 0 }
        val totalLabel = if (total != null) "全${total}集" else "更新中"
        return "$typeLabel · $totalLabel"
    }

    private fun featuredGradientFor(index: Int): Pair<Color, Color> {
        // Gradients cycle every three indexes, so cards 0, 1 and 2 each get a different pair.
        return when (index % 3) {
            0 -> Color(0xFF4B525D) to Color(0xFF1D2128)
            1 -> Color(0xFF4F4338) to Color(0xFF1C1816)
            else -> Color(0xFF5D4356) to Color(0xFF1D171C)
        }
    }

    private fun rankingGradientFor(index: Int): Pair<Color, Color> {
        // The six cases match the six ranking entries, so each rank gets a distinct gradient.
        return when (index % 6) {
            0 -> Color(0xFF5F4B58) to Color(0xFF1C171B)
            1 -> Color(0xFF5B5341) to Color(0xFF1D1A15)
            2 -> Color(0xFF46596A) to Color(0xFF171C22)
            3 -> Color(0xFF4D525C) to Color(0xFF181B20)
            4 -> Color(0xFF504943) to Color(0xFF1A1816)
            else -> Color(0xFF46515B) to Color(0xFF181B20)
        }
    }

    private fun rankingOverlayFor(index: Int): Color {
        // Only indexes 0 to 2 (ranks 1 to 3) get translucent highlight colors, and every later
        // rank gets a black pill.
        return when (index) {
            0 -> Color(0x80F94B9B)
            1 -> Color(0x80FFC410)
            2 -> Color(0x802FC6FF)
            else -> Color.Black
        }
    }

    private fun formatCount(value: Int): String {
        return when {
            // Values of ten thousand or more are shown in units of 万 with one decimal, so 12345
            // becomes "1.2万". Values from 1 to 9999 print as they are, and zero or negatives print
            // "0". The format call uses the default locale, so the decimal separator follows it.
            value >= 10_000 -> "%.1f万".format(value / 10_000f)
            value > 0 -> value.toString()
            else -> "0"
        }
    }
}
