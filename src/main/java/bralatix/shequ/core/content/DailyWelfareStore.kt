/*
 * Tracks, in private SharedPreferences, which of ten daily welfare slots were claimed and when the
 * last claim happened. Both public methods first run the day check, which clears the claims and
 * timestamp when a stored date differs from today's. getSlotsState derives a per-slot view from
 * that data, and markClaimed records an index and the time in one edit.
 */
package bralatix.shequ.core.content

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 每日福利轻量持久化：SharedPreferences 记录每次签到的 slot 索引（逗号拼接），
 * 以及最后一次签到时间戳。跨日自动重置，间隔 1 小时才允许下一次。
 */
@Singleton
class DailyWelfareStore @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getSlotsState(): List<WelfareSlotState> {
        ensureNotCrossDay()
        val nowMs = System.currentTimeMillis()
        val claimed = getClaimedIndexes()
        val lastClaimMs = prefs.getLong(KEY_LAST_CLAIM_MS, 0L)
        // Slots are treated as claimed in order, so the count of claimed indexes names the next
        // slot: with 0 and 1 claimed, slot 2 is current.
        val nextSlot = claimed.size
        // A zero timestamp means nothing was claimed since the last reset, so the first claim is
        // open at once.
        val intervalPassed = lastClaimMs == 0L || nowMs - lastClaimMs >= CLAIM_INTERVAL_MS
        return (0 until TOTAL_SLOTS).map { idx ->
            val owned = idx in claimed
            val isCurrent = !owned && idx == nextSlot
            val afterInterval = isCurrent && intervalPassed
            // Remaining wait is given in whole seconds, rounded down: a claim made 1500 s ago
            // leaves 2100 s.
            val cooldown = if (isCurrent && !intervalPassed) {
                ((CLAIM_INTERVAL_MS - (nowMs - lastClaimMs)).coerceAtLeast(0L)) / 1000L
            } else 0L
            WelfareSlotState(
                idx,
                owned,
                isCurrent && afterInterval,
                cooldown
            )
        }
    }

    fun markClaimed(index: Int) {
        ensureNotCrossDay()
        // A duplicate index collapses in the set, but the timestamp is still refreshed, which
        // restarts the cooldown.
        val claimed = getClaimedIndexes().toMutableSet().apply { add(index) }
        prefs.edit()
            .putString(KEY_CLAIMED_INDEXES, claimed.joinToString(","))
            .putLong(KEY_LAST_CLAIM_MS, System.currentTimeMillis())
            .putString(KEY_LAST_DATE, currentDateString())
            .apply()
    }

    private fun ensureNotCrossDay() {
        val today = currentDateString()
        val recorded = prefs.getString(KEY_LAST_DATE, "") ?: ""
        if (today != recorded) {
            val edit = prefs.edit().putString(KEY_LAST_DATE, today)
            // An empty stored date means first use, with nothing to clear; any other differing
            // date resets the day's progress.
            if (recorded.isNotEmpty()) {
                edit.remove(KEY_CLAIMED_INDEXES).remove(KEY_LAST_CLAIM_MS)
            }
            edit.apply()
        }
    }

    private fun currentDateString(): String {
        val cal = Calendar.getInstance()
        return "".format(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
    }

    private fun getClaimedIndexes(): Set<Int> {
        val raw = prefs.getString(KEY_CLAIMED_INDEXES, "") ?: ""
        if (raw.isBlank()) return emptySet()
        // Fragments that are not numbers are dropped rather than causing a failure.
        return raw.split(",").mapNotNull { it.toIntOrNull() }.toSet()
    }

    private companion object {
        const val PREFS_NAME = "daily_welfare_store"
        const val KEY_CLAIMED_INDEXES = "claimed_indexes" // "0,1,3,5" 逗号分隔
        const val KEY_LAST_CLAIM_MS = "last_claim_ms"
        const val KEY_LAST_DATE = "last_date"

        const val TOTAL_SLOTS = 10

        /** 两次签到最小时间间隔（1 小时 = 3_600_000 ms） */
        const val CLAIM_INTERVAL_MS = 3_600_000L
    }
}
