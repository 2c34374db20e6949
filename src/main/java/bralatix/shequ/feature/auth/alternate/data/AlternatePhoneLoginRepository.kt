/*
 * Source of the texts shown on the alternate phone-number login screen, wrapped in AppResult.
 */
package bralatix.shequ.feature.auth.alternate.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.auth.alternate.domain.model.AlternatePhoneLoginContent

interface AlternatePhoneLoginRepository {
    suspend fun fetchContent(): AppResult<AlternatePhoneLoginContent>
}
