/*
 * Loads the new-releases page content from the drama SDK and turns it into display cards.
 * fetchContent waits for the drama service and pulls dramas through awaitAllDramas. It keeps the
 * eight with the highest favoriteCount and maps each one to a card. A card's tag, colors, heat
 * icon and footer alternate by even or odd position, while its gradient cycles through a six-entry
 * palette. Any throwable along the way, including a service that is not ready, becomes an
 * AppResult.Error instead of propagating.
 */
package bralatix.shequ.feature.theater.newreleases.data

import androidx.compose.ui.graphics.Color

import com.bytedance.sdk.djx.model.DJXDrama

import bralatix.shequ.R
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.pangle.awaitAllDramas
import bralatix.shequ.feature.theater.newreleases.domain.model.TheaterNewReleaseCard
import bralatix.shequ.feature.theater.newreleases.domain.model.TheaterNewReleasesContent
import bralatix.shequ.feature.theater.toAbsoluteTheaterImageUrl

import javax.inject.Inject
import javax.inject.Singleton

/**
 * 上新页远程仓库：请求 SDK 分页剧集后映射为卡片结构。
 */
@Singleton
class RemoteTheaterNewReleasesRepository @Inject constructor() : TheaterNewReleasesRepository {

    override suspend fun fetchContent(): AppResult<TheaterNewReleasesContent> {
        return try {
            // A failed service lookup is rethrown through error(), so the catch below turns it
            // into an AppResult.Error that carries the SDK's message.
            val service = PangleSdkManager.awaitDramaService().getOrElse {
                error("短剧 SDK 尚未就绪: ${it.message}")
            }
            val dramas = service.awaitAllDramas(
                page = 1,
                total = 24,
                includeFlag = true,
            )
            // Sorting comes before take(8), so fewer than eight dramas yield that many cards. An
            // empty list yields no cards but is still a Success.
            val cards = dramas
                .sortedByDescending { it.favoriteCount }
                .take(8)
                .mapIndexed { index, drama ->
                    val (gradientStart, gradientEnd) = gradientFor(index)
                    TheaterNewReleaseCard(
                        dramaId = drama.id,
                        title = drama.title.orEmpty().ifBlank { "未命名短剧" },
                        tagText = if (index % 2 == 0) "新剧" else "欢乐首发",
                        tagBackgroundColor = if (index % 2 == 0) Color(0xFF26B320) else Color(0xFF2FC6FF),
                        tagTextColor = if (index % 2 == 0) Color(0xFF161E31) else Color.White,
                        footerText = buildFooterText(drama, index),
                        coverImage = drama.coverImage.toAbsoluteTheaterImageUrl(),
                        footerIconRes = if (index % 2 == 0) R.drawable.theater_home_heat_icon else null,
                        cardGradientStart = gradientStart,
                        cardGradientEnd = gradientEnd,
                    )
                }
            AppResult.Success(
                TheaterNewReleasesContent(
                    searchPlaceholder = "搜索相关影片",
                    searchActionText = "搜索",
                    tabs = listOf("精选", "新剧", "排行榜", "热播", "经典好剧"),
                    selectedTab = "新剧",
                    sectionTitle = "猜你喜欢",
                    cards = cards,
                ),
            )
        } catch (error: Throwable) {
            // Falls back to a fixed load-failure message when the throwable has no message of its
            // own.
            AppResult.Error(
                message = error.message ?: "短剧上新页加载失败",
                throwable = error,
            )
        }
    }

    private fun buildFooterText(
        drama: DJXDrama,
        index: Int,
    ): String {
        // Even positions show a formatted heat count and odd positions a fixed 今日上新 label. Both
        // use 短剧 when type is null or blank.
        return if (index % 2 == 0) {
            "${formatCount(drama.favoriteCount)}热度 · ${drama.type.orEmpty().ifBlank { "短剧" }}"
        } else {
            "今日上新 · ${drama.type.orEmpty().ifBlank { "短剧" }}"
        }
    }

    private fun gradientFor(index: Int): Pair<Color, Color> {
        val palette = listOf(
            Color(0xFF4B525C) to Color(0xFF1D2128),
            Color(0xFF45566C) to Color(0xFF171C23),
            Color(0xFF5E4955) to Color(0xFF1B171C),
            Color(0xFF374451) to Color(0xFF151A20),
            Color(0xFF4A4338) to Color(0xFF1C1916),
            Color(0xFF47515D) to Color(0xFF191E25),
        )
        return palette[index % palette.size]
    }

    private fun formatCount(value: Int): String {
        return when {
            // Example: 123456 gives 123456 / 10000 = 12.3456, printed with one decimal as 12.3万.
            // String.format uses the default locale, so the decimal separator can vary.
            value >= 10_000 -> "%.1f万".format(value / 10_000f)
            // Zero and negative counts both print as 0.
            value > 0 -> value.toString()
            else -> "0"
        }
    }
}
