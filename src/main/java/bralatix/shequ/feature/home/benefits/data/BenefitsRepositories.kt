/*
 * Declares one repository per benefits dialog: primary, privacy policy and secondary. Each
 * suspends and returns that dialog's copy wrapped in AppResult.
 */
package bralatix.shequ.feature.home.benefits.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.benefits.domain.model.BenefitsPrimaryContent
import bralatix.shequ.feature.home.benefits.domain.model.BenefitsPrivacyPolicyContent
import bralatix.shequ.feature.home.benefits.domain.model.BenefitsSecondaryContent

interface BenefitsPrimaryRepository {
    suspend fun fetchContent(): AppResult<BenefitsPrimaryContent>
}

interface BenefitsPrivacyPolicyRepository {
    suspend fun fetchContent(): AppResult<BenefitsPrivacyPolicyContent>
}

interface BenefitsSecondaryRepository {
    suspend fun fetchContent(): AppResult<BenefitsSecondaryContent>
}
