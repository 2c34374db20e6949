/*
 * Builds the theater home screen content for one category, serving it from an in-memory map first,
 * then from JSON kept in SharedPreferences, and only then from the drama SDK. On a miss or a
 * forced refresh, fetchContent waits for the SDK service, loads category names for the tabs and
 * requests page 1 of 20 dramas, then maps them into cards and a hero section. Each fresh result is
 * stored in both caches under the category. The disk copy mirrors the domain model, with colors
 * flattened to ARGB ints. Failures other than cancellation are returned as AppResult.Error instead
 * of being thrown.
 */
package bralatix.shequ.feature.theater.home.data

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import android.util.Log
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.bytedance.sdk.djx.model.DJXDrama
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.pangle.awaitDramaByCategory
import bralatix.shequ.core.pangle.awaitDramaCategoryList
import bralatix.shequ.core.pangle.awaitRecommendedDramas
import bralatix.shequ.feature.theater.toAbsoluteTheaterImageUrl
import bralatix.shequ.feature.theater.home.domain.model.TheaterCard
import bralatix.shequ.feature.theater.home.domain.model.TheaterCategory
import bralatix.shequ.feature.theater.home.domain.model.TheaterHomeContent
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException

/**
 * As a singleton, one instance's memory map serves every caller for the life of the process.
 */
