/*
 * Tracks how long the app is in the foreground, stores the unreported milliseconds in
 * SharedPreferences, and reports whole minutes as a plain-text body once a user token exists.
 * install must run first. Activity start and stop callbacks open and close a foreground interval,
 * and a one-minute loop runs while in the foreground. Each interval's time is folded into
 * pendingMs. flushIfNeeded deducts whole minutes before launching the request, and rollback
 * restores them if the request fails. pendingMs and foregroundStartElapsed are shared with IO
 * threads under the object's monitor, and inflight keeps two reports from overlapping.
 */
package bralatix.shequ.core.content

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.network.api.HappyCommunityApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 在线时长上报器 —— 统计应用在前台的累计时长，并在合适时机上报，body 为文本「本次有效分钟数」
 *
 * 策略：
 * 1. 累计只算「应用在前台」时间（Activity 计数 0 → 1 开始计时，1 → 0 停止计时）。
 * 2. 累计毫秒持久化到 SharedPreferences；进程被杀后下次进程仍能续接未上报部分。
 * 3. 上报触发点：切后台 / 登录完成 / 进程启动 / 前台期间每 1 分钟托底。
 * 4. 上报分钟数 = floor(累计毫秒 / 60000)，剩余毫秒留到下一轮，避免半分钟被截断丢失。
 * 5. 上报失败 → 还原本次提交的毫秒数，等下一轮再补；上报成功仅消费已上报部分（async 期间累计的新增量保留）。
 */
