/*
 * Supplies the one-tap phone login screen content wrapped in AppResult.
 */
package bralatix.shequ.feature.auth.phone.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.auth.phone.domain.model.PhoneLoginContent

interface PhoneLoginRepository {
    suspend fun fetchPhoneLoginContent(): AppResult<PhoneLoginContent>
}
