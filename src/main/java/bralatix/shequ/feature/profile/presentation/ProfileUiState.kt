/*
 * Holds the whole profile screen state as one data class of read-only values, so every change
 * produces a new instance. The integral and balance record lists each pair a list with its own
 * loading flag and its own WalletPagingState.
 */
package bralatix.shequ.feature.profile.presentation

import bralatix.shequ.feature.profile.domain.model.ProfileMentorInfo
import bralatix.shequ.feature.profile.domain.model.ProfileUserInfo
import bralatix.shequ.feature.profile.domain.model.ProfileWalletRecord

/**
 * isLoading defaults to true, so a fresh state shows as loading. isMentorFetched keeps a null
 * mentorInfo after a fetch distinct from one never requested.
 */
data class ProfileUiState(
    val isLoading: Boolean = true,
    val userInfo: ProfileUserInfo? = null,
    val integralRecords: List<ProfileWalletRecord> = emptyList(),
    val isIntegralLoading: Boolean = false,
    val integralPaging: WalletPagingState = WalletPagingState(),
    val balanceRecords: List<ProfileWalletRecord> = emptyList(),
    val isBalanceLoading: Boolean = false,
    val balancePaging: WalletPagingState = WalletPagingState(),
    val mentorInfo: ProfileMentorInfo? = null,
    val isMentorLoading: Boolean = false,
    val isMentorFetched: Boolean = false,
    val isBindingSuperior: Boolean = false,
    val isBindingAccount: Boolean = false,
    val isExchangingWxOpenid: Boolean = false,
    val pendingWxOpenid: String = "",
    val isConvertingPoints: Boolean = false,
    val isWithdrawing: Boolean = false,
    val withdrawResult: Boolean? = null,
    val withdrawType: String? = null,
    val toastMessage: String? = null,
    val kefuWx: String = ""
)
