/*
 * Wraps callback-style IDJXService requests as suspend functions, each suspending until its one
 * callback fires. A success resumes with the delivered data, or with Unit for the like and favor
 * calls, whose payload is discarded. An error is rethrown to the caller as an
 * IllegalStateException carrying the SDK message. Cancelling the waiting coroutine does not stop
 * the SDK request, and a callback arriving after that is dropped. Each callback must fire at most
 * once, since a second resume throws.
 */
package bralatix.shequ.core.pangle

import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXEpisodeStatus
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** 获取短剧分类列表（协程包装回调）。 */
suspend fun IDJXService.awaitDramaCategoryList(): List<String> =
    suspendCancellableCoroutine { cont ->
        requestDramaCategoryList(object : IDJXService.IDJXCallback<List<String>> {
            override fun onSuccess(data: List<String>, others: DJXOthers?) {
                cont.resume(data)
            }

            override fun onError(error: DJXError) {
                // Only error.msg survives and any other DJXError fields are lost, so callers can
                // tell failures apart only by this message.
                cont.resumeWithException(IllegalStateException(error.msg))
            }
        })
    }

/**
 * page and size pass straight through to requestAllDramaByRecommend, and paging rules are left to
 * the SDK.
 */
suspend fun IDJXService.awaitRecommendedDramas(page: Int, size: Int): List<DJXDrama> =
    suspendCancellableCoroutine { cont ->
        requestAllDramaByRecommend(page, size, object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onSuccess(data: List<DJXDrama>, others: DJXOthers?) {
                cont.resume(data)
            }

            override fun onError(error: DJXError) {
                cont.resumeWithException(IllegalStateException(error.msg))
            }
        })
    }

/**
 * includeFlag is forwarded unchanged to requestAllDrama.
 */
suspend fun IDJXService.awaitAllDramas(page: Int, total: Int, includeFlag: Boolean): List<DJXDrama> =
    suspendCancellableCoroutine { cont ->
        requestAllDrama(page, total, includeFlag, object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onSuccess(data: List<DJXDrama>, others: DJXOthers?) {
                cont.resume(data)
            }

            override fun onError(error: DJXError) {
                cont.resumeWithException(IllegalStateException(error.msg))
            }
        })
    }

/**
 * category, order, page and total go through in the same order that requestDramaByCategory takes
 * them.
 */
suspend fun IDJXService.awaitDramaByCategory(
    category: String,
    order: Int,
    page: Int,
    total: Int,
): List<DJXDrama> =
    suspendCancellableCoroutine { cont ->
        requestDramaByCategory(category, order, page, total, object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onSuccess(data: List<DJXDrama>, others: DJXOthers?) {
                cont.resume(data)
            }

            override fun onError(error: DJXError) {
                cont.resumeWithException(IllegalStateException(error.msg))
            }
        })
    }

suspend fun IDJXService.awaitDrama(dramaId: Long): DJXDrama =
    suspendCancellableCoroutine { cont ->
        requestDrama(listOf(dramaId), object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onSuccess(data: List<DJXDrama>, others: DJXOthers?) {
                val drama = data.firstOrNull()
                // An empty result counts as a failure here, so a lookup that yields an empty list
                // throws instead of returning null, and the return type stays non-null.
                if (drama != null) cont.resume(drama)
                else cont.resumeWithException(IllegalStateException("短剧内容为空"))
            }

            override fun onError(error: DJXError) {
                cont.resumeWithException(IllegalStateException(error.msg))
            }
        })
    }

/**
 * freeSet is forwarded as it is, and the list of episode statuses comes back unfiltered.
 */
suspend fun IDJXService.awaitEpisodeStatuses(dramaId: Long, freeSet: Int): List<DJXEpisodeStatus> =
    suspendCancellableCoroutine { cont ->
        getEpisodesStatus(dramaId, freeSet, object : IDJXService.IDJXCallback<List<DJXEpisodeStatus>> {
            override fun onSuccess(data: List<DJXEpisodeStatus>, others: DJXOthers?) {
                cont.resume(data)
            }

            override fun onError(error: DJXError) {
                cont.resumeWithException(IllegalStateException(error.msg))
            }
        })
    }

suspend fun IDJXService.awaitLikeEpisode(dramaId: Long, episodeIndex: Int, state: Boolean): Unit =
    suspendCancellableCoroutine { cont ->
        likeEpisode(dramaId, episodeIndex, state, object : IDJXService.IDJXCallback<Any> {
            // The payload may be null and is ignored, so success alone resumes the caller with
            // Unit.
            override fun onSuccess(data: Any?, others: DJXOthers?) {
                cont.resume(Unit)
            }

            override fun onError(error: DJXError) {
                cont.resumeWithException(IllegalStateException(error.msg))
            }
        })
    }

/**
 * Same shape as awaitLikeEpisode but calls favorDrama, so dramaId, episodeIndex and state keep
 * that order.
 */
suspend fun IDJXService.awaitFavorDrama(dramaId: Long, episodeIndex: Int, state: Boolean): Unit =
    suspendCancellableCoroutine { cont ->
        favorDrama(dramaId, episodeIndex, state, object : IDJXService.IDJXCallback<Any> {
            override fun onSuccess(data: Any?, others: DJXOthers?) {
                cont.resume(Unit)
            }

            override fun onError(error: DJXError) {
                cont.resumeWithException(IllegalStateException(error.msg))
            }
        })
    }

/**
 * keyword and isFuzzy select the search, and page and total are passed as in the other paged
 * calls.
 */
suspend fun IDJXService.awaitSearchDramas(
    keyword: String,
    isFuzzy: Boolean,
    page: Int,
    total: Int,
): List<DJXDrama> =
    suspendCancellableCoroutine { cont ->
        searchDrama(keyword, isFuzzy, page, total, object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onSuccess(data: List<DJXDrama>, others: DJXOthers?) {
                cont.resume(data)
            }

            override fun onError(error: DJXError) {
                cont.resumeWithException(IllegalStateException(error.msg))
            }
        })
    }
