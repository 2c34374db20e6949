/*
 * In-memory source for the secondary dialog copy that never fails. The same SAMPLE object also
 * feeds previews through BenefitsMocker, so previews and runtime show identical text while this
 * fake is bound.
 */
package bralatix.shequ.feature.home.benefits.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.benefits.domain.model.BenefitsSecondaryContent

import javax.inject.Inject

/**
 * Serves fixed copy in memory and always returns AppResult.Success.
 */
class FakeBenefitsSecondaryRepository @Inject constructor() : BenefitsSecondaryRepository {
    /**
     * Each call returns the same SAMPLE instance, not a fresh copy.
     */
    override suspend fun fetchContent(): AppResult<BenefitsSecondaryContent> = AppResult.Success(SAMPLE)

    companion object {
        /** 固定文案，预览（BenefitsMocker）也用它。 */
        val SAMPLE = BenefitsSecondaryContent(
            title = "温馨提示",
            preLinkText = "若您不同意",
            highlightedText = "《服务条款》和《隐私政策》",
            postLinkText = "中的相关内容，您可以进入浏览模式，仅体验少数基础功能。",
            confirmText = "同意并继续",
            dismissText = "不同意并退出",
        )
    }
}
