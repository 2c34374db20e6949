package bralatix.shequ.feature.profile.domain.model

/**
 * 钱包流水记录。
 */
data class ProfileWalletRecord(
    val title: String = "",
    val recordTime: String = "",
    val value: String = "",
    val isPositive: Boolean = true,
    val appName: String? = null,
)
