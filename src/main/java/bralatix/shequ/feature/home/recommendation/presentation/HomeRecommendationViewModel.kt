/*
 * Holds the home recommendation screen state. It loads content once, then merges player overlay
 * callbacks, fetched drama detail and local like and favorite records into one content object
 * exposed through uiState. Overlay updates enter through updateDramaOverlay, which patches state
 * from a per-drama ranking cache and starts a detail fetch when the drama id changes;
 * preheatRanking fills that cache ahead of display. Like and favorite toggles update state and
 * cache at once, then call the SDK or repository and restore snapshot values on failure. The
 * cache, the in-flight id set and lastFetchedDramaId are shared between the public methods and the
 * coroutines they launch.
 */
package bralatix.shequ.feature.home.recommendation.presentation

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.content.ProfileInteractionStore
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.pangle.PangleDramaOverlayInfo
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.pangle.awaitDrama
import bralatix.shequ.core.pangle.awaitFavorDrama
import bralatix.shequ.feature.home.recommendation.data.HomeRecommendationRepository
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent
import bralatix.shequ.feature.home.recommendation.domain.model.formatDramaCount
import bralatix.shequ.feature.home.recommendation.domain.model.mergeOverlayInfo
import bralatix.shequ.feature.home.recommendation.domain.model.toHomeRecommendationContent
import bralatix.shequ.feature.home.recommendation.domain.model.toRankingPreheat
import bralatix.shequ.feature.playlet.data.repository.PlayletInteractionRepository
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Injected by Hilt; appContext is used only for ProfileInteractionStore reads and writes.
 */
