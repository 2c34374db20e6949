/*
 * Loads one article's detail from the remote API and turns it into ArticleDetailContent, wrapping
 * every outcome in AppResult. fetchContent checks the id, reads the session token, sends the id as
 * a text/plain body, then checks the envelope code and data. Thrown calls, non-1 codes and null
 * data each become AppResult.Error, so no exception reaches the caller.
 */
package bralatix.shequ.feature.article.detail.data

import android.util.Log

import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.feature.article.detail.domain.model.ArticleDetailContent

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class RemoteArticleDetailRepository @Inject constructor(
    private val api: HappyCommunityApi,
    private val authSessionStore: AuthSessionStore,
) : ArticleDetailRepository {

    override suspend fun fetchContent(articleId: Int): AppResult<ArticleDetailContent> {
        // Ids of zero or below, such as 0 or -3, return Error without any network call.
        if (articleId <= 0) return AppResult.Error(message = "文章 id 无效")
        // A blank stored token is passed as null rather than as an empty string.
        val token = authSessionStore.current().token.ifBlank { null }
        val body = articleId.toString().toPlainPart()
        // getOrElse returns from fetchContent itself, so a thrown call yields Error with its
        // message or the fixed fallback.
        val envelope = runCatching {
            api.fetchArticleDetail(token, body)
        }.onFailure { e ->
            Log.e(logTag, "fetchArticleDetail failed: ${e.message}", e)
        }.getOrElse { e ->
            return AppResult.Error(message = e.message ?: "获取资讯详情失败", throwable = e)
        }
        // Only code 1 counts as success; any other code gives Error with the server msg, or the
        // fallback when msg is blank.
        if (envelope.code != 1) {
            Log.w(logTag, "fetchArticleDetail code=${envelope.code} msg=${envelope.msg}")
            return AppResult.Error(message = envelope.msg.ifBlank { "获取资讯详情失败" })
        }
        // Code 1 with null data is still an Error.
        val data = envelope.data ?: return AppResult.Error(message = "文章已下架或不存在")
        return AppResult.Success(
            ArticleDetailContent(
                screenTitle = "资讯详情",
                title = data.name,
                dateText = data.createTime,
                body = data.content,
                footerAdLabel = "广告位",
            ),
        )
    }

    /**
     * For id 42 the body is the plain text "42".
     */
    private fun String.toPlainPart(): RequestBody =
        toRequestBody("text/plain".toMediaType())

    // Turns a relative or protocol-relative asset path into an absolute https URL.
    private fun toAbsoluteAssetUrl(raw: String): String {
        if (raw.isBlank()) return ""
        if (raw.startsWith("http://") || raw.startsWith("https://")) return raw
        if (raw.startsWith("//")) return "https:$raw"
        val path = if (raw.startsWith("/")) raw else "/$raw"
        return "https://test2.app-host.example$path"
    }

    private val logTag = "RemoteArticleDetailRepo"
}