@Singleton
class RemoteTheaterHomeRepository @Inject constructor(
    @ApplicationContext context: Context
) : TheaterHomeRepository {
    /**
     * Memory cache value; timestampMs is on the SystemClock.elapsedRealtime clock, not wall-clock
     * time.
     */
    private data class CacheEntry(
        val content: TheaterHomeContent,
        val timestampMs: Long
    )

    /**
     * Disk cache value, serialized with Gson; timestampMs is wall-clock time from
     * System.currentTimeMillis.
     */
    private data class PersistedCacheEntry(
        val timestampMs: Long,
        val content: PersistedTheaterHomeContent
    )

    private data class PersistedTheaterHomeContent(
        val searchPlaceholder: String,
        val searchActionText: String,
        val tabs: List<TheaterCategory>,
        val selectedTabId: String?,
        val heroDramaId: Long?,
        val heroTitle: String,
        val heroBadgeText: String,
        val heroCategoryText: String,
        val heroEpisodeText: String,
        val heroCoverImage: String?,
        val cards: List<PersistedTheaterCard>
    )

    /**
     * Card fields as stored on disk, with every Compose Color replaced by its ARGB Int so the JSON
     * holds plain numbers.
     */
    private data class PersistedTheaterCard(
        val shortplayId: Long,
        val title: String,
        val coverImage: String?,
        val tagText: String,
        val tagBackgroundColor: Int,
        val tagTextColor: Int,
        val heatText: String,
        val metaBadgeText: String,
        val metaBadgeBackgroundColor: Int,
        val metaBadgeTextColor: Int,
        val metaText: String,
        val extraLabelText: String?,
        val extraLabelBackgroundColor: Int,
        val extraLabelTextColor: Int,
        val extraContentText: String?,
        val cardGradientStart: Int,
        val cardGradientEnd: Int
    )

    private val logTag = "TheaterHomeData"
    /**
     * Keyed by the raw categoryId, so null and a blank id get separate memory entries, although
     * storageKey maps both to the same disk key.
     */
    private val contentCache = mutableMapOf<String?, CacheEntry>()
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "theater_home_cache",
        Context.MODE_PRIVATE
    )
    private val gson = Gson()

    override suspend fun fetchContent(
        categoryId: String?,
        forceRefresh: Boolean
    ): AppResult<TheaterHomeContent> {
        return try {
            Log.d(logTag, "fetchContent: start, categoryId=${categoryId ?: "all"}, forceRefresh=$forceRefresh")
            if (!forceRefresh) {
                // An entry older than CACHE_TTL_MS is ignored here but not removed; it stays until
                // a successful fetch replaces it.
                contentCache[categoryId]
                    ?.takeIf { SystemClock.elapsedRealtime() - it.timestampMs <= CACHE_TTL_MS }
                    ?.let { cachedEntry: CacheEntry ->
                        Log.d(
                            logTag,
                            "fetchContent: hit memory cache, categoryId=${categoryId ?: "all"}, cards=${cachedEntry.content.cards.size}"
                        )
                        // A return inside the let lambda exits fetchContent itself, so a hit skips
                        // the disk and network steps entirely.
                        return AppResult.Success(cachedEntry.content)
                    }
                // A disk hit is promoted into memory and stamped with the current time, so the
                // memory copy lives a full TTL from this moment, however old the disk entry
                // already was.
                readPersistedCache(categoryId)?.let { cachedContent: TheaterHomeContent ->
                    Log.d(
                        logTag,
                        "fetchContent: hit disk cache, categoryId=${categoryId ?: "all"}, cards=${cachedContent.cards.size}"
                    )
                    contentCache[categoryId] = CacheEntry(
                        content = cachedContent,
                        timestampMs = SystemClock.elapsedRealtime()
                    )
                    return AppResult.Success(cachedContent)
                }
            } else {
                Log.d(logTag, "fetchContent: forceRefresh=true, skip cache")
            }

            // error throws IllegalStateException, which the Throwable catch below turns into an
            // AppResult.Error carrying this message.
            val service = PangleSdkManager.awaitDramaService().getOrElse { cause ->
                error("短剧 SDK 尚未就绪: ${cause.message}")
            }
            Log.d(logTag, "fetchContent: drama service ready")
            // Names are trimmed, blanks are dropped and duplicates removed before they become
            // tabs, so the tab list has no empty or repeated entries.
            val categoryNames = service.awaitDramaCategoryList()
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .distinct()
            Log.d(logTag, "fetchContent: categories loaded, count=${categoryNames.size}")
            val tabs = buildList {
                // The leading tab has a null id, which matches the null categoryId that selects
                // the recommended feed below.
                add(TheaterCategory(id = null, name = "全部"))
                // Each tab id is the category name itself, so selecting a tab passes that name
                // back as categoryId and it is sent straight to awaitDramaByCategory.
                categoryNames.forEach { categoryName ->
                    add(TheaterCategory(id = categoryName, name = categoryName))
                }
            }

            // Null and blank ids both take the recommended path; any other id is queried as a
            // category name.
            val dramas = if (categoryId.isNullOrBlank()) {
                Log.d(logTag, "fetchContent: request recommended dramas")
                service.awaitRecommendedDramas(page = 1, size = 20)
            } else {
                Log.d(logTag, "fetchContent: request dramas by category=$categoryId")
                service.awaitDramaByCategory(
                    category = categoryId,
                    order = 1,
                    page = 1,
                    total = 20
                )
            }
            Log.d(logTag, "fetchContent: dramas loaded, categoryId=${categoryId ?: "all"}, count=${dramas.size}")
            // The first drama doubles as the hero and also appears as the first card; with an
            // empty list every hero field falls back to its default text.
            val featured = dramas.firstOrNull()
            // The card's position in the list picks its gradient, so the same drama can get
            // different colors on a different page or category.
            val cards = dramas.mapIndexed { index: Int, item: DJXDrama ->
                val (startColor, endColor) = gradientFor(index)
                TheaterCard(
                    shortplayId = item.id,
                    title = item.title.orEmpty().ifBlank { "未命名短剧" },
                    coverImage = item.coverImage.toAbsoluteTheaterImageUrl(),
                    tagText = if (item.status == 0) "完结" else "连载",
                    tagBackgroundColor = if (item.status == 0) Color(0xFF26B320) else Color(0xFFF94B9B),
                    tagTextColor = if (item.status == 0) Color(0xFF161E31) else Color.White,
                    heatText = formatCount(item.favoriteCount) + " 收藏",
                    metaBadgeText = buildMetaBadgeText(item.type, item.levelLabel),
                    metaBadgeBackgroundColor = badgeBackgroundFor(item.levelLabel),
                    metaBadgeTextColor = badgeTextColorFor(item.levelLabel),
                    metaText = item.desc.orEmpty(),
                    extraLabelText = if (item.isPotential) "潜力" else null,
                    extraLabelBackgroundColor = Color(0x1A26B320),
                    extraLabelTextColor = Color(0xFF52E16D),
                    extraContentText = item.desc.orEmpty().ifBlank { null },
                    cardGradientStart = startColor,
                    cardGradientEnd = endColor
                )
            }

            // selectedTabId echoes the requested categoryId, so it matches a tab id only when the
            // id equals a loaded category name or is null.
            TheaterHomeContent(
                searchPlaceholder = "搜索相关影片",
                searchActionText = "搜索",
                tabs = tabs,
                selectedTabId = categoryId,
                heroDramaId = featured?.id,
                heroTitle = featured?.title.orEmpty().ifBlank { "暂无短剧" },
                heroBadgeText = featured?.let { if (it.status == 0) "完结" else "连载" } ?: "推荐",
                heroCategoryText = featured?.type.orEmpty().ifBlank { "热门推荐" },
                heroEpisodeText = featured?.total?.takeIf { it > 0 }?.let { "共${it}集" } ?: "暂无更新",
                heroCoverImage = featured?.coverImage.toAbsoluteTheaterImageUrl(),
                cards = cards
            ).also {
                Log.d(
                    logTag,
                    "fetchContent: success, categoryId=${categoryId ?: "all"}, heroDramaId=${it.heroDramaId}, cards=${it.cards.size}"
                )
                // Memory and disk are updated only after the whole content has been built, so a
                // failure partway through leaves both caches unchanged.
                contentCache[categoryId] = CacheEntry(
                    content = it,
                    timestampMs = SystemClock.elapsedRealtime()
                )
                writePersistedCache(categoryId, it)
            }.let { AppResult.Success(it) }
        } catch (cancellation: CancellationException) {
            // Rethrown so coroutine cancellation propagates; without this the Throwable catch
            // would turn it into an ordinary error result.
            throw cancellation
        } catch (throwable: Throwable) {
            Log.e(logTag, "fetchContent: failed, categoryId=${categoryId ?: "all"}, message=${throwable.message}", throwable)
            // A throwable with a null message falls back to a fixed failure text.
            AppResult.Error(throwable.message ?: "短剧页加载失败", throwable)
        }
    }

    /**
     * Joins the non-blank category name and the grade text with " · "; for example "Drama" with
     * level 1 gives "Drama · S级", while a null name with level 0 gives an empty join and so the
     * fixed fallback text.
     */
    private fun buildMetaBadgeText(categoryName: String?, levelLabel: Int): String {
        val levelText = when (levelLabel) {
            1 -> "S级"
            2 -> "A级"
            3 -> "B级"
            else -> null
        }
        return listOfNotNull(
            categoryName?.takeIf { it.isNotBlank() },
            levelText
        ).joinToString(" · ").ifBlank { "短剧推荐" }
    }

    /**
     * Levels 1 to 3 each get their own translucent tint; any other value, including 0 and
     * negatives, gets the default tint.
     */
    private fun badgeBackgroundFor(levelLabel: Int): Color = when (levelLabel) {
        1 -> Color(0x1AFFC410)
        2 -> Color(0x1A5ED3FF)
        3 -> Color(0x1AF94B9B)
        else -> Color(0x1AFFFFFF)
    }

    private fun badgeTextColorFor(levelLabel: Int): Color = when (levelLabel) {
        1 -> Color(0xFFFFC410)
        2 -> Color(0xFF5ED3FF)
        3 -> Color(0xFFF94B9B)
        else -> Color.White
    }

    /**
     * Cycles through five start/end pairs by index; for example index 7 gives 7 % 5 = 2, the third
     * pair. Index 0 and 5 share the first pair.
     */
    private fun gradientFor(index: Int): Pair<Color, Color> {
        val palette = listOf(
            Color(0xFF38414C) to Color(0xFF14171D),
            Color(0xFF5A3552) to Color(0xFF1A151C),
            Color(0xFF304457) to Color(0xFF131920),
            Color(0xFF4F4034) to Color(0xFF1D1916),
            Color(0xFF3A4350) to Color(0xFF171A20)
        )
        return palette[index % palette.size]
    }

    /**
     * At or above 10,000 the value is divided by 10,000 and shown with one decimal; for example
     * 12,345 becomes 1.2345 and prints as "1.2万". Values 1 to 9,999 print as is, and zero or
     * negative prints "0".
     */
    private fun formatCount(value: Int): String {
        return when {
            // Uses String.format with the default locale, so the decimal separator follows the
            // device locale.
            value >= 10_000 -> "%.1f万".format(value / 10_000f)
            value > 0 -> value.toString()
            else -> "0"
        }
    }

    /**
     * Returns null when nothing is stored, when the JSON fails to parse, or when the entry is
     * older than the TTL; in each case fetchContent continues to the network.
     */
    private fun readPersistedCache(categoryId: String?): TheaterHomeContent? {
        val raw = prefs.getString(storageKey(categoryId), null) ?: return null
        // runCatching swallows malformed or incompatible JSON, so a corrupt entry is treated like
        // a missing one and is later overwritten by a successful fetch.
        val entry = runCatching { gson.fromJson(raw, PersistedCacheEntry::class.java) }.getOrNull() ?: return null
        // Disk age is measured in wall-clock time because elapsedRealtime restarts from zero at
        // boot and would not survive a reboot.
        if (System.currentTimeMillis() - entry.timestampMs > CACHE_TTL_MS) {
            Log.d(logTag, "readPersistedCache: expired, categoryId=${categoryId ?: "all"}")
            return null
        }
        return entry.content.toDomain()
    }

    private fun writePersistedCache(categoryId: String?, content: TheaterHomeContent) {
        val entry = PersistedCacheEntry(
            timestampMs = System.currentTimeMillis(),
            content = content.toPersisted()
        )
        // apply queues the write asynchronously, so fetchContent does not wait for the disk.
        prefs.edit().putString(storageKey(categoryId), gson.toJson(entry)).apply()
    }

    private fun storageKey(categoryId: String?): String {
        // Null and blank ids both map to the "all" suffix; any other id, such as "Romance", gives
        // "theater_home_Romance".
        return "theater_home_${categoryId?.takeIf { it.isNotBlank() } ?: "all"}"
    }

    private fun TheaterHomeContent.toPersisted(): PersistedTheaterHomeContent {
        return PersistedTheaterHomeContent(
            searchPlaceholder = searchPlaceholder,
            searchActionText = searchActionText,
            tabs = tabs,
            selectedTabId = selectedTabId,
            heroDramaId = heroDramaId,
            heroTitle = heroTitle,
            heroBadgeText = heroBadgeText,
            heroCategoryText = heroCategoryText,
            heroEpisodeText = heroEpisodeText,
            heroCoverImage = heroCoverImage,
            cards = cards.map { card ->
                PersistedTheaterCard(
                    shortplayId = card.shortplayId,
                    title = card.title,
                    coverImage = card.coverImage,
                    tagText = card.tagText,
                    tagBackgroundColor = card.tagBackgroundColor.toArgb(),
                    tagTextColor = card.tagTextColor.toArgb(),
                    heatText = card.heatText,
                    metaBadgeText = card.metaBadgeText,
                    metaBadgeBackgroundColor = card.metaBadgeBackgroundColor.toArgb(),
                    metaBadgeTextColor = card.metaBadgeTextColor.toArgb(),
                    metaText = card.metaText,
                    extraLabelText = card.extraLabelText,
                    extraLabelBackgroundColor = card.extraLabelBackgroundColor.toArgb(),
                    extraLabelTextColor = card.extraLabelTextColor.toArgb(),
                    extraContentText = card.extraContentText,
                    cardGradientStart = card.cardGradientStart.toArgb(),
                    cardGradientEnd = card.cardGradientEnd.toArgb()
                )
            }
        )
    }

    /**
     * Rebuilds Compose Colors from the stored ARGB ints. Tabs are stored and restored as
     * TheaterCategory values directly, without a separate persisted form.
     */
    private fun PersistedTheaterHomeContent.toDomain(): TheaterHomeContent {
        return TheaterHomeContent(
            searchPlaceholder = searchPlaceholder,
            searchActionText = searchActionText,
            tabs = tabs,
            selectedTabId = selectedTabId,
            heroDramaId = heroDramaId,
            heroTitle = heroTitle,
            heroBadgeText = heroBadgeText,
            heroCategoryText = heroCategoryText,
            heroEpisodeText = heroEpisodeText,
            heroCoverImage = heroCoverImage,
            cards = cards.map { card ->
                TheaterCard(
                    shortplayId = card.shortplayId,
                    title = card.title,
                    coverImage = card.coverImage,
                    tagText = card.tagText,
                    tagBackgroundColor = Color(card.tagBackgroundColor),
                    tagTextColor = Color(card.tagTextColor),
                    heatText = card.heatText,
                    metaBadgeText = card.metaBadgeText,
                    metaBadgeBackgroundColor = Color(card.metaBadgeBackgroundColor),
                    metaBadgeTextColor = Color(card.metaBadgeTextColor),
                    metaText = card.metaText,
                    extraLabelText = card.extraLabelText,
                    extraLabelBackgroundColor = Color(card.extraLabelBackgroundColor),
                    extraLabelTextColor = Color(card.extraLabelTextColor),
                    extraContentText = card.extraContentText,
                    cardGradientStart = Color(card.cardGradientStart),
                    cardGradientEnd = Color(card.cardGradientEnd)
                )
            }
        )
    }

    private companion object {
        // One day; applies to both the memory and the disk cache.
        const val CACHE_TTL_MS = 24 * 60 * 60 * 1000L
    }
}
