/*
 * Keeps the signed-in user's session in a private SharedPreferences file and mirrors it as an
 * AuthSession in a StateFlow. Almost every save, update or clear method writes its keys with
 * apply() and then rebuilds the whole AuthSession through loadSessionFromPrefs, so sessionFlow
 * follows the stored values. Each rebuild also runs the 15-day expiry check, which can wipe
 * storage. expireSession clears storage and, when the session had a token, emits one event on
 * sessionExpiredEvents. The profile object is cached only in memory, apart from its id.
 */
package bralatix.shequ.core.auth

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import bralatix.shequ.feature.profile.domain.model.ProfileUserInfo
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class AuthSessionStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    /**
     * Must be declared before _sessionFlow, because that initializer calls loadSessionFromPrefs,
     * which reads prefs; Kotlin runs property initializers in declaration order.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("auth_session", Context.MODE_PRIVATE)
    private val _sessionFlow = MutableStateFlow(loadSessionFromPrefs())
    val sessionFlow: StateFlow<AuthSession> = _sessionFlow.asStateFlow()

    // ── Session-expired broadcast ──────────────────────────────────────────────
    // Emitted by expireSession() when a logged-in session is cleared.
    private val _sessionExpiredEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * With no replay, only collectors active at emit time get the event. The one-slot extra buffer
     * lets tryEmit succeed without suspending while a collector is still busy.
     */
    val sessionExpiredEvents: SharedFlow<Unit> = _sessionExpiredEvents.asSharedFlow()

    /**
     * Returns the last rebuilt snapshot without re-reading prefs, so an expired TTL is noticed
     * only at the next rebuild.
     */
    fun current(): AuthSession = _sessionFlow.value

    // ── In-memory profile cache ─────────────────────────────────────────────────
    @Volatile var cachedUserInfo: ProfileUserInfo? = null
        private set

    /**
     * Only the id is persisted, and only when positive. The whole object stays in memory and is
     * lost on process death or clearSession.
     */
    fun updateCachedUserInfo(userInfo: ProfileUserInfo) {
        cachedUserInfo = userInfo
        // Also persist the user id to SharedPreferences.
        if (userInfo.id > 0L) prefs.edit().putString(KEY_USER_ID, userInfo.id.toString()).apply()
    }

    fun saveLoginPhone(phoneNumber: String) {
        // Digits are kept for the phone key, e.g. "(555) 123-4567" becomes "5551234567".
        val digits = phoneNumber.filter(Char::isDigit)
        // The ouid falls back to the raw input when it has no digits ("abc" stays "abc"), then to
        // "guest_user" when the input is blank.
        val normalized = digits.ifBlank { phoneNumber.ifBlank { "guest_user" } }
        prefs.edit()
            .putBoolean(KEY_LOGGED_IN, true)
            .putString(KEY_PHONE_NUMBER, digits)
            .putString(KEY_OUID, normalized)
            .putLong(KEY_LOGIN_TIMESTAMP, System.currentTimeMillis())
            .apply()
        // No token is written here, and loadSessionFromPrefs derives isLoggedIn from the token
        // alone. A session without an earlier token therefore still reads as logged out.
        _sessionFlow.value = loadSessionFromPrefs()
    }

    /** Full login: persists the tokens and profile fields and sets the login timestamp. */
    fun saveLoginSession(
        phoneNumber: String,
        token: String,
        refreshToken: String = "",
        nickname: String = "",
        avatar: String = "",
    ) {
        val digits = phoneNumber.filter(Char::isDigit)
        val normalized = digits.ifBlank { phoneNumber.ifBlank { "guest_user" } }
        prefs.edit()
            .putBoolean(KEY_LOGGED_IN, true)
            .putString(KEY_PHONE_NUMBER, digits)
            .putString(KEY_OUID, normalized)
            .putString(KEY_TOKEN, token)
            .putString(KEY_REFRESH_TOKEN, refreshToken)
            .putString(KEY_NICKNAME, nickname)
            .putString(KEY_AVATAR, avatar)
            .putLong(KEY_LOGIN_TIMESTAMP, System.currentTimeMillis())
            .apply()
        // Writing a non-blank token with a fresh timestamp makes the rebuilt session logged in and
        // restarts the 15-day window.
        _sessionFlow.value = loadSessionFromPrefs()
    }

    fun updateAvatar(avatar: String) {
        // apply() updates the in-memory preference map at once, so the rebuild on the next line
        // already sees the new value.
        prefs.edit().putString(KEY_AVATAR, avatar).apply()
        _sessionFlow.value = loadSessionFromPrefs()
    }

    fun updateNickname(nickname: String) {
        prefs.edit().putString(KEY_NICKNAME, nickname).apply()
        _sessionFlow.value = loadSessionFromPrefs()
    }

    /** Cache the kefu WX number; blank values are ignored. */
    fun updateKefuWx(kefuWx: String) {
        if (kefuWx.isBlank()) return
        prefs.edit().putString(KEY_KEFU_WX, kefuWx).apply()
        _sessionFlow.value = loadSessionFromPrefs()
    }

    /** Persist the last-seen message total. */
    fun markMessagesSeen(currentTotal: Int) {
        // Negative totals are clamped, e.g. -3 is stored as 0.
        prefs.edit().putInt(KEY_LAST_SEEN_MESSAGE_TOTAL, currentTotal.coerceAtLeast(0)).apply()
        _sessionFlow.value = loadSessionFromPrefs()
    }

    fun updateRules(pointsRule: String, moneyRule: String) {
        prefs.edit().apply {
            // A blank argument leaves the stored rule untouched rather than clearing it.
            if (pointsRule.isNotBlank()) putString(KEY_POINTS_RULE, pointsRule)
            if (moneyRule.isNotBlank()) putString(KEY_MONEY_RULE, moneyRule)
        }.apply()
        _sessionFlow.value = loadSessionFromPrefs()
    }

    fun updateWxOpenid(openid: String, unionid: String = "") {
        prefs.edit()
            .putString(KEY_WX_OPENID, openid)
            .putString(KEY_WX_UNIONID, unionid)
            .apply()
        _sessionFlow.value = loadSessionFromPrefs()
    }

    fun updateRealIdentity(name: String, idNumber: String) {
        prefs.edit()
            .putString(KEY_REAL_NAME, name)
            .putString(KEY_REAL_ID_NUMBER, idNumber)
            .apply()
        _sessionFlow.value = loadSessionFromPrefs()
    }

    /**
     * 保存已脱敏的身份信息（姓名/身份证）以及已绑定的支付账号。
     * 本方法不主动同步到服务器。
     */
    fun updateMaskedIdentity(
        maskedName: String,
        maskedIdNumber: String,
        boundAlipayAccount: String = "",
        boundWxOpenid: String = "",
    ) {
        prefs.edit()
            .putString(KEY_MASKED_NAME, maskedName)
            .putString(KEY_MASKED_ID_NUMBER, maskedIdNumber)
            .putString(KEY_BOUND_ALIPAY_ACCOUNT, boundAlipayAccount)
            .putString(KEY_BOUND_WX_OPENID, boundWxOpenid)
            .apply()
        _sessionFlow.value = loadSessionFromPrefs()
    }

    fun saveBoundOuid(ouid: String) {
        prefs.edit().putString(KEY_BOUND_OUID, ouid).apply()
        _sessionFlow.value = loadSessionFromPrefs()
    }

    /**
     * Read straight from prefs rather than from the session. It is "" when unset, after
     * clearBinding or after clearSession.
     */
    fun boundOuid(): String = prefs.getString(KEY_BOUND_OUID, "").orEmpty()

    fun clearBinding() {
        prefs.edit().remove(KEY_BOUND_OUID).apply()
        _sessionFlow.value = loadSessionFromPrefs()
    }

    fun clearSession() {
        // clear() drops every key in the file, including bound ouid, rules and the kefu WX value,
        // not only the tokens.
        prefs.edit().clear().apply()
        cachedUserInfo = null
        _sessionFlow.value = loadSessionFromPrefs()
    }

    /**
     * Clears the stored session AND emits a single [sessionExpiredEvents] signal
     * if the session was logged in, so observers can navigate to Login reactively.
     */
    fun expireSession() {
        // Captured before clearSession, because the rebuilt session afterwards always has
        // isLoggedIn false.
        val wasLoggedIn = _sessionFlow.value.isLoggedIn
        clearSession()
        if (wasLoggedIn) {
            // Skipped when already logged out, so repeated expiry calls produce at most one event
            // per logged-in session.
            _sessionExpiredEvents.tryEmit(Unit)
        }
    }

    private fun loadSessionFromPrefs(): AuthSession {
        val phoneNumber = prefs.getString(KEY_PHONE_NUMBER, "").orEmpty()
        val token = prefs.getString(KEY_TOKEN, "").orEmpty()
        val loginTimestamp = prefs.getLong(KEY_LOGIN_TIMESTAMP, 0L)
        // Read once, so the migration stamp and the expiry comparison use the same instant.
        val now = System.currentTimeMillis()

        // Only enforce TTL for sessions that actually have a token.
        if (token.isNotBlank()) {
            // Auto-migrate legacy sessions: if loginTimestamp is missing (0L),
            // initialize it with the current time so the 15-day clock starts now.
            if (loginTimestamp <= 0L) {
                // After this write the loader still returns a logged-in session, and the window
                // counts from this rebuild.
                prefs.edit().putLong(KEY_LOGIN_TIMESTAMP, now).apply()
            } else if (now - loginTimestamp >= LOGIN_TTL_MS) {
                // With LOGIN_TTL_MS at 1,296,000,000 ms, a login stamped at 0 expires once now
                // reaches 1,296,000,000. Every key is wiped, cachedUserInfo is left as it is, and
                // no expiry event is emitted.
                prefs.edit().clear().apply()
                return AuthSession(isLoggedIn = false)
            }
        }

        // A blank token yields a logged-out session that still carries any stored profile, rule or
        // binding fields.
        return AuthSession(
            isLoggedIn = token.isNotBlank(),
            phoneNumber = phoneNumber,
            ouid = prefs.getString(KEY_OUID, phoneNumber.filter(Char::isDigit)).orEmpty(),
            token = token,
            refreshToken = prefs.getString(KEY_REFRESH_TOKEN, "").orEmpty(),
            nickname = prefs.getString(KEY_NICKNAME, "").orEmpty(),
            avatar = prefs.getString(KEY_AVATAR, "").orEmpty(),
            kefuWx = prefs.getString(KEY_KEFU_WX, "").orEmpty(),
            pointsRule = prefs.getString(KEY_POINTS_RULE, "").orEmpty(),
            moneyRule = prefs.getString(KEY_MONEY_RULE, "").orEmpty(),
            lastSeenMessageTotal = prefs.getInt(KEY_LAST_SEEN_MESSAGE_TOTAL, 0),
            wxOpenid = prefs.getString(KEY_WX_OPENID, "").orEmpty(),
            wxUnionid = prefs.getString(KEY_WX_UNIONID, "").orEmpty(),
            realName = prefs.getString(KEY_REAL_NAME, "").orEmpty(),
            realIdNumber = prefs.getString(KEY_REAL_ID_NUMBER, "").orEmpty(),
            maskedName = prefs.getString(KEY_MASKED_NAME, "").orEmpty(),
            maskedIdNumber = prefs.getString(KEY_MASKED_ID_NUMBER, "").orEmpty(),
            boundAlipayAccount = prefs.getString(KEY_BOUND_ALIPAY_ACCOUNT, "").orEmpty(),
            boundWxOpenid = prefs.getString(KEY_BOUND_WX_OPENID, "").orEmpty(),
        )
    }

    /**
     * These names are the stored keys in "auth_session". Renaming one makes values saved under the
     * old name unreadable.
     */
    private companion object {
        const val KEY_LOGGED_IN = "logged_in"
        const val KEY_PHONE_NUMBER = "phone_number"
        const val KEY_OUID = "ouid"
        const val KEY_TOKEN = "token"
        const val KEY_REFRESH_TOKEN = "refresh_token"
        const val KEY_NICKNAME = "nickname"
        const val KEY_AVATAR = "avatar"
        const val KEY_KEFU_WX = "kefu_wx"
        const val KEY_POINTS_RULE = "points_rule"
        const val KEY_MONEY_RULE = "money_rule"
        const val KEY_LAST_SEEN_MESSAGE_TOTAL = "last_seen_message_total"
        const val KEY_WX_OPENID = "wx_openid"
        const val KEY_WX_UNIONID = "wx_unionid"
        const val KEY_REAL_NAME = "real_name"
        const val KEY_REAL_ID_NUMBER = "real_id_number"
        // 脱敏身份信息（展示用）。
        const val KEY_MASKED_NAME = "masked_name"
        const val KEY_MASKED_ID_NUMBER = "masked_id_number"
        const val KEY_BOUND_ALIPAY_ACCOUNT = "bound_alipay_account"
        const val KEY_BOUND_WX_OPENID = "bound_wx_openid"
        const val KEY_USER_ID = "user_id"
        const val KEY_BOUND_OUID = "bound_ouid"
        const val KEY_LOGIN_TIMESTAMP = "login_timestamp"

        /**
         * Frontend-only TTL: 15 days in milliseconds.
         * After this window the session is invalidated so the user is
         * forced to re-authenticate. This does NOT call any backend endpoint.
         */
        const val LOGIN_TTL_MS = 15L * 24L * 60L * 60L * 1000L
    }
}
