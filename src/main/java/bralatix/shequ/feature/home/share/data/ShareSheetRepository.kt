/*
 * Contract for loading share sheet content, with the result wrapped in AppResult.
 */
package bralatix.shequ.feature.home.share.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.share.domain.model.ShareSheetContent

interface ShareSheetRepository {
    suspend fun fetchContent(): AppResult<ShareSheetContent>
}
