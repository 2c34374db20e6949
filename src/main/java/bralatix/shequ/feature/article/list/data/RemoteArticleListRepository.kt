/*
 * Loads article list pages from HappyCommunityApi, maps DTOs to domain items and keeps an
 * in-memory copy of page 1 for ten minutes. fetchContent answers page 1 from that copy when it is
 * fresh and not forced. Otherwise it calls fetchFromNetwork under a Mutex, so network loads run
 * one at a time. Non-1 response codes and thrown exceptions both become AppResult.Error.
 */
package bralatix.shequ.feature.article.list.data

import android.util.Log

import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.feature.article.list.data.model.ArticleApiItemDto
import bralatix.shequ.feature.article.list.domain.model.ArticleCategory
import bralatix.shequ.feature.article.list.domain.model.ArticleListContent
import bralatix.shequ.feature.article.list.domain.model.ArticleListItem

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

// 数据实现：负责 DTO 映射、身份绑定注入和错误归一；不承载页面状态流转。
@Singleton
class RemoteArticleListRepository @Inject constructor(
    private val api: HappyCommunityApi,
    private val authSessionStore: AuthSessionStore
) : ArticleListRepository {

    private val logTag = "RemoteArticleListRepo"

    /**
     * Serialises network loads, so several page 1 requests after expiry cause one fetch; the
     * coroutines that were waiting then find the fresh copy in the second check.
     */
    private val cacheLock = Mutex()
    /**
     * Volatile so the lock-free check in fetchContent sees writes made inside the lock; the only
     * assignment stores non-null content, so once set it never returns to null and the !! reads
     * hold.
     */
    @Volatile private var cachedFirstPage: ArticleListContent? = null
    @Volatile private var cachedAtMs: Long = 0L

    override suspend fun fetchContent(page: Int, limit: Int, forceRefresh: Boolean): AppResult<ArticleListContent> {
        if (page == 1 && !forceRefresh && shouldUseCache()) return AppResult.Success(cachedFirstPage!!)
        return cacheLock.withLock {
            // Checked again under the lock because another coroutine may have filled the cache
            // while this one waited for it.
            if (page == 1 && !forceRefresh && shouldUseCache()) {
                return AppResult.Success(cachedFirstPage!!)
            }
            fetchFromNetwork(page, limit)
        }
    }

    private fun shouldUseCache(): Boolean {
        cachedFirstPage ?: return false
        val age = System.currentTimeMillis() - cachedAtMs
        // A negative age, as when the clock moves back, also rejects the cache; with a TTL of
        // 600000 ms, an age of 600000 is still served and 600001 is not.
        return age in 0..CACHE_TTL_MS
    }

    private suspend fun fetchFromNetwork(page: Int, limit: Int): AppResult<ArticleListContent> {
        // A null or blank token is passed as null instead of an empty string.
        val bindingToken = authSessionStore.current().token.takeIf { !it.isNullOrBlank() }
        return runCatching {
            api.fetchArticleList(
                bindingToken,
                page.toString().toPlainPart(),
                limit.toString().toPlainPart()
            )
        }.fold(
            onSuccess = { resp ->
                if (resp.code == 1) {
                    val data = resp.data
                    val rawItems = data?.list.orEmpty()
                    // 只保留 status 为字符串 "1" 的条目
                    val items = rawItems.filter { it.status == "1" }.map { it.toDomain() }
                    val total = data?.total ?: 0
                    // hasMore example: page 2, limit 10, total 25 gives 20 < 25, so true; page 3
                    // gives 30 < 25, so false. An empty filtered page also ends paging even when
                    // total is larger.
                    val content = ArticleListContent(
                        categories = HARDCODED_CATEGORIES,
                        articles = items,
                        adLabel = "广告位",
                        currentPage = page,
                        totalCount = total,
                        // 按 total 推算是否还有下一页
                        hasMore = (page * limit) < total && items.isNotEmpty()
                    )
                    Log.d(logTag, "fetchArticleList page=$page limit=$limit total=$total got=${items.size} hasMore=${content.hasMore}")
                    // Forced page 1 loads refresh the cache and its timestamp too; error results
                    // leave the previous copy in place.
                    if (page == 1) {
                        cachedFirstPage = content
                        cachedAtMs = System.currentTimeMillis()
                    }
                    AppResult.Success(content)
                } else {
                    Log.w(logTag, "fetchArticleList code=${resp.code} msg=${resp.msg}")
                    AppResult.Error(resp.msg.ifBlank { "获取资讯列表失败" })
                }
            },
            onFailure = { e ->
                Log.e(logTag, "fetchArticleList failed: ${e.message}", e)
                AppResult.Error(e.message ?: "获取资讯列表失败", e)
            }
        )
    }

    /**
     * A blank image path becomes a null thumbnailUrl, and thumbnailRes is always null, so remote
     * items never use a bundled drawable.
     */
    private fun ArticleApiItemDto.toDomain(): ArticleListItem = ArticleListItem(
        id = id,
        title = name,
        dateText = createTime,
        thumbnailUrl = toAbsoluteAssetUrl(image).takeIf { it.isNotBlank() },
        thumbnailRes = null
    )

    private fun String.toPlainPart(): RequestBody = toRequestBody("text/plain".toMediaType())

    // 相对路径补全资源域名；已是 http(s) 原样返回，协议相对地址补 https:，空白返回空串由调用方处理。
    private fun toAbsoluteAssetUrl(url: String): String {
        if (url.isBlank()) return ""
        if (url.startsWith("http://") || url.startsWith("https://")) return url
        if (url.startsWith("//")) return "https:$url"
        val path = if (url.startsWith("/")) url else "/$url"
        return "https://test2.app.example$path"
    }

    companion object {
        // 资讯栏目固定展示。
        private val HARDCODED_CATEGORIES = listOf(
            ArticleCategory(label = "资讯", isSelected = true),
            ArticleCategory(label = "推荐")
        )

        // 10 分钟 TTL：仅缓存第一页；forceRefresh 绕过缓存。
        private const val CACHE_TTL_MS = 10 * 60 * 1000L
    }
}
