/*
 * Builds the home screen's episode-selection content for one drama, taken from the drama SDK
 * service together with locally stored watch progress. fetchContent waits for the service, picks
 * the selected drama or a recommended one, then asks for its per-episode statuses. Each episode
 * gets its progress and completion from DramaEpisodeProgressStore. It then creates the range tabs
 * from the episode count. Any failure on the way becomes an AppResult.Error, not an exception.
 */
package bralatix.shequ.feature.home.episode.data

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.content.DramaEpisodeProgressStore
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.pangle.awaitDrama
import bralatix.shequ.core.pangle.awaitEpisodeStatuses
import bralatix.shequ.core.pangle.awaitRecommendedDramas
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.feature.home.episode.domain.model.EpisodeGridItem
import bralatix.shequ.feature.home.episode.domain.model.EpisodeRange
import bralatix.shequ.feature.home.episode.domain.model.EpisodeSelectionContent

import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException

/**
 * The application context is used only for the progress-store lookups for each episode.
 */
class RemoteEpisodeSelectionRepository @Inject constructor(
    @param:ApplicationContext private val context: Context
) : EpisodeSelectionRepository {
    /**
     * runCatching catches every exception thrown below except cancellation, which is rethrown. The
     * message of the exception, or the default text, becomes the error message.
     */
    override suspend fun fetchContent(): AppResult<EpisodeSelectionContent> = runCatching {
        // An unavailable service is rethrown with the reason appended, so that reason reaches the
        // AppResult.Error message.
        val service = PangleSdkManager.awaitDramaService().getOrElse {
            throw IllegalStateException("短剧 SDK 尚未就绪: ${it.message}")
        }
        val selected = SelectedContentStore.selectedDrama.value
        // Falls back to the first recommended drama when nothing is selected or the selection can't be loaded
        val drama = selected?.let {
            runCatching { service.awaitDrama(it.dramaId) }
                .onFailure { e -> if (e is CancellationException) throw e }
                .getOrNull()
        }
            ?: service.awaitRecommendedDramas(1, 1).firstOrNull()
            ?: throw IllegalStateException("暂无推荐短剧")
        // A total of zero or less is treated as 1, so the range tabs and the fallback grid always
        // have at least one entry.
        val totalEpisodes = (drama.total.takeIf { it > 0 } ?: 1)
        // The free-episode count is clamped to at least 1 before the status query.
        val freeSet = drama.freeSet.takeIf { it > 0 } ?: 1
        val statuses = service.awaitEpisodeStatuses(drama.id, freeSet)
            .sortedBy { it.index }
        // When the SDK returns statuses, the grid follows their indices in ascending order.
        // Otherwise it lists episodes 1 through totalEpisodes. No item starts selected.
        val progressItems = if (statuses.isNotEmpty()) {
            statuses.map { status ->
                EpisodeGridItem(
                    index = status.index,
                    selected = false,
                    progressFraction = DramaEpisodeProgressStore.getProgress(context, drama.id, status.index),
                    isCompleted = DramaEpisodeProgressStore.isCompleted(context, drama.id, status.index)
                )
            }
        } else {
            (1..totalEpisodes).map { index ->
                EpisodeGridItem(
                    index = index,
                    selected = false,
                    progressFraction = DramaEpisodeProgressStore.getProgress(context, drama.id, index),
                    isCompleted = DramaEpisodeProgressStore.isCompleted(context, drama.id, index)
                )
            }
        }
        EpisodeSelectionContent(
            dramaId = drama.id,
            title = drama.title.orEmpty().ifBlank { "未命名短剧" },
            totalEpisodesText = "共${totalEpisodes}集",
            joinPlaylistText = "加入片单",
            introTabText = "简介",
            episodeTabText = "选集",
            summary = drama.desc.orEmpty().ifBlank { "精彩剧情持续更新中" },
            coverImage = drama.coverImage?.takeIf { it.isNotBlank() },
            currentEpisode = drama.index.takeIf { it > 0 } ?: selected?.startEpisode ?: 1,
            ranges = buildEpisodeRanges(totalEpisodes),
            episodes = progressItems
        )
    }.fold(
        onSuccess = { AppResult.Success(it) },
        onFailure = { error ->
            if (error is CancellationException) throw error
            AppResult.Error(error.message ?: "首页选集加载失败", error)
        }
    )

    private fun buildEpisodeRanges(totalEpisodes: Int): List<EpisodeRange> {
        // The ranges are blocks of 50, with the last one cut at the total. For example, 120
        // episodes give "1-50", "51-100" and "101-120", and 1 episode gives "1-1".
        return (1..totalEpisodes step 50).map { start ->
            val end = minOf(start + 49, totalEpisodes)
            EpisodeRange(label = "$start-$end", start = start, end = end)
        }
    }
}