@HiltViewModel
class HomeRecommendationViewModel @Inject constructor(
    private val repository: HomeRecommendationRepository,
    private val playletInteractionRepository: PlayletInteractionRepository,
    private val authSessionStore: AuthSessionStore,
    @ApplicationContext private val appContext: Context,
) : ViewModel() {
    /**
     * Per-drama snapshot of ranking and count fields that survives drama switches, so returning to
     * a drama can show its last known numbers before a detail fetch finishes. Blank strings and
     * zero numbers mean unknown, and readers fall back to other values in that case.
     */
    private data class RankingCacheEntry(
        val rankingLabel: String,
        val rankingNumber: Int,
        val heatLabel: String,
        val viewCount: String,
        val likeCount: String,
        val collectCount: String,
        val favoriteCountRaw: Int,
        val isFavor: Boolean,
    )

    /**
     * Content stays null until fetchContent succeeds, and every state mutator below leaves state
     * unchanged while it is null.
     */
    private val _uiState = MutableStateFlow(
        HomeRecommendationUiState(),
    )
    val uiState: StateFlow<HomeRecommendationUiState> = _uiState.asStateFlow()

    /**
     * An extra buffer of one with DROP_OLDEST keeps tryEmit from suspending or failing. With no
     * replay, an event emitted while nothing collects is lost rather than delivered to a later
     * collector.
     */
    private val _requireLoginEvents = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val requireLoginEvents: SharedFlow<Unit> = _requireLoginEvents.asSharedFlow()

    /**
     * Id of the drama whose detail fetch was last started; null makes the next overlay update
     * fetch again.
     */
    private var lastFetchedDramaId: Long? = null

    // Cache fetched detail data by dramaId
    private val rankingCache = mutableMapOf<Long, RankingCacheEntry>()
    /**
     * Ids with a prefetch coroutine in flight, so preheatRanking does not launch a second fetch
     * for the same drama.
     */
    private val preheatingDramaIds = linkedSetOf<Long>()

    init {
        // Runs once per ViewModel. On error the loading flag is cleared and any existing content
        // is kept, which leaves content null if nothing had loaded.
        viewModelScope.launch {
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> _uiState.update { current ->
                    current.copy(isLoading = false, content = result.data)
                }
                is AppResult.Error -> _uiState.update { current ->
                    current.copy(isLoading = false, content = current.content)
                }
            }
        }
    }

    /**
     * Returns false and emits a login request when the stored session token is blank; callers
     * abandon the action in that case.
     */
    private fun ensureLoggedIn(): Boolean {
        if (authSessionStore.current().token.isBlank()) {
            _requireLoginEvents.tryEmit(Unit)
            return false
        }
        return true
    }

    /**
     * Changes the tab only on existing content, so a call before content loads has no effect.
     */
    fun selectTab(tab: String) {
        _uiState.update { state ->
            state.copy(
                content = state.content?.copy(
                    selectedTab = tab,
                ),
            )
        }
    }

    /**
     * Entry point for player overlay callbacks. It records the selected drama, starts a favor
     * status refresh, updates the ranking cache, rebuilds content from the info, the cache and the
     * profile store, then fetches full detail when the drama id differs from the last fetch.
     */
    fun updateDramaOverlay(info: PangleDramaOverlayInfo) {
        // A missing current episode is treated as episode 1, here and in the favor refresh below.
        SelectedContentStore.selectDrama(info.dramaId, info.currentEpisode ?: 1)

        // Non-positive ids skip network work, but the cache and merge steps below still run for
        // them.
        if (info.dramaId > 0L) {
            viewModelScope.launch {
                refreshFavorStatus(info.dramaId, info.currentEpisode ?: 1)
            }
        }

        // Update the ranking cache from the overlay's preheat data;
        // counts are only taken from it when it carries a favorite count, otherwise cached values are kept
        info.toRankingPreheat()?.let { preheat ->
            val existing = rankingCache[info.dramaId]
            // A positive favorite count marks the preheat as carrying real counts. For example,
            // favoriteCountRaw 0 keeps the cached heat, view and like labels, while 1200 replaces
            // them. Ranking label and number always come from the preheat, and collectCount is
            // never taken from it.
            val hasCollected = preheat.favoriteCountRaw > 0
            // isFavor prefers the overlay's flag, then the cached flag, then false.
            rankingCache[info.dramaId] = RankingCacheEntry(
                rankingLabel = preheat.rankingLabel,
                rankingNumber = preheat.rankingNumber,
                heatLabel = if (hasCollected) preheat.heatLabel else (existing?.heatLabel ?: ""),
                viewCount = if (hasCollected) preheat.viewCount else (existing?.viewCount ?: ""),
                likeCount = if (hasCollected) preheat.likeCount else (existing?.likeCount ?: ""),
                collectCount = existing?.collectCount ?: "",
                favoriteCountRaw = if (hasCollected) preheat.favoriteCountRaw else (existing?.favoriteCountRaw ?: 0),
                isFavor = info.isFavor ?: existing?.isFavor ?: false,
            )
        }

        // Update local state from SDK callback + cached detail data
        _uiState.update { state ->
            val content = state.content ?: return@update state
            // mergeOverlayInfo builds the base content from the callback, and the cached entry
            // then overrides it field by field.
            val synced = content.mergeOverlayInfo(info)

            // Apply cached ranking fields, falling back to the merged values when blank or zero
            val cached = rankingCache[info.dramaId]
            // Each cached field wins only when it is non-blank or positive. For example, a cached
            // rankingNumber of 0 keeps the merged number, while 3 replaces it.
            val patched = if (cached != null) {
                synced.copy(
                    rankingLabel = cached.rankingLabel.ifBlank { synced.rankingLabel },
                    rankingNumber = cached.rankingNumber.takeIf { it > 0 } ?: synced.rankingNumber,
                    heatLabel = cached.heatLabel.ifBlank { synced.heatLabel },
                    viewCount = cached.viewCount.ifBlank { synced.viewCount },
                    likeCount = cached.likeCount.ifBlank { synced.likeCount },
                    collectCount = cached.collectCount.ifBlank { synced.collectCount },
                    favoriteCountRaw = cached.favoriteCountRaw.takeIf { it > 0 } ?: synced.favoriteCountRaw,
                )
            } else {
                synced
            }

            // Apply like/favorite state from the local profile store
            val patchedWithLike = if (info.dramaId > 0) {
                // isLiked comes only from the profile store, while isFavorited stays true if
                // either the merged content or the store says so.
                patched.copy(
                    isLiked = ProfileInteractionStore.isDramaLiked(appContext, info.dramaId),
                    isFavorited = patched.isFavorited || ProfileInteractionStore.isDramaFavorited(appContext, info.dramaId),
                )
            } else {
                patched
            }

            state.copy(content = patchedWithLike)
        }

        // Fetch full detail only when the drama changes
        if (info.dramaId > 0) {
            val currentId = info.dramaId
            val lastId = lastFetchedDramaId
            // Prevents repeated detail fetches when callbacks repeat for the same drama. Only the
            // last id is kept, so switching from A to B and back to A fetches A again.
            if (lastId == null || currentId != lastId) {
                lastFetchedDramaId = info.dramaId
                refreshDramaDetail(info.dramaId)
            }
        }
    }

    /**
     * Fills the ranking cache before dramas are shown. An info that yields a preheat is stored
     * synchronously with the same merge rule as updateDramaOverlay. Any other info starts a
     * one-off detail fetch, unless the drama is already cached or being fetched.
     */
    fun preheatRanking(infos: List<PangleDramaOverlayInfo>) {
        infos.forEach { info ->
            if (info.dramaId <= 0) return@forEach
            info.toRankingPreheat()?.let { preheat ->
                val existing = rankingCache[info.dramaId]
                val hasCollected = preheat.favoriteCountRaw > 0
                rankingCache[info.dramaId] = RankingCacheEntry(
                    rankingLabel = preheat.rankingLabel,
                    rankingNumber = preheat.rankingNumber,
                    heatLabel = if (hasCollected) preheat.heatLabel else (existing?.heatLabel ?: ""),
                    viewCount = if (hasCollected) preheat.viewCount else (existing?.viewCount ?: ""),
                    likeCount = if (hasCollected) preheat.likeCount else (existing?.likeCount ?: ""),
                    collectCount = existing?.collectCount ?: "",
                    favoriteCountRaw = if (hasCollected) preheat.favoriteCountRaw else (existing?.favoriteCountRaw ?: 0),
                    isFavor = info.isFavor ?: existing?.isFavor ?: false,
                )
                // A preheat result means no network prefetch for this drama.
                return@forEach
            }

            // Prefetch detail asynchronously when the drama is neither cached nor already being fetched
            if (!rankingCache.containsKey(info.dramaId) && !preheatingDramaIds.contains(info.dramaId)) {
                // The id is marked before launching, so a second call made before the coroutine
                // finishes skips it. The finally block clears the mark on success, early return,
                // failure or cancellation.
                preheatingDramaIds.add(info.dramaId)
                viewModelScope.launch {
                    try {
                        // A missing service or a failed drama fetch ends the coroutine without
                        // caching anything, so a later call can try again.
                        val service = PangleSdkManager.awaitDramaService().getOrNull() ?: return@launch
                        val full = runCatching {
                            service.awaitDrama(info.dramaId)
                        }.getOrNull() ?: return@launch
                        // Only the ranking and count fields of the mapped content are kept.
                        val content = full.toHomeRecommendationContent("展开")
                        // Keyed by the fetched drama's id rather than the requested one. The new
                        // entry replaces any entry stored in the meantime, including its
                        // collectCount.
                        rankingCache[full.id] = RankingCacheEntry(
                            rankingLabel = content.rankingLabel,
                            rankingNumber = content.rankingNumber,
                            heatLabel = content.heatLabel,
                            viewCount = content.viewCount,
                            likeCount = content.likeCount,
                            collectCount = content.collectCount,
                            favoriteCountRaw = content.favoriteCountRaw,
                            isFavor = content.isFavorited,
                        )
                    } finally {
                        preheatingDramaIds.remove(info.dramaId)
                    }
                }
            }
        }
    }

    /**
     * Fetches full drama detail, writes its ranking and counts into the cache, and patches them
     * into state only if the same drama is still shown. A missing service or a failed fetch ends
     * the coroutine with no change.
     */
    private fun refreshDramaDetail(dramaId: Long) {
        viewModelScope.launch {
            val service = PangleSdkManager.awaitDramaService().getOrNull() ?: return@launch
            val fullDrama = runCatching { service.awaitDrama(dramaId) }.getOrElse { return@launch }
            val detailContent = fullDrama.toHomeRecommendationContent("展开")

            // Update ranking cache
            val existing = rankingCache[fullDrama.id]
            // An existing entry keeps its collectCount, which refreshFavorStatus and toggleFavor
            // maintain; a new entry takes collectCount from the detail.
            if (existing != null) {
                rankingCache[fullDrama.id] = existing.copy(
                    rankingLabel = detailContent.rankingLabel,
                    rankingNumber = detailContent.rankingNumber,
                    heatLabel = detailContent.heatLabel,
                    viewCount = detailContent.viewCount,
                    likeCount = detailContent.likeCount,
                    favoriteCountRaw = detailContent.favoriteCountRaw,
                    isFavor = detailContent.isFavorited,
                )
            } else {
                rankingCache[fullDrama.id] = RankingCacheEntry(
                    rankingLabel = detailContent.rankingLabel,
                    rankingNumber = detailContent.rankingNumber,
                    heatLabel = detailContent.heatLabel,
                    viewCount = detailContent.viewCount,
                    likeCount = detailContent.likeCount,
                    collectCount = detailContent.collectCount,
                    favoriteCountRaw = detailContent.favoriteCountRaw,
                    isFavor = detailContent.isFavorited,
                )
            }

            // Patch ranking fields into UI state
            _uiState.update { state ->
                val content = state.content ?: return@update state
                // Stops a late response from overwriting a drama the user has since moved away
                // from.
                if (content.dramaId != fullDrama.id) return@update state
                // collectCount and isFavorited are left alone, so the favor status set by
                // refreshFavorStatus survives a detail refresh.
                state.copy(
                    content = content.copy(
                        rankingLabel = detailContent.rankingLabel,
                        rankingNumber = detailContent.rankingNumber,
                        heatLabel = detailContent.heatLabel,
                        viewCount = detailContent.viewCount,
                        likeCount = detailContent.likeCount,
                        favoriteCountRaw = detailContent.favoriteCountRaw,
                    ),
                )
            }
        }
    }

    /**
     * Clamps the fraction: 1.2 becomes 1 and -0.1 becomes 0.
     */
    fun updateProgress(progressFraction: Float) {
        _uiState.update { state ->
            state.copy(
                content = state.content?.copy(
                    progressFraction = progressFraction.coerceIn(0f, 1f),
                ),
            )
        }
    }

    /**
     * Flips the like at once, moving favoriteCountRaw by one and deriving the heat, view and like
     * labels from it, and writes the flag to the profile store. It then confirms with the SDK and
     * repository. If the service is missing or the SDK call throws, the snapshot values are
     * restored; on success the detail is fetched again.
     */
    fun toggleLike(episodeIndex: Int) {
        if (!ensureLoggedIn()) return
        val content = _uiState.value.content ?: return
        val dramaId = content.dramaId ?: return
        // Episode indexes below 1 are sent as 1.
        val normalizedEpisodeIndex = episodeIndex.coerceAtLeast(1)
        val newLiked = !content.isLiked
        val snapshotRaw = content.favoriteCountRaw
        // For example, raw 10 while unliked gives 11; raw 0 while liked gives -1, which is clamped
        // to 0.
        val newRaw = if (newLiked) snapshotRaw + 1 else snapshotRaw - 1
        val safeRaw = newRaw.coerceAtLeast(0)
        val newLabel = formatDramaCount(safeRaw)
        // A blank heat label stays blank; otherwise the label becomes the new count label followed
        // by a fixed suffix.
        val newHeatLabel = if (content.heatLabel.isBlank()) content.heatLabel else "${newLabel}热度"

        _uiState.update { state ->
            val c = state.content ?: return@update state
            // Skips the update if the user switched dramas between reading the snapshot and this
            // update.
            if (c.dramaId != dramaId) return@update state
            state.copy(
                content = c.copy(
                    isLiked = newLiked,
                    favoriteCountRaw = safeRaw,
                    heatLabel = newHeatLabel,
                    viewCount = newLabel,
                    likeCount = newLabel,
                ),
            )
        }
        // Only an existing cache entry is patched, and its isFavor follows the new like flag.
        rankingCache[dramaId]?.let { existing ->
            rankingCache[dramaId] = existing.copy(
                heatLabel = newHeatLabel,
                viewCount = newLabel,
                likeCount = newLabel,
                favoriteCountRaw = safeRaw,
                isFavor = newLiked,
            )
        }

        // Written before the network call so the profile store reflects the tap immediately;
        // rollbackOptimisticLike writes the old flag back.
        ProfileInteractionStore.setDramaLike(
            context = appContext,
            dramaId = dramaId,
            title = content.title,
            coverImage = content.coverImage,
            liked = newLiked,
        )

        viewModelScope.launch {
            val service = PangleSdkManager.awaitDramaService().getOrNull()
            if (service == null) {
                // Passes the values captured before the optimistic update, including the original
                // heat label.
                rollbackOptimisticLike(dramaId, content.isLiked, snapshotRaw, content.heatLabel, content.title, content.coverImage)
                return@launch
            }
            val sdkOk = runCatching {
                service.awaitFavorDrama(
                    dramaId = dramaId,
                    episodeIndex = normalizedEpisodeIndex,
                    state = newLiked,
                )
            }.isSuccess
            if (!sdkOk) {
                rollbackOptimisticLike(dramaId, content.isLiked, snapshotRaw, content.heatLabel, content.title, content.coverImage)
                return@launch
            }
            // Reached only after the SDK accepted the change; it sends type 0 with the new flag as
            // 1 or 0.
            playletInteractionRepository.submitInteraction(
                type = 0,
                isLike = if (newLiked) 1 else 0,
                dramaId = dramaId,
                episode = normalizedEpisodeIndex,
            )
            // Clearing the last id lets the next overlay update for this drama fetch detail again.
            // The immediate fetch below replaces the optimistic counts with fetched values.
            lastFetchedDramaId = null
            refreshDramaDetail(dramaId)
        }
    }

    /**
     * If either request fails, the shown count and flag are left as they are.
     * Only the first 200 items of page 1 are searched.
     */
    private suspend fun refreshFavorStatus(dramaId: Long, episode: Int) {
        // The two requests run one after the other: the collect count comes from the total, and
        // the favorited flag depends on whether this drama appears as liked in the returned list.
        val totalResult = playletInteractionRepository.getTotal(dramaId, null)
        val likedResult = playletInteractionRepository.getMyList(type = 1, page = 1, limit = 200)
        if (totalResult !is AppResult.Success || likedResult !is AppResult.Success) return
        val collect = totalResult.data.collectNum
        val collectLabel = formatDramaCount(collect)
        // A list entry for this drama with isLike false leaves favored false.
        val favored = likedResult.data.items.any { it.dramaId == dramaId && it.isLike }

        _uiState.update { state ->
            val content = state.content ?: return@update state
            // Applies only if the drama is still shown when both responses have arrived.
            if (content.dramaId != dramaId) return@update state
            state.copy(
                content = content.copy(
                    collectCount = collectLabel,
                    collectNum = collect,
                    isFavorited = favored,
                ),
            )
        }
        // Only collectCount goes into the cache; the favorited flag is written to state only.
        rankingCache[dramaId]?.let { existing ->
            rankingCache[dramaId] = existing.copy(
                collectCount = collectLabel,
            )
        }
    }

    /**
     * Restores the like flag, raw count and heat label from the snapshot in the profile store, in
     * state and in the cache. The view and like labels are formatted again from the raw count.
     */
    private fun rollbackOptimisticLike(
        dramaId: Long,
        restoredLiked: Boolean,
        restoredRaw: Int,
        restoredHeatLabel: String,
        title: String,
        coverImage: String?,
    ) {
        ProfileInteractionStore.setDramaLike(appContext, dramaId, title, coverImage, restoredLiked)
        val restoredLabel = formatDramaCount(restoredRaw)
        _uiState.update { state ->
            val c = state.content ?: return@update state
            if (c.dramaId != dramaId) return@update state
            state.copy(
                content = c.copy(
                    isLiked = restoredLiked,
                    favoriteCountRaw = restoredRaw,
                    heatLabel = restoredHeatLabel,
                    viewCount = restoredLabel,
                    likeCount = restoredLabel,
                ),
            )
        }
        rankingCache[dramaId]?.let { existing ->
            rankingCache[dramaId] = existing.copy(
                heatLabel = restoredHeatLabel,
                viewCount = restoredLabel,
                likeCount = restoredLabel,
                favoriteCountRaw = restoredRaw,
                isFavor = restoredLiked,
            )
        }
    }

    /**
     * Flips the favorite at once and moves collectNum by one, then submits to the repository; only
     * an AppResult.Error restores the snapshot. Unlike toggleLike, it neither calls the SDK nor
     * writes the profile store.
     */
    fun toggleFavor(episodeIndex: Int) {
        if (!ensureLoggedIn()) return
        val content = _uiState.value.content ?: return
        val dramaId = content.dramaId ?: return
        val normalizedEpisodeIndex = episodeIndex.coerceAtLeast(1)
        val isCurrentlyFavorited = content.isFavorited
        val newFavorited = !isCurrentlyFavorited
        // The snapshot serves both the optimistic value and the rollback.
        val snapshotCollect = content.collectNum

        // Optimistic update: icon + collectCount + collectNum
        val newCollectNum = if (!isCurrentlyFavorited) snapshotCollect + 1 else (snapshotCollect - 1).coerceAtLeast(0)
        // For example, collectNum 5 while unfavorited becomes 6, and 0 while favorited stays 0
        // after clamping.
        val newCollectLabel = formatDramaCount(newCollectNum)

        _uiState.update { state ->
            val c = state.content ?: return@update state
            if (c.dramaId != dramaId) return@update state
            state.copy(
                content = c.copy(
                    isFavorited = newFavorited,
                    collectNum = newCollectNum,
                    collectCount = newCollectLabel,
                ),
            )
        }
        // Patch cache so future drama returns show the correct value
        rankingCache[dramaId]?.let { existing ->
            rankingCache[dramaId] = existing.copy(
                collectCount = newCollectLabel,
            )
        }

        viewModelScope.launch {
            // The favorite submission carries no episode.
            val result = playletInteractionRepository.submitInteraction(
                type = 1,
                isLike = if (newFavorited) 1 else 0,
                dramaId = dramaId,
                episode = null,
            )
            // State is restored only if the same drama is still shown, while the cache label is
            // restored whichever drama is shown.
            if (result is AppResult.Error) {
                // Rollback
                val restoredCollectLabel = formatDramaCount(snapshotCollect)
                _uiState.update { state ->
                    val c = state.content ?: return@update state
                    if (c.dramaId != dramaId) return@update state
                    state.copy(
                        content = c.copy(
                            isFavorited = isCurrentlyFavorited,
                            collectNum = snapshotCollect,
                            collectCount = restoredCollectLabel,
                        ),
                    )
                }
                rankingCache[dramaId]?.let { existing ->
                    rankingCache[dramaId] = existing.copy(
                        collectCount = restoredCollectLabel,
                    )
                }
            }
        }
    }

    /**
     * Restores the favorite flag, raw count and heat label. A single label formatted from
     * restoredRaw goes into the view, like and collect counts, with the same drama check and cache
     * patch as rollbackOptimisticLike.
     */
    private fun rollbackOptimisticFavor(
        dramaId: Long,
        restoredFavored: Boolean,
        restoredRaw: Int,
        restoredHeatLabel: String,
    ) {
        val restoredLabel = formatDramaCount(restoredRaw)
        _uiState.update { state ->
            val c = state.content ?: return@update state
            if (c.dramaId != dramaId) return@update state
            state.copy(
                content = c.copy(
                    isFavorited = restoredFavored,
                    favoriteCountRaw = restoredRaw,
                    heatLabel = restoredHeatLabel,
                    viewCount = restoredLabel,
                    likeCount = restoredLabel,
                    collectCount = restoredLabel,
                ),
            )
        }
        rankingCache[dramaId]?.let { existing ->
            rankingCache[dramaId] = existing.copy(
                heatLabel = restoredHeatLabel,
                viewCount = restoredLabel,
                likeCount = restoredLabel,
                collectCount = restoredLabel,
                favoriteCountRaw = restoredRaw,
                isFavor = restoredFavored,
            )
        }
    }

}
