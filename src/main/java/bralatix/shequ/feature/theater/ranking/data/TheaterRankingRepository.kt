/*
 * Declares the one suspending fetch that loads the whole ranking page content.
 */
package bralatix.shequ.feature.theater.ranking.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.theater.ranking.domain.model.TheaterRankingContent

interface TheaterRankingRepository {
    suspend fun fetchContent(): AppResult<TheaterRankingContent>
}
