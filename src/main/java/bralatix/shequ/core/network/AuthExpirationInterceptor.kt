/*
 * An OkHttp interceptor that inspects each response after the request has run and expires the
 * session when the response looks like an auth failure. isExpiredAuth decides from the status code
 * and, for status 200, from a peeked prefix of the body. handleExpired acts only while the session
 * is logged in. The response is returned as is in every case.
 */
package bralatix.shequ.core.network

import android.util.Log
import bralatix.shequ.core.auth.AuthSessionStore
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 判定凭证过期并让会话失效：
 * - HTTP 401/403；
 * - HTTP 200 且响应体以 JSON `code` 为 303 或 409 开头；
 * - HTTP 200 且响应体含登录过期相关提示文字。
 *
 * 命中且当前已登录时调用 [AuthSessionStore.expireSession]。
 */
@Singleton
class AuthExpirationInterceptor @Inject constructor(
    private val authSessionStore: AuthSessionStore,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val path = chain.request().url.encodedPath
        if (isExpiredAuth(response)) {
            handleExpired(path)
        }
        return response
    }

    private fun isExpiredAuth(response: Response): Boolean {
        if (response.code == 401 || response.code == 403) return true
        if (response.code != 200) return false
        val body = runCatching {
            // peekBody copies at most PEEK_BYTES without consuming the stream, so callers can
            // still read the full body. A keyword beyond the first 4096 bytes is missed.
            response.peekBody(PEEK_BYTES).string()
        }.getOrNull().orEmpty()
        if (body.isBlank()) return false
        // The regex is anchored at the body start, so {"code": 303, ...} matches, but a body where
        // code follows another key does not.
        if (AUTH_INVALID_CODE_REGEX.containsMatchIn(body)) return true
        return AUTH_EXPIRED_KEYWORDS.any { kw -> body.contains(kw) }
    }

    private fun handleExpired(path: String) {
        // A match while not logged in is ignored, so a 401 on a request made without a session
        // never calls expireSession.
        if (!authSessionStore.current().isLoggedIn) return
        Log.w(TAG, "auth expired detected on $path → expire session")
        authSessionStore.expireSession()
    }

    private companion object {
        const val TAG = "AuthExpirationItcp"
        // msg 片段：「登录态过期」「请重新登录」「请先登录」
        val AUTH_EXPIRED_KEYWORDS = listOf("登录态过期", "请重新登录", "请先登录")
        val AUTH_INVALID_CODE_REGEX = Regex("""^\s*\{\s*"code"\s*:\s*(303|409)""")
        const val PEEK_BYTES = 4096L
    }
}