@Singleton
class OnlineTimeReporter @Inject constructor(
    private val api: HappyCommunityApi,
    private val authSessionStore: AuthSessionStore
) {

    /**
     * Null until install, so it doubles as the installed flag; until then persistPendingMs writes
     * nothing.
     */
    private var prefs: SharedPreferences? = null
    /**
     * SupervisorJob keeps one failing child, such as the session collector, from cancelling the
     * periodic loop or later report launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** 当前前台时刻（elapsedRealtime），仅在 activeCount>0 时有效 */
    private var foregroundStartElapsed: Long = 0L

    /**
     * 累计前台毫秒（含本进程已积累 + restore 自 SP 的历史部分）。
     * 写入 SP；每次 flush 时先减掉本次提交值，失败再加回。
     */
    @Volatile
    private var pendingMs: Long = 0L

    /** 前台活跃 Activity 计数（区分首个/最后一个 Activity） */
    private var activeCount: Int = 0

    /** 前台期间的周期托底（保证长时间前台也能按节奏上报） */
    private var periodicFlushJob: Job? = null

    /** 上报进行中标记，避免并发触发多次上报请求 */
    @Volatile
    private var inflight: Boolean = false

    /**
     * 仅首次调用生效。
     * - restore 历史累计毫秒
     * - 注册 ActivityLifecycleCallbacks 维护「前台毫秒」
     * - 订阅 authSessionStore 用于「登录完成」触发 flush
     */
    fun install(application: Application) {
        // A repeated install returns here, so callbacks and the collector are registered once.
        if (prefs != null) return
        prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A negative stored value is clamped to 0.
        pendingMs = prefs?.getLong(KEY_PENDING_MS, 0L)?.coerceAtLeast(0L) ?: 0L
        Log.i(
            TAG,
            "install: started, restore pendingMs=$pendingMs (periodicFlush=${PERIODIC_FLUSH_MS}ms / minFlush=${MIN_FLUSH_MINUTES}min)"
        )

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) {
                // Counting starts and stops rather than resumes keeps the count at 1 or more while
                // moving between activities: the next one starts before the previous one stops,
                // 1→2→1.
                activeCount += 1
                if (activeCount == 1) {
                    // Locked because the periodic loop on an IO thread reads and advances this
                    // field.
                    synchronized(this@OnlineTimeReporter) { foregroundStartElapsed = SystemClock.elapsedRealtime() }
                    Log.d(TAG, "foreground enter (activity=${activity.javaClass.simpleName})")
                    startPeriodicFlush()
                }
            }

            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) {
                // The clamp keeps the count from going negative on a stop whose start was not
                // counted.
                activeCount = (activeCount - 1).coerceAtLeast(0)
                if (activeCount == 0) {
                    // The last interval is folded in before the flush so it counts, and the loop
                    // is cancelled so it cannot add the same time again.
                    accumulateForegroundDelta()
                    cancelPeriodicFlush()
                    Log.d(TAG, "foreground leave, total pendingMs=$pendingMs")
                    flushIfNeeded(reason = "to_background")
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })

        // 登录态从无 → 有：立即尝试上报（覆盖「离线累计一段时间再登录」的场景）
        scope.launch {
            // Only token changes pass; a change to a blank token, such as a logout, triggers
            // nothing.
            authSessionStore.sessionFlow
                .distinctUntilChangedBy { it.token }
                .collect { session ->
                    if (session.token.isNotBlank()) {
                        Log.d(TAG, "auth changed (logged in), trigger flush")
                        flushIfNeeded(reason = "auth_changed")
                    }
                }
        }

        // 进程冷启动可能已存在累计毫秒（上次未及时上报），首次 install 也试一次
        flushIfNeeded(reason = "process_restore")
    }

    /** 把当前前台时刻至今的 delta 累计进 pendingMs（并写 SP） */
    @Synchronized
    private fun accumulateForegroundDelta() {
        // Zero means no open interval, so a second call adds nothing. For example, a start at
        // 10_000 and a stop at 95_000 adds 85_000.
        if (foregroundStartElapsed <= 0L) return
        val now = SystemClock.elapsedRealtime()
        val delta = (now - foregroundStartElapsed).coerceAtLeast(0L)
        if (delta > 0L) {
            pendingMs += delta
            persistPendingMs()
        }
        foregroundStartElapsed = 0L
    }

    /** 启动每 1 分钟的托底上报 */
    private fun startPeriodicFlush() {
        // Prevents a second loop when the foreground is entered again while the old job is still
        // active.
        if (periodicFlushJob?.isActive == true) return
        periodicFlushJob = scope.launch {
            while (true) {
                delay(PERIODIC_FLUSH_MS)
                // 前台期间需要先把"截至当前"的累计落到 pendingMs 再判断
                synchronized(this@OnlineTimeReporter) {
                    val now = SystemClock.elapsedRealtime()
                    if (foregroundStartElapsed > 0L) {
                        val delta = (now - foregroundStartElapsed).coerceAtLeast(0L)
                        if (delta > 0L) {
                            pendingMs += delta
                            // Moving the start to now means later ticks or the stop add only newer
                            // time. For example, a start at 0 and a tick at 60_000 adds 60_000; a
                            // stop at 90_000 then adds 30_000.
                            foregroundStartElapsed = now
                            persistPendingMs()
                        }
                    }
                }
                // Called outside the block; flushIfNeeded takes the same lock itself.
                flushIfNeeded(reason = "periodic")
            }
        }
    }

    private fun cancelPeriodicFlush() {
        periodicFlushJob?.cancel()
        periodicFlushJob = null
    }

    private fun persistPendingMs() {
        // apply writes to disk asynchronously.
        prefs?.edit()?.putLong(KEY_PENDING_MS, pendingMs)?.apply()
    }

    /**
     * 把 pendingMs → 分钟数；分钟 ≥ 阈值则触发上报。
     * 分钟数取整向下，余数毫秒继续累计等下一轮。
     */
    @Synchronized
    private fun flushIfNeeded(reason: String) {
        // While a request runs, every trigger is dropped; the time stays in pendingMs for the next
        // trigger.
        if (inflight) {
            Log.d(TAG, "flush[$reason] skipped: another flush inflight")
            return
        }
        // The token is read now and used by the request even if the session changes meanwhile.
        val token = authSessionStore.current().token.takeIf { it.isNotBlank() }
        val totalMs = pendingMs
        if (token == null) {
            Log.d(TAG, "flush[$reason] skipped: not logged in (pendingMs=$totalMs accumulating)")
            return
        }

        // Integer division floors the value. For example, 150_000 ms gives 2 minutes; 120_000 is
        // sent and 30_000 remains.
        val minutes = totalMs / 60_000L
        if (minutes < MIN_FLUSH_MINUTES) {
            Log.d(TAG, "flush[$reason] skipped: minutes=$minutes < threshold=$MIN_FLUSH_MINUTES (pendingMs=$pendingMs)")
            return
        }

        // Set under the lock, so any caller arriving later sees it until the coroutine clears it.
        inflight = true
        // 提前扣减：本轮提交的毫秒数（minutes * 60000，剩余毫秒留待下轮）
        val flushMs = 60_000L * minutes
        // Deducting before sending means time accumulated during the request adds to the remainder
        // and is not consumed by this round.
        pendingMs = (pendingMs - flushMs).coerceAtLeast(0L)
        persistPendingMs()
        Log.i(TAG, "flush[$reason] sending: minutes=$minutes (remaining pendingMs=$pendingMs)")

        scope.launch {
            val result = runCatching {
                // The body is only the minute count, e.g. "2".
                val body = minutes.toString().toRequestBody(PLAIN_TEXT)
                api.reportOnlineTime(token, body)
            }
            result.fold(
                onSuccess = { dto ->
                    if (dto.code == 1) {
                        Log.i(TAG, "flush[$reason] ok minutes=$minutes msg=${dto.msg}")
                    } else {
                        // 业务码非 1：把毫秒回滚，等下一轮再判
                        Log.w(TAG, "flush[$reason] rejected code=${dto.code} msg=${dto.msg}; rollback minutes=$minutes")
                        rollback(flushMs)
                    }
                },
                onFailure = {
                    Log.w(TAG, "flush[$reason] failed: ${it.message}; rollback minutes=$minutes")
                    rollback(flushMs)
                }
            )
            // Cleared after either outcome so the next trigger can send.
            inflight = false
        }
    }

    /** 把本轮提交的毫秒数加回 pendingMs（网络或业务失败时使用） */
    @Synchronized
    private fun rollback(flushMs: Long) {
        // Adds onto the current value and keeps time gained meanwhile. For example, 30_000 grows
        // to 45_000 during the request, and a failure adds 120_000 to make 165_000.
        pendingMs += flushMs
        persistPendingMs()
    }

    private companion object {
        const val TAG = "OnlineTimeReporter"
        const val PREFS_NAME = "online_time_reporter"
        const val KEY_PENDING_MS = "pending_ms"

        /** 单次有效在线最小分钟数 */
        const val MIN_FLUSH_MINUTES = 1L

        /** 长时间前台托底上报间隔 */
        const val PERIODIC_FLUSH_MS = 60_000L

        /**
         * Media type for the minute-count body.
         */
        val PLAIN_TEXT = "text/plain".toMediaType()
    }
}
