/*
 * Declares the one suspending fetch that loads the whole new-releases page content.
 */
package bralatix.shequ.feature.theater.newreleases.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.theater.newreleases.domain.model.TheaterNewReleasesContent

interface TheaterNewReleasesRepository {
    suspend fun fetchContent(): AppResult<TheaterNewReleasesContent>
}
