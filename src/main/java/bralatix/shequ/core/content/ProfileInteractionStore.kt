/*
 * Keeps the history, like and favorite card lists as JSON arrays under separate SharedPreferences
 * keys. Every change goes through put, which rereads the list, drops the matching card, and either
 * reinserts it at the front or leaves it out. put then rewrites the array and bumps version so
 * observers re-query. Reads parse the stored string each time and skip entries they cannot
 * interpret.
 */
package bralatix.shequ.core.content

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/** 个人中心记录的内容类型；storageValue 是写入本地存储的值。 */
enum class ProfileTrackedContentType(val storageValue: String, val tagLabel: String) {
    DRAMA("drama", "短剧"),
    NOVEL("novel", "小说"),
}

/** 个人中心「历史 / 喜欢 / 收藏」中的一张卡片。 */
data class ProfileInteractionCard(
    val type: ProfileTrackedContentType,
    val contentId: String,
    val title: String,
    val coverImage: String?,
) {
    val tagLabel: String get() = type.tagLabel
}

/**
 * 本机的观看历史、点赞与收藏，按列表保存在 "profile_interaction" SharedPreferences 中，
 * 每个列表最新的在前、同一内容只留一条。每次写入后 [version] 加一，
 * 界面据此重新读取。
 */
object ProfileInteractionStore {
    private const val PREFS_NAME = "profile_interaction"
    private const val KEY_HISTORY = "history"
    private const val KEY_LIKES = "likes"
    private const val KEY_FAVORITES = "favorites"

    /**
     * Starts at 0 in each process; because every put increments it, the StateFlow emits on each
     * write, removals included.
     */
    private val _version = MutableStateFlow(0L)
    val version: StateFlow<Long> = _version.asStateFlow()

    /**
     * take throws IllegalArgumentException for a negative limit; a limit larger than the list
     * returns the whole list.
     */
    fun getHistoryCards(context: Context, limit: Int): List<ProfileInteractionCard> =
        read(context, KEY_HISTORY).take(limit)

    fun getLikeCards(context: Context, limit: Int): List<ProfileInteractionCard> =
        read(context, KEY_LIKES).take(limit)

    fun recordDramaHistory(context: Context, dramaId: Long, title: String, coverImage: String?) {
        // keep = true moves an existing entry to the front: history [B, A] after recording A
        // becomes [A, B], never [A, B, A].
        put(context, KEY_HISTORY, dramaCard(dramaId, title, coverImage), keep = true)
    }

    fun isDramaLiked(context: Context, dramaId: Long): Boolean = contains(context, KEY_LIKES, dramaId)

    fun isDramaFavorited(context: Context, dramaId: Long): Boolean = contains(context, KEY_FAVORITES, dramaId)

    /** 写入点赞状态，返回写入后存储中的状态。 */
    fun setDramaLike(context: Context, dramaId: Long, title: String, coverImage: String?, liked: Boolean): Boolean {
        put(context, KEY_LIKES, dramaCard(dramaId, title, coverImage), keep = liked)
        // The result is reread from storage, so it reflects what put kept: liked = false removes
        // the card and returns false.
        return isDramaLiked(context, dramaId)
    }

    /** 写入收藏状态，返回写入后存储中的状态。 */
    fun setDramaFavorite(context: Context, dramaId: Long, title: String, coverImage: String?, favorited: Boolean): Boolean {
        put(context, KEY_FAVORITES, dramaCard(dramaId, title, coverImage), keep = favorited)
        return isDramaFavorited(context, dramaId)
    }

    private fun dramaCard(dramaId: Long, title: String, coverImage: String?) =
        ProfileInteractionCard(ProfileTrackedContentType.DRAMA, dramaId.toString(), title, coverImage)

    /**
     * Only DRAMA cards match, compared by the decimal string of the id, so a novel card with the
     * same contentId does not count.
     */
    private fun contains(context: Context, key: String, dramaId: Long): Boolean =
        read(context, key).any { it.type == ProfileTrackedContentType.DRAMA && it.contentId == dramaId.toString() }

    /** 先移除同一内容的旧记录；keep 为 true 时把新记录放到最前。 */
    @Synchronized
    private fun put(context: Context, key: String, card: ProfileInteractionCard, keep: Boolean) {
        val others = read(context, key).filterNot { it.type == card.type && it.contentId == card.contentId }
        val cards = if (keep) listOf(card) + others else others
        val array = JSONArray()
        cards.forEach { c ->
            array.put(
                JSONObject()
                    .put("type", c.type.storageValue)
                    .put("contentId", c.contentId)
                    .put("title", c.title)
                    .put("coverImage", c.coverImage ?: JSONObject.NULL),
            )
        }
        // apply() updates the in-memory preferences before returning, so the reread in
        // setDramaLike sees the change even though the disk write is asynchronous.
        prefs(context).edit().putString(key, array.toString()).apply()
        _version.value += 1
    }

    private fun read(context: Context, key: String): List<ProfileInteractionCard> {
        // A missing key and a string that is not a JSON array both read as an empty list.
        val array = runCatching { JSONArray(prefs(context).getString(key, null) ?: "[]") }.getOrElse { JSONArray() }
        return (0 until array.length()).mapNotNull { i ->
            val o = array.optJSONObject(i) ?: return@mapNotNull null
            val type = ProfileTrackedContentType.entries.firstOrNull { it.storageValue == o.optString("type") }
                ?: return@mapNotNull null
            ProfileInteractionCard(
                type = type,
                contentId = o.optString("contentId"),
                title = o.optString("title"),
                coverImage = if (o.isNull("coverImage")) null else o.optString("coverImage"),
            )
        }
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
