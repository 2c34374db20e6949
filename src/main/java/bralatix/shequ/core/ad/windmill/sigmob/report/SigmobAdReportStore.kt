/*
 * Keeps pending ad report records as one JSON array string under a single SharedPreferences key.
 * Every public call reads and parses the whole array, and the calls that change it rewrite it in
 * full, so the cost grows with the number of pending records. @Synchronized on the object
 * serializes these read-modify-write steps within the process. apply() updates the in-memory
 * preferences at once and writes to disk later.
 */
package bralatix.shequ.core.ad.windmill.sigmob.report

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * 本地待上报广告记录，按写入顺序存于 SharedPreferences。上层上报成功后用 [markReported]
 * 把记录移出待上报列表。
 */
object SigmobAdReportStore {

    private const val prefsName = "sigmob_ad_reports"
    private const val recordsKey = "pending_records"

    @Synchronized
    fun save(context: Context, record: SigmobAdReportRecord) {
        // Appends at the end, which keeps the oldest-first order; nothing checks for a duplicate
        // recordId.
        write(context, read(context) + record)
    }

    /** Oldest first. */
    @Synchronized
    fun loadPending(context: Context, limit: Int): List<SigmobAdReportRecord> =
        read(context).take(limit.coerceAtLeast(0))

    fun pendingAsJson(context: Context, limit: Int): String =
        JSONArray(loadPending(context, limit).map { it.toJsonObject() }).toString()

    /** Returns how many of the given ids were pending. */
    @Synchronized
    fun markReported(context: Context, recordIds: Collection<String>): Int {
        val ids = recordIds.toSet()
        val records = read(context)
        val remaining = records.filterNot { it.recordId in ids }
        write(context, remaining)
        // Counts the removed entries: with five pending and ids naming two of them plus one
        // unknown id, two are removed and 2 is returned.
        return records.size - remaining.size
    }

    @Synchronized
    fun pendingCount(context: Context): Int = read(context).size

    @Synchronized
    fun clear(context: Context) {
        prefs(context).edit().remove(recordsKey).apply()
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    private fun read(context: Context): List<SigmobAdReportRecord> {
        val raw = prefs(context).getString(recordsKey, null) ?: return emptyList()
        val array = JSONArray(raw)
        return (0 until array.length()).map { SigmobAdReportRecord.fromJsonObject(array.getJSONObject(it)) }
    }

    private fun write(context: Context, records: List<SigmobAdReportRecord>) {
        prefs(context).edit()
            .putString(recordsKey, JSONArray(records.map(SigmobAdReportRecord::toJsonObject)).toString())
            .apply()
    }
}
