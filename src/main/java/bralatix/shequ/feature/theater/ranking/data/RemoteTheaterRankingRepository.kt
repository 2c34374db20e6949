/*
 * Builds the theater ranking screen's content from the drama SDK. It waits for the SDK's drama
 * service, fetches one page of dramas, keeps the eight with the most favorites, and turns each
 * into a ranked card with colors chosen by its position. Any exception along the way is caught by
 * runCatching and returned as AppResult.Error instead of being thrown, including the case where
 * the SDK is not ready.
 */
package bralatix.shequ.feature.theater.ranking.data

import androidx.compose.ui.graphics.Color
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.pangle.awaitAllDramas
import bralatix.shequ.feature.theater.toAbsoluteTheaterImageUrl
import bralatix.shequ.feature.theater.ranking.domain.model.TheaterRankingCard
import bralatix.shequ.feature.theater.ranking.domain.model.TheaterRankingContent
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RemoteTheaterRankingRepository @Inject constructor() : TheaterRankingRepository {

    override suspend fun fetchContent(): AppResult<TheaterRankingContent> =
        runCatching {
            // If the await fails, getOrElse calls error(), which throws an exception carrying the
            // cause's message; runCatching below then reports that message.
            val service: IDJXService = PangleSdkManager.awaitDramaService().getOrElse { cause ->
                error("短剧 SDK 尚未就绪: ${cause.message}")
            }
            // Sorting by favoriteCount and then by id, both descending, makes the order of ties
            // predictable: two dramas with 500 favorites and ids 7 and 3 rank 7 first. At most 8
            // of the 24 fetched are kept, so a short page gives fewer cards and an empty page
            // gives an empty list.
            val dramas = service.awaitAllDramas(page = 1, total = 24, includeFlag = false)
                .sortedWith(
                    compareByDescending<DJXDrama> { it.favoriteCount }
                        .thenByDescending { it.id },
                )
                .take(8)

            val genreTabs = listOf("精选", "新剧", "排行榜", "热播", "经典好剧")
            val cards = dramas.mapIndexed { index, drama ->
                val (start, end) = gradientFor(index)
                // The rank is the list index plus one, so it follows the sort order above; index 0
                // becomes rank 1.
                TheaterRankingCard(
                    dramaId = drama.id,
                    rank = index + 1,
                    title = drama.title.orEmpty().ifBlank { "未命名短剧" },
                    hotValueText = "${formatCount(drama.favoriteCount)}热搜值",
                    coverImage = drama.coverImage.toAbsoluteTheaterImageUrl(),
                    overlayStartColor = overlayColorFor(index),
                    overlayEndColor = Color.Transparent,
                    cardGradientStart = start,
                    cardGradientEnd = end,
                )
            }

            TheaterRankingContent(
                searchPlaceholder = "搜索相关影片",
                searchActionText = "搜索",
                tabs = genreTabs,
                selectedTab = "排行榜",
                sectionTitle = "猜你喜欢",
                cards = cards,
            )
        }.fold(
            onSuccess = { AppResult.Success(it) },
            onFailure = { error ->
                AppResult.Error(error.message ?: "短剧排行榜加载失败", error)
            },
        )

    /**
     * Only indices 0 to 2, which are ranks 1 to 3, get their own scrim colors; every later rank
     * falls back to black.
     */
    private fun overlayColorFor(index: Int): Color = when (index) {
        0 -> Color(0x80F94B9B)
        1 -> Color(0x80FFC410)
        2 -> Color(0x802FC6FF)
        else -> Color.Black
    }

    private fun gradientFor(index: Int): Pair<Color, Color> {
        val pairs = listOf(
            Color(0xFF5F4B58) to Color(0xFF1C171B),
            Color(0xFF5B5341) to Color(0xFF1D1A15),
            Color(0xFF46596A) to Color(0xFF171C22),
            Color(0xFF4E535C) to Color(0xFF181B21),
            Color(0xFF5F5450) to Color(0xFF1E1A18),
            Color(0xFF4A4F58) to Color(0xFF181B20),
        )
        // The index wraps around the six pairs, so cards past the sixth reuse colors: index 7
        // gives 7 % 6 = 1, the second pair.
        return pairs[index % pairs.size]
    }

    /**
     * Counts of 10,000 and above are shown in units of 万 with one decimal, so 55,300 gives 5.53
     * and prints as 5.5万. String.format uses the default locale, so the decimal separator can
     * differ by device. Zero and negative counts print as 0.
     */
    private fun formatCount(value: Int): String {
        if (value >= 10_000) return String.format("%.1f万", value / 10_000f)
        return if (value > 0) value.toString() else "0"
    }
}
