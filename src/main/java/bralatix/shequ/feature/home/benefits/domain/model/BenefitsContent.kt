package bralatix.shequ.feature.home.benefits.domain.model

/**
 * 首次提示弹窗文案：正文由 [introductionText]、[preLinkText]、两个链接及其间的连接词拼成。
 */
data class BenefitsPrimaryContent(
    val title: String,
    val introductionText: String,
    val preLinkText: String,
    val serviceTermsText: String,
    val connectorText: String,
    val privacyPolicyText: String,
    val postLinkText: String,
    val confirmText: String,
    val dismissText: String,
)

/**
 * 隐私政策弹窗文案：两个链接（隐私政策、会员协议）嵌在正文中。
 */
data class BenefitsPrivacyPolicyContent(
    val title: String,
    val preLinkText: String,
    val privacyPolicyText: String,
    val connectorText: String,
    val membershipText: String,
    val middleText: String,
    val postLinkText: String,
    val confirmText: String,
    val dismissText: String,
)

/**
 * 二次提示弹窗文案：[highlightedText] 为可点击的链接部分。
 */
data class BenefitsSecondaryContent(
    val title: String,
    val preLinkText: String,
    val highlightedText: String,
    val postLinkText: String,
    val confirmText: String,
    val dismissText: String,
)
