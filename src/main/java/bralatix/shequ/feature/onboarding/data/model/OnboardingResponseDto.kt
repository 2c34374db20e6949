/*
 * Serializable shapes of the onboarding response. Each page field has a default, so a missing key
 * decodes as an empty string.
 */
package bralatix.shequ.feature.onboarding.data.model

import kotlinx.serialization.Serializable

/**
 * GET v1/onboarding 的响应（没有 code/msg 外层包装）：引导页列表，缺省为空。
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
