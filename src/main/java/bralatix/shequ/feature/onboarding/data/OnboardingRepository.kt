/*
 * Declares the suspending source of onboarding pages, which returns them wrapped in an AppResult
 * success or error.
 */
package bralatix.shequ.feature.onboarding.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.onboarding.domain.model.OnboardingContent

interface OnboardingRepository {
    suspend fun fetchOnboardingContent(): AppResult<OnboardingContent>
}
