/*
 * Fetches the welfare status with the current session token and turns every outcome into an
 * AppResult instead of throwing. fetchStatus reads the token from AuthSessionStore and calls the
 * API. Only when the envelope code is 1 does it write the data to WelfareStatusMemoryCache.
 * cachedStatus reads that cache back without any request.
 */
package bralatix.shequ.core.content

import android.util.Log
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.data.model.AuthApiResponseDto
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.feature.pangle.data.model.WelfareStatusResponseDto
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 福利状态接口在仓库层的封装。
 *
 * - 请求成功（code == 1）后把结果写入内存缓存 [WelfareStatusMemoryCache]，可通过 [cachedStatus] 读取。
 * - 未登录、业务失败或请求异常时返回 [AppResult.Error]，不向外抛异常。
 *
 * @see WelfareStatusMemoryCache
 */
@Singleton
class WelfareStatusRepository @Inject constructor(
    private val api: HappyCommunityApi,
    private val authSessionStore: AuthSessionStore,
    private val memoryCache: WelfareStatusMemoryCache,
) {
    suspend fun fetchStatus(): AppResult<WelfareStatusResponseDto> {
        val token = authSessionStore.current().token
        // A blank token returns before any network call, so the cache is left untouched.
        if (token.isBlank()) {
            return AppResult.Error(message = "未登录，无法获取福利状态")
        }
        return runCatching {
            api.getWelfareStatus(token = token)
        }.fold(
            onSuccess = { envelope ->
                if (envelope.code == 1) {
                    // A code-1 envelope with null data still counts as success. A default DTO is
                    // cached and returned, replacing any earlier cached value.
                    val data = envelope.data ?: WelfareStatusResponseDto()
                    memoryCache.set(data)
                    AppResult.Success(data)
                } else {
                    // Any other code, for example 0, is a business failure. The server msg is
                    // surfaced, with a fixed message if it is blank, and the cache keeps its
                    // previous value.
                    Log.w(TAG, "fetchStatus failed code=${envelope.code} msg=${envelope.msg}")
                    AppResult.Error(
                        message = envelope.msg.ifBlank { "拉取福利状态失败" },
                    )
                }
            },
            onFailure = { throwable ->
                Log.e(TAG, "fetchStatus exception", throwable)
                AppResult.Error(
                    message = throwable.message ?: "拉取福利状态失败",
                    throwable = throwable,
                )
            },
        )
    }

    /**
     * Reads WelfareStatusMemoryCache directly without a request, so the result reflects whatever
     * was last written there, such as by a successful fetchStatus.
     */
    fun cachedStatus(): WelfareStatusResponseDto? {
        return memoryCache.get()
    }

    private companion object {
        const val TAG = "WelfareStatusRepo"
    }
}
