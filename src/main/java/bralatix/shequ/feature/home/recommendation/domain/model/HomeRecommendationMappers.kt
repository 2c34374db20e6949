/*
 * Maps DJXDrama and PangleDramaOverlayInfo into HomeRecommendationContent and ranking preheat
 * values. toHomeRecommendationContent builds a full card with fallback text. mergeOverlayInfo then
 * overwrites that card with non-empty overlay fields, keeping ranking and heat only when the drama
 * id matches. The card builder and toRankingPreheat share formatDramaCount, resolveRankingLabel
 * and resolveRankingNumber, so both paths produce the same labels and rank numbers. Ranking labels
 * depend on favorite counts and on how far actionTime lies behind the device clock.
 */
package bralatix.shequ.feature.home.recommendation.domain.model

import com.bytedance.sdk.djx.model.DJXDrama
import bralatix.shequ.core.pangle.PangleDramaOverlayInfo
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Favorite-count cut-offs used by resolveRankingLabel once neither time window matches.
 */
private const val HOT_BOARD_FAVORITE_THRESHOLD = 5000
private const val HIT_DRAMA_FAVORITE_THRESHOLD = 2000
/**
 * Age limits, in milliseconds, for the "首发" and "新剧" labels.
 */
private val NEW_DRAMA_WINDOW_MS = TimeUnit.DAYS.toMillis(3)
private val TODAY_DRAMA_WINDOW_MS = TimeUnit.DAYS.toMillis(1)

fun DJXDrama.toHomeRecommendationContent(actionHint: String): HomeRecommendationContent {
    // An index of zero or less falls back to episode 1, and a missing total falls back to that
    // episode, so the button never reads "全0集".
    val currentEpisode = index.takeIf { it > 0 } ?: 1
    val totalEpisodes = total.takeIf { it > 0 } ?: currentEpisode
    // Adds up to two tags; if both names are null or blank, the single default tag is used.
    val actorTags = buildList {
        scriptName?.trim()?.takeIf { it.isNotEmpty() }?.let { add("改编·$it") }
        scriptAuthor?.trim()?.takeIf { it.isNotEmpty() }?.let { add("作者·$it") }
    }.ifEmpty { listOf("短剧推荐") }
    // One formatted heat string feeds the heat label and the view, like and collect counts, so for
    // 23456 they all read "2.3万".
    val heat = formatDramaCount(favoriteCount)
    return HomeRecommendationContent(
        dramaId = id,
        coverImage = coverImage?.takeIf { it.isNotBlank() },
        tabs = listOf("推荐"),
        selectedTab = "推荐",
        rankingLabel = resolveRankingLabel(
            favoriteCount = favoriteCount,
            actionTime = actionTime
        ),
        rankingNumber = resolveRankingNumber(id),
        heatLabel = "${heat}热度",
        viewCount = heat,
        commentCount = "0",
        likeCount = heat,
        collectCount = heat,
        favoriteCountRaw = favoriteCount.coerceAtLeast(0),
        title = (title ?: "").ifBlank { "未命名短剧" },
        actorTags = actorTags,
        episodeLabel = "第${currentEpisode}集",
        topicLabel = (type ?: "").ifBlank { "#短剧" }.let { if (it.startsWith("#")) it else "#$it" },
        summary = (desc ?: "").ifBlank { "精彩剧情持续更新中" },
        actionHint = actionHint,
        watchButtonText = "观看完整剧集·全${totalEpisodes}集",
        progressFraction = 0f,
        isFavorited = isFavor,
        icpNumber = icpNumber?.takeIf { it.isNotBlank() }
    )
}

/**
 * Keeps the existing card's value for every overlay field that is null or empty.
 */
