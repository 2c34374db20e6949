package bralatix.shequ.feature.onboarding.data.model

import kotlinx.serialization.Serializable

/**
 * Body of GET v1/onboarding, sent without the usual code/msg wrapper; it mirrors OnboardingContent.
 */
@Serializable
data class OnboardingResponseDto(
    val pages: List<OnboardingPageDto> = emptyList(),
)

@Serializable
data class OnboardingPageDto(
    val headline: String = "",
    val supportingText: String = "",
    val actionLabel: String = "",
    val statusLabel: String = "",
)
