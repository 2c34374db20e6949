/*
 * Declares how the register screen obtains its display copy, reported as an AppResult.
 */
package bralatix.shequ.feature.auth.register.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.auth.register.domain.model.RegisterContent

interface RegisterRepository {
    suspend fun fetchContent(): AppResult<RegisterContent>
}
