/*
 * Sends a user's like and favor actions for a playlet to the remote API, and reads back the counts
 * and the user's own list, returning each outcome as an AppResult. Each public method first reads
 * the current token from AuthSessionStore. If the token is blank, it returns an error without
 * making a network call. Otherwise it sends every field as a text/plain request part, catches any
 * exception through runCatching, logs the outcome and folds it into Success or Error. A response
 * code of 1 is treated as success; any other code becomes an Error carrying the server's msg, or a
 * fixed fallback when msg is blank.
 */
package bralatix.shequ.feature.playlet.data.repository

import android.util.Log

import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.data.model.AuthApiResponseDto
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.feature.playlet.data.model.LikeListDataDto
import bralatix.shequ.feature.playlet.data.model.LikeListItemDto
import bralatix.shequ.feature.playlet.data.model.LikeTotalDataDto

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds no mutable state besides the injected dependencies, and reads the token again on every
 * call, so a change of session takes effect on the next request.
 */
@Singleton
class RemotePlayletInteractionRepository @Inject constructor(
    private val api: HappyCommunityApi,
    private val authSessionStore: AuthSessionStore,
) : PlayletInteractionRepository {

    private val logTag = "PlayletInteractionRepo"

    override suspend fun submitInteraction(
        type: Int,
        isLike: Int,
        dramaId: Long,
        episode: Int?,
    ): AppResult<Unit> {
        val token = authSessionStore.current().token
        if (token.isBlank()) {
            Log.w(logTag, "submitInteraction skipped: token is blank")
            return AppResult.Error(message = "未登录")
        }
        // A null episode is submitted as "0", e.g. episode null sends the part "0" and episode 4
        // sends "4".
        val effectiveEpisode = episode ?: 0
        // Exceptions from the API call are not thrown to the caller; they are logged and then
        // turned into an Error that keeps the throwable.
        return runCatching {
            api.submitLikeOrFavor(
                token = token,
                type = type.toString().toPlainPart(),
                isLike = isLike.toString().toPlainPart(),
                dramaId = dramaId.toString().toPlainPart(),
                episode = effectiveEpisode.toString().toPlainPart(),
            )
        }
            .onFailure {
                Log.e(logTag, "submitInteraction failed: ${it.message}", it)
            }
            .fold(
                onSuccess = { response ->
                    Log.d(
                        logTag,
                        "submitInteraction code=${response.code} msg=${response.msg} type=$type isLike=$isLike dramaId=$dramaId episode=$episode",
                    )
                    if (response.code == 1) {
                        // The response body's data is not read here, so success carries no
                        // payload.
                        AppResult.Success(Unit)
                    } else {
                        // A blank server msg falls back to the fixed message, so the Error message
                        // is never blank.
                        AppResult.Error(message = response.msg.ifBlank { "提交失败" })
                    }
                },
                onFailure = { AppResult.Error(message = it.message ?: "提交失败", throwable = it) },
            )
    }

    override suspend fun getTotal(dramaId: Long, episode: Int?): AppResult<InteractionTotal> {
        val token = authSessionStore.current().token
        if (token.isBlank()) {
            Log.w(logTag, "getTotal skipped: token is blank")
            return AppResult.Error(message = "未登录")
        }
        // Unlike submitInteraction, a null episode is sent as the literal "all", not 0, e.g. null
        // sends "all" and 2 sends "2".
        val effectiveEpisode = episode?.toString() ?: "all"
        return runCatching {
            api.fetchLikeTotal(
                token = token,
                dramaId = dramaId.toString().toPlainPart(),
                episode = effectiveEpisode.toPlainPart(),
            )
        }
            .onFailure {
                Log.e(logTag, "getTotal failed: ${it.message}", it)
            }
            .fold(
                onSuccess = { response ->
                    Log.d(
                        logTag,
                        "getTotal code=${response.code} msg=${response.msg} dramaId=$dramaId episode=$effectiveEpisode",
                    )
                    response.toTotalResult()
                },
                onFailure = { AppResult.Error(message = it.message ?: "获取统计失败", throwable = it) },
            )
    }

    override suspend fun getMyList(
        type: Int,
        page: Int,
        limit: Int,
    ): AppResult<InteractionList> {
        val token = authSessionStore.current().token
        if (token.isBlank()) {
            Log.w(logTag, "getMyList skipped: token is blank")
            return AppResult.Error(message = "未登录")
        }
        return runCatching {
            // A page or limit that is zero or negative is passed to the API as null instead of a
            // part, e.g. page 0 gives null and page 3 gives "3".
            api.fetchLikeOrFavorList(
                token = token,
                page = page.takeIf { it > 0 }?.toString()?.toPlainPart(),
                limit = limit.takeIf { it > 0 }?.toString()?.toPlainPart(),
                type = type.toString().toPlainPart(),
            )
        }
            .onFailure {
                Log.e(logTag, "getMyList failed: ${it.message}", it)
            }
            .fold(
                onSuccess = { response ->
                    Log.d(
                        logTag,
                        "getMyList code=${response.code} msg=${response.msg} type=$type page=$page limit=$limit total=${response.data?.total}",
                    )
                    response.toListResult()
                },
                onFailure = { AppResult.Error(message = it.message ?: "获取列表失败", throwable = it) },
            )
    }

    private fun AuthApiResponseDto<LikeTotalDataDto>.toTotalResult(): AppResult<InteractionTotal> {
        return if (code == 1) {
            // A code-1 response with null data still succeeds, using the counts of a default
            // LikeTotalDataDto.
            val data = data ?: LikeTotalDataDto()
            AppResult.Success(
                InteractionTotal(
                    likeNum = data.likeNum,
                    collectNum = data.collectNum,
                ),
            )
        } else {
            AppResult.Error(message = msg.ifBlank { "获取统计失败" })
        }
    }

    private fun AuthApiResponseDto<LikeListDataDto>.toListResult(): AppResult<InteractionList> {
        return if (code == 1) {
            // A code-1 response with null data still succeeds, using the list and total of a
            // default LikeListDataDto.
            val data = data ?: LikeListDataDto()
            AppResult.Success(
                InteractionList(
                    items = data.list.map { it.toDomain() },
                    total = data.total,
                ),
            )
        } else {
            AppResult.Error(message = msg.ifBlank { "获取列表失败" })
        }
    }

    // Server times are in seconds; the domain model uses milliseconds.
    private fun LikeListItemDto.toDomain(): InteractionListItem {
        // Text fields that fail to parse become 0, and isLike is true only for the exact string
        // "1", so "2" or "" gives false. Times are multiplied by 1000, e.g. 5 becomes 5000.
        return InteractionListItem(
            id = id,
            dramaId = dramaId.toLongOrNull() ?: 0L,
            episode = episode.toIntOrNull() ?: 0,
            type = type.toIntOrNull() ?: 0,
            isLike = isLike == "1",
            createTimeMs = createTime * 1000L,
            updateTimeMs = updateTime * 1000L,
        )
    }

    /**
     * Every form field in this class is sent through this helper as a text/plain body.
     */
    private fun String.toPlainPart(): RequestBody {
        return this.toRequestBody("text/plain".toMediaType())
    }
}
