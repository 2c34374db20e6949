/*
 * An OkHttp interceptor that adds an aid form field set to BackendEnv.APP_AID to POST bodies
 * before they are sent. Non-POST requests and the two reportRecord add paths pass through
 * unchanged. Multipart and form bodies are rebuilt with their existing parts plus aid. Bodies that
 * are missing or of length zero become a form carrying only aid, and other non-empty bodies go out
 * as they were.
 */
package bralatix.shequ.core.network

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 为后台接口补充公共参数 aid=3。
 *
 * - POST  ：改写 body，保证带上 aid=3（/reportRecord/add.html 与 /reportRecord/add2.html 除外）
 * - 其它 VERB：直接透传
 */
internal class AidPublicParamInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.method
        // encodedPath excludes the query string, so a query does not affect the exception match
        // below.
        val path = request.url.encodedPath

        // 仅对 POST 改写，其它请求直接走
        if (!method.equals("POST", ignoreCase = true)) {
            return chain.proceed(request)
        }

        // 例外接口：原样透传
        if (path.endsWith("/reportRecord/add.html") || path.endsWith("/reportRecord/add2.html")) {
            return chain.proceed(request)
        }

        val originalBody = request.body
        val rewritten: RequestBody? = when (originalBody) {
            is MultipartBody -> {
                // The original multipart subtype and parts are kept, but the new builder generates
                // its own boundary.
                val builder = MultipartBody.Builder().setType(originalBody.type)
                originalBody.parts.forEach { builder.addPart(it) }
                builder.addFormDataPart("aid", BackendEnv.APP_AID).build()
            }
            is FormBody -> {
                val builder = FormBody.Builder()
                for (i in 0 until originalBody.size) {
                    // Pairs are copied in encoded form with addEncoded, so they are not
                    // percent-encoded a second time.
                    builder.addEncoded(originalBody.encodedName(i), originalBody.encodedValue(i))
                }
                // aid is appended, not replaced. A body that already has aid=5 goes out with both
                // aid=5 and aid=3.
                builder.add("aid", BackendEnv.APP_AID).build()
            }
            null -> {
                // POST 没有 body：改写为只带 aid 的 FormBody
                FormBody.Builder().add("aid", BackendEnv.APP_AID).build()
            }
            else -> {
                // 其它 RequestBody：仅在 body 为空时改写为只带 aid 的 FormBody，否则原样透传
                if (safeContentLength(originalBody) == 0L) {
                    FormBody.Builder().add("aid", BackendEnv.APP_AID).build()
                } else {
                    // null means the original request is forwarded unchanged below.
                    null
                }
            }
        }

        return if (rewritten == null) {
            chain.proceed(request)
        } else {
            chain.proceed(request.newBuilder().method(request.method, rewritten).build())
        }
    }

    /**
     * An exception from contentLength yields -1, which the caller treats as non-empty. A failing
     * or unknown-length body is therefore passed through rather than making the interceptor throw.
     */
    private fun safeContentLength(body: RequestBody): Long = runCatching { body.contentLength() }.getOrDefault(-1L)
}
