/*
 * Stores one float per episode under a key such as "42_3" for drama 42, episode 3; getProgress
 * reads 0 when the key is absent.
 */
package bralatix.shequ.core.content

import android.content.Context

/**
 * 短剧分集观看进度（0..1），保存在 "drama_episode_progress" SharedPreferences 中。
 * 打开过的分集至少记为 [OPENED_PROGRESS]，看完（进度 1）即为已完成。进度只增不减。
 */
object DramaEpisodeProgressStore {
    private const val PREFS_NAME = "drama_episode_progress"
    private const val OPENED_PROGRESS = 0.01f

    fun markEpisodeOpened(context: Context, dramaId: Long, episode: Int) {
        updateProgress(context, dramaId, episode, OPENED_PROGRESS)
    }

    fun updateProgress(context: Context, dramaId: Long, episode: Int, progress: Float) {
        val value = progress.coerceIn(0f, 1f)
        // Writes only when the clamped value beats the stored one. With 0.5 stored, an update of
        // 0.3 is skipped, while an update of 1.2 clamps to 1 and marks the episode complete.
        // markEpisodeOpened after any real progress therefore changes nothing.
        if (value <= getProgress(context, dramaId, episode)) return
        prefs(context).edit().putFloat(key(dramaId, episode), value).apply()
    }

    fun getProgress(context: Context, dramaId: Long, episode: Int): Float =
        prefs(context).getFloat(key(dramaId, episode), 0f)

    fun isCompleted(context: Context, dramaId: Long, episode: Int): Boolean =
        getProgress(context, dramaId, episode) >= 1f

    private fun key(dramaId: Long, episode: Int) = "${dramaId}_$episode"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
