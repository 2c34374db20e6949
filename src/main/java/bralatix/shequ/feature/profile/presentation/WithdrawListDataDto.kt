package bralatix.shequ.feature.profile.presentation

import kotlinx.serialization.Serializable

/**
 * 提现列表 data DTO。
 */
@Serializable
data class WithdrawListDataDto(
    val list: List<WithdrawItemDto> = emptyList(),
    val total: Int = 0,
)