fun HomeRecommendationContent.mergeOverlayInfo(
    info: PangleDramaOverlayInfo
): HomeRecommendationContent {
    val actorTags = buildList {
        info.scriptName?.trim()?.takeIf { it.isNotEmpty() }?.let { add("改编·$it") }
        info.scriptAuthor?.trim()?.takeIf { it.isNotEmpty() }?.let { add("作者·$it") }
    }.ifEmpty { this@mergeOverlayInfo.actorTags }
    val currentEpisode = info.currentEpisode?.takeIf { it > 0 }
    val totalEpisodes = info.totalEpisodes?.takeIf { it > 0 }
    // A null dramaId never counts as the same drama. For a different drama, ranking and heat reset
    // to blank or zero, and the favorite flag comes from the overlay.
    val sameDrama = dramaId != null && dramaId == info.dramaId
    return copy(
        dramaId = info.dramaId,
        coverImage = info.coverImage?.takeIf { it.isNotEmpty() } ?: coverImage,
        rankingLabel = if (sameDrama) rankingLabel else "",
        rankingNumber = if (sameDrama) rankingNumber else 0,
        heatLabel = if (sameDrama) heatLabel else "",
        viewCount = if (sameDrama) viewCount else "0",
        likeCount = if (sameDrama) likeCount else "0",
        collectCount = if (sameDrama) collectCount else "0",
        favoriteCountRaw = if (sameDrama) favoriteCountRaw else 0,
        collectNum = if (sameDrama) collectNum else 0,
        title = info.title?.takeIf { it.isNotEmpty() } ?: title,
        actorTags = actorTags,
        episodeLabel = currentEpisode?.let { "第${it}集" } ?: episodeLabel,
        topicLabel = info.topic
            ?.takeIf { it.isNotEmpty() }
            ?.let { if (it.startsWith("#")) it else "#$it" }
            ?: topicLabel,
        summary = info.summary?.takeIf { it.isNotEmpty() } ?: summary,
        watchButtonText = totalEpisodes?.let { "观看完整剧集·全${it}集" } ?: watchButtonText,
        isLiked = if (sameDrama) isLiked else false,
        isFavorited = if (sameDrama) isFavorited else info.isFavor ?: false,
        icpNumber = info.icpNumber?.takeIf { it.isNotBlank() } ?: icpNumber
    )
}

/**
 * Returns null when the overlay has neither a usable favorite count nor an action time. A negative
 * count is treated as missing, so its heat label stays blank.
 */
fun PangleDramaOverlayInfo.toRankingPreheat(): HomeRecommendationRankingPreheat? {
    val realHeat = favoriteCount?.takeIf { it >= 0 }
    if (realHeat == null && actionTime == null) {
        return null
    }
    val heatInt = realHeat ?: 0
    val heat = formatDramaCount(heatInt)
    return HomeRecommendationRankingPreheat(
        rankingLabel = resolveRankingLabel(
            favoriteCount = realHeat,
            actionTime = actionTime
        ),
        rankingNumber = resolveRankingNumber(dramaId),
        heatLabel = if (realHeat != null) "${heat}热度" else "",
        viewCount = heat,
        likeCount = heat,
        collectCount = heat,
        favoriteCountRaw = heatInt
    )
}

/**
 * Values of 10000 and up are shown in 万 with one decimal: 12345 gives 1.2345×10 = 12.345, rounded
 * to 12, then 1.2万. Zero and negative values give "0".
 */
fun formatDramaCount(value: Int): String {
    return when {
        value >= 10000 -> {
            val rounded = ((value / 10000f) * 10).roundToInt() / 10f
            "${rounded}万"
        }
        value > 0 -> value.toString()
        else -> "0"
    }
}

/**
 * Checks run in order, so the one-day window wins over the three-day window. With no recent time,
 * 3000 favorites gives "爆剧" and 6000 gives "热播榜".
 */
fun resolveRankingLabel(
    favoriteCount: Int?,
    actionTime: Long?
): String {
    val isNewToday = isWithinTodayWindow(actionTime)
    val isNewByActionTime = isWithinNewDramaWindow(actionTime)
    val heatInt = favoriteCount ?: 0
    return when {
        isNewToday -> "新剧"
        isNewByActionTime -> "首发"
        heatInt >= HOT_BOARD_FAVORITE_THRESHOLD -> "热播榜"
        heatInt >= HIT_DRAMA_FAVORITE_THRESHOLD -> "爆剧"
        else -> "热播榜"
    }
}

/**
 * Gives 1 to 10 from the last digit of the id: 23 gives 4, -7 gives (-7+10) mod 10 + 1 = 4, and
 * null uses seed 1, giving 2.
 */
fun resolveRankingNumber(dramaId: Long?): Int {
    val seed = dramaId ?: 1L
    return ((seed % 10) + 10).mod(10).toInt() + 1
}

private fun isWithinNewDramaWindow(actionTime: Long?): Boolean {
    return isWithinWindow(actionTime, NEW_DRAMA_WINDOW_MS)
}

private fun isWithinTodayWindow(actionTime: Long?): Boolean {
    return isWithinWindow(actionTime, TODAY_DRAMA_WINDOW_MS)
}

private fun isWithinWindow(actionTime: Long?, windowMs: Long): Boolean {
    val value = actionTime ?: return false
    if (value <= 0L) {
        return false
    }
    // Values below 10^12 are treated as seconds and converted to milliseconds
    val normalized = if (value < 1_000_000_000_000L) value * 1000L else value
    // A timestamp in the future makes diff negative, so it falls outside the window.
    val diff = System.currentTimeMillis() - normalized
    return diff in 0..windowMs
}
