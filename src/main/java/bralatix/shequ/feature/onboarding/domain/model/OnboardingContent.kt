/*
 * Domain form of the onboarding pages, kept in display order; the list index is the page number.
 */
package bralatix.shequ.feature.onboarding.domain.model

data class OnboardingContent(
    val pages: List<OnboardingPage>,
)

data class OnboardingPage(
    val headline: String,
    val supportingText: String,
    val actionLabel: String,
    val statusLabel: String,
)
