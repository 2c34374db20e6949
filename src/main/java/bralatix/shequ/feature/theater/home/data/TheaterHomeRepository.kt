/*
 * Contract for loading theater home content. Both parameters have defaults, so fetchContent()
 * alone asks for category null without forcing a refresh.
 */
package bralatix.shequ.feature.theater.home.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.theater.home.domain.model.TheaterHomeContent

interface TheaterHomeRepository {
    suspend fun fetchContent(
        categoryId: String? = null,
        forceRefresh: Boolean = false
    ): AppResult<TheaterHomeContent>
}
