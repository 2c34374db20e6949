/*
 * Supplies onboarding content without network or storage access: the injectable repository answers
 * every fetch with a successful result wrapping one fixed page.
 */
package bralatix.shequ.feature.onboarding.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.onboarding.domain.model.OnboardingContent
import bralatix.shequ.feature.onboarding.domain.model.OnboardingPage
import javax.inject.Inject

/**
 * Offline fake repository that always returns the same fixed onboarding content.
 */
class FakeOnboardingRepository @Inject constructor() : OnboardingRepository {
    /**
     * Never fails: each call builds a new Success holding a single-page list, so callers get no
     * error branch from this implementation.
     */
    override suspend fun fetchOnboardingContent(): AppResult<OnboardingContent> =
        AppResult.Success(
            OnboardingContent(
                pages = listOf(
                    OnboardingPage(
                        headline = "重新定义",
                        supportingText = "社区的未来",
                        actionLabel = "点点阅读",
                        statusLabel = "19:27",
                    ),
                ),
            ),
        )
}
