/*
 * Declares one suspend fetch yielding episode selection content or an `AppResult` error.
 */
package bralatix.shequ.feature.home.episode.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.episode.domain.model.EpisodeSelectionContent

interface EpisodeSelectionRepository {
    suspend fun fetchContent(): AppResult<EpisodeSelectionContent>
}
