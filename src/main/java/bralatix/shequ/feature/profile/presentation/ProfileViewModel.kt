/*
 * Holds the profile screen's state in one ProfileUiState flow and drives every profile action from
 * it: user info, mentor info, paged points and balance logs, superior binding, Alipay and WeChat
 * payout binding, withdrawal, points conversion, profile and avatar edits, and account
 * cancellation. Most public methods first check the session token, an in-flight flag or the input
 * synchronously, then launch a coroutine in viewModelScope, call ProfileRemoteRepository and fold
 * the AppResult back into state with update. Outcomes reach the UI mainly through toastMessage,
 * which stays set until consumeToastMessage clears it. Successful changes chain further refreshes,
 * such as refreshUserInfo or the record lists, so the state and authSessionStore stay in step.
 */
package bralatix.shequ.feature.profile.presentation

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.ad.windmill.sigmob.report.AdRevenueRewardBus
import bralatix.shequ.core.auth.AuthSession
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.profile.data.ProfileRemoteRepository
import bralatix.shequ.feature.profile.data.WALLET_LOG_PAGE_SIZE
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 【所属模块】profile/presentation。
 * 资料页状态：用户资料、导师信息、钱包积分/余额记录，
 * 以及积分转余额、提现、绑定上级、绑定支付宝/微信、资料与头像更新、注销等流程。
 */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val repository: ProfileRemoteRepository,
    internal val authSessionStore: AuthSessionStore
) : ViewModel() { private var lastResumeRefreshAtMs: Long = 0L

    /**
     * The first state is built from the session cache, so a returning user sees cached info at
     * once; isLoading is true only when a token exists but no user info is cached, e.g. after a
     * fresh login, and stays true until refreshUserInfo first completes.
     */
    private val _uiState = MutableStateFlow(
        ProfileUiState(
            isLoading = authSessionStore.current().token.isNotBlank() && authSessionStore.cachedUserInfo == null,
            userInfo = authSessionStore.cachedUserInfo,
            pendingWxOpenid = authSessionStore.current().wxOpenid
        )
    )
    /**
     * Read-only view for the UI; every write goes through _uiState.update, which applies each
     * change atomically to the latest value.
     */
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()
    /** 当前会话快照（同步读取） */
    fun authSessionSnapshot(): AuthSession = authSessionStore.current()

    /** 会话状态流 */
    val authSessionFlow: StateFlow<AuthSession>
        get() = authSessionStore.sessionFlow

    /**
     * Runs for the ViewModel's lifetime. collectLatest cancels only the collector block, and
     * refreshUserInfo returns as soon as it has launched its own coroutine, so each reward event
     * starts an independent user-info fetch.
     */
    init {
        // 收到广告收益奖励事件后刷新用户信息
        viewModelScope.launch {
            AdRevenueRewardBus.events.collectLatest { refreshUserInfo() }
        }
    }

    /**
     * Does nothing when logged out. The fetched value is not read here, so this method changes no
     * field of uiState.
     */
    fun loadIdcardDetail() {
        if (authSessionStore.current().token.isBlank()) return
        viewModelScope.launch { repository.fetchAccountIdcard() }
    }

    /** 回到前台时刷新用户信息，3 秒内的重复调用忽略。 */
    fun refreshUserInfoOnResume() {
        // elapsedRealtime is monotonic, so wall-clock changes cannot defeat the throttle. With
        // calls at 10_000 ms and 12_500 ms the second is skipped (2_500 < 3_000), and a call at
        // 13_000 ms refreshes again; skipped calls do not move the timestamp.
        val now = SystemClock.elapsedRealtime()
        if (now - lastResumeRefreshAtMs < 3_000L) return
        lastResumeRefreshAtMs = now
        refreshUserInfo()
    }

    /**
     * With no token, userInfo is cleared and the spinner stopped without any request, so a
     * logged-out screen never shows stale data. There is no in-flight guard, so overlapping calls
     * each write, and the one that finishes last sets userInfo.
     */
    fun refreshUserInfo() {
        if (authSessionStore.current().token.isBlank()) {
            _uiState.update {
                it.copy(
                    isLoading = false,
                    userInfo = null
                )
            }
            return
        }

        viewModelScope.launch {
            when (val result = repository.fetchUserInfo()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        userInfo = result.data
                    )
                }

                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false)
                }
            }
        }
    }

    /**
     * The session is read only after fetchBenefitPlazaTexts returns, so whatever kefuWx the
     * session holds at that point is used; a blank value leaves the current kefuWx in state.
     */
    fun refreshKefuWx() {
        viewModelScope.launch {
            repository.fetchBenefitPlazaTexts()
            val wx = authSessionStore.current().kefuWx
            if (wx.isNotBlank()) {
                _uiState.update { it.copy(kefuWx = wx) }
            }
        }
    }

    /**
     * Reloads the points log from page 1 and replaces any list already shown. Logged out, the list
     * and paging are reset without a request.
     */
    fun refreshIntegralRecords() {
        if (authSessionStore.current().token.isBlank()) {
            _uiState.update {
                it.copy(
                    integralRecords = emptyList(),
                    isIntegralLoading = false,
                    integralPaging = WalletPagingState()
                )
            }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isIntegralLoading = true) }
            // hasMore assumes a full page means more may follow. For example, with a page size of
            // 20, 20 rows give hasMore = true and 7 give false; if the last page is exactly full,
            // one more request returns fewer rows and then ends paging.
            when (val result = repository.fetchIntegralRecords(page = 1, limit = WALLET_LOG_PAGE_SIZE)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        integralRecords = result.data,
                        isIntegralLoading = false,
                        integralPaging = WalletPagingState(
                            currentPage = 1,
                            hasMore = result.data.size >= WALLET_LOG_PAGE_SIZE,
                            isLoadingMore = false
                        )
                    )
                }

                is AppResult.Error -> _uiState.update {
                    it.copy(
                        isIntegralLoading = false,
                        integralRecords = emptyList(),
                        integralPaging = WalletPagingState()
                    )
                }
            }
        }
    }

    /**
     * Blocks a second page request while one is running, after the last page, or during a full
     * refresh, since a refresh would replace the list the new page is appended to.
     */
    fun loadMoreIntegralRecords() {
        val current = _uiState.value
        val paging = current.integralPaging
        if (!paging.hasMore || paging.isLoadingMore || current.isIntegralLoading) return
        if (authSessionStore.current().token.isBlank()) return

        viewModelScope.launch {
            // Uses the paging snapshot taken before launch; the error branch restores that same
            // snapshot, so currentPage and hasMore are unchanged and the user can retry the same
            // page.
            _uiState.update { it.copy(integralPaging = paging.copy(isLoadingMore = true)) }
            // For example, currentPage 1 makes this request page 2, and page 2 is stored only if
            // the request succeeds.
            val nextPage = paging.currentPage + 1
            when (val result = repository.fetchIntegralRecords(page = nextPage, limit = WALLET_LOG_PAGE_SIZE)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        integralRecords = it.integralRecords + result.data,
                        integralPaging = WalletPagingState(
                            currentPage = nextPage,
                            hasMore = result.data.size >= WALLET_LOG_PAGE_SIZE,
                            isLoadingMore = false
                        )
                    )
                }

                is AppResult.Error -> _uiState.update {
                    it.copy(
                        integralPaging = paging.copy(isLoadingMore = false),
                        toastMessage = result.message
                    )
                }
            }
        }
    }

    /**
     * Same flow as refreshIntegralRecords, applied to the balance log and its own loading flag and
     * paging.
     */
    fun refreshBalanceRecords() {
        if (authSessionStore.current().token.isBlank()) {
            _uiState.update {
                it.copy(
                    balanceRecords = emptyList(),
                    isBalanceLoading = false,
                    balancePaging = WalletPagingState()
                )
            }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isBalanceLoading = true) }
            when (val result = repository.fetchBalanceRecords(page = 1, limit = WALLET_LOG_PAGE_SIZE)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        balanceRecords = result.data,
                        isBalanceLoading = false,
                        balancePaging = WalletPagingState(
                            currentPage = 1,
                            hasMore = result.data.size >= WALLET_LOG_PAGE_SIZE,
                            isLoadingMore = false
                        )
                    )
                }

                is AppResult.Error -> _uiState.update {
                    it.copy(
                        isBalanceLoading = false,
                        balanceRecords = emptyList(),
                        balancePaging = WalletPagingState()
                    )
                }
            }
        }
    }

    /**
     * Mirrors loadMoreIntegralRecords for the balance log, with the same guards, snapshot and
     * append rules.
     */
    fun loadMoreBalanceRecords() {
        val current = _uiState.value
        val paging = current.balancePaging
        if (!paging.hasMore || paging.isLoadingMore || current.isBalanceLoading) return
        if (authSessionStore.current().token.isBlank()) return

        viewModelScope.launch {
            _uiState.update { it.copy(balancePaging = paging.copy(isLoadingMore = true)) }
            val nextPage = paging.currentPage + 1
            when (val result = repository.fetchBalanceRecords(page = nextPage, limit = WALLET_LOG_PAGE_SIZE)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        balanceRecords = it.balanceRecords + result.data,
                        balancePaging = WalletPagingState(
                            currentPage = nextPage,
                            hasMore = result.data.size >= WALLET_LOG_PAGE_SIZE,
                            isLoadingMore = false
                        )
                    )
                }

                is AppResult.Error -> _uiState.update {
                    it.copy(
                        balancePaging = paging.copy(isLoadingMore = false),
                        toastMessage = result.message
                    )
                }
            }
        }
    }

    fun fetchMentorInfo() {
        // isMentorFetched is set on both success and error, so the UI can tell "loaded, no
        // mentor" (null) from "not loaded yet".
        if (_uiState.value.isMentorLoading) return
        viewModelScope.launch {
            _uiState.update { it.copy(isMentorLoading = true) }
            when (val result = repository.fetchMentorInfo()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        isMentorLoading = false,
                        isMentorFetched = true,
                        mentorInfo = result.data
                    )
                }

                is AppResult.Error -> _uiState.update {
                    it.copy(
                        isMentorLoading = false,
                        isMentorFetched = true,
                        mentorInfo = null,
                        toastMessage = result.message
                    )
                }
            }
        }
    }

    /** 绑定上级：pid 可传推荐码或上级手机号 */
    fun bindSuperior(pid: String, onSuccess: () -> Unit = {}) {
        // The input is trimmed before both the blank check and the request, so "  abc " is sent as
        // "abc". Only a blank input produces a toast here; a bind already in flight makes the call
        // return silently.
        val trimmed = pid.trim()
        if (trimmed.isBlank()) {
            _uiState.update { it.copy(toastMessage = "请输入推荐码或上级手机号") }
            return
        }
        if (_uiState.value.isBindingSuperior) return
        viewModelScope.launch {
            // Clearing toastMessage at the start keeps an old message from showing while this
            // request runs.
            _uiState.update { it.copy(isBindingSuperior = true, toastMessage = null) }
            when (val result = repository.bindSuperior(trimmed)) {
                is AppResult.Success -> {
                    _uiState.update {
                        it.copy(isBindingSuperior = false, toastMessage = "绑定成功")
                    }
                    // onSuccess runs only on success, after the state update, on viewModelScope's
                    // main-thread dispatcher.
                    onSuccess()
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isBindingSuperior = false, toastMessage = result.message)
                }
            }
        }
    }

    /**
     * 绑定支付宝收款账号。
     *
     * 姓名/身份证号：
     * - 为空或仍是掩码（含 `*`）时，优先用会话里的真实值回填，姓名还可用用户信息里的无掩码姓名回填
     * - 否则按传入值提交
     * - 最终若仍含掩码，阻止提交并提示输入完整身份证号
     */
    fun bindAlipay(
        account: String,
        name: String,
        idNumber: String,
        onSuccess: () -> Unit = {}
    ) {
        // The three blank checks come first, so a missing field gets its own prompt before any
        // session lookup happens.
        val trimmedAccount = account.trim()
        var finalName = name.trim()
        var finalIdCard = idNumber.trim()
        if (trimmedAccount.isBlank()) {
            _uiState.update { it.copy(toastMessage = "请输入支付宝账号") }
            return
        }
        if (finalName.isBlank()) {
            _uiState.update { it.copy(toastMessage = "请输入真实姓名") }
            return
        }
        if (finalIdCard.isBlank()) {
            _uiState.update { it.copy(toastMessage = "请输入身份证号") }
            return
        }

        // 用会话/用户信息里的真实值回填掩码或空值
        val authSession = authSessionStore.current()
        val userInfo = _uiState.value.userInfo
        val userInfoRealName = userInfo?.name.orEmpty().trim()
        // A masked name such as "A*" is replaced by the session's realName when that is set,
        // otherwise by the user info name when that is unmasked; if neither is usable the masked
        // value stays and is rejected below.
        if (finalName.isBlank() || finalName.contains('*')) {
            finalName = when {
                authSession.realName.isNotBlank() -> authSession.realName
                userInfoRealName.isNotBlank() && !userInfoRealName.contains('*') -> userInfoRealName
                else -> finalName
            }
        }
        // The ID number can come only from the session. With a masked input and no stored
        // realIdNumber the value stays masked and the bind is refused.
        if (finalIdCard.isBlank() || finalIdCard.contains('*')) {
            if (authSession.realIdNumber.isNotBlank()) {
                finalIdCard = authSession.realIdNumber
            }
        }
        // The same prompt is used whether the name or the ID number is still masked.
        if (finalName.contains('*') || finalIdCard.contains('*')) {
            _uiState.update { it.copy(toastMessage = "请输入完整身份证号以验证身份") }
            return
        }

        // Checked after validation, so input prompts still appear while a bind runs.
        // isBindingAccount is shared with bindWeChat, so an Alipay bind and a WeChat bind cannot
        // run at once.
        if (_uiState.value.isBindingAccount) return
        viewModelScope.launch {
            _uiState.update { it.copy(isBindingAccount = true, toastMessage = null) }
            when (val result = repository.bindWithdrawAccount(
                account = trimmedAccount,
                name = finalName,
                idNumber = finalIdCard
            )) {
                is AppResult.Success -> {
                    // 本地保存真实姓名/身份证号
                    authSessionStore.updateRealIdentity(finalName, finalIdCard)
                    _uiState.update {
                        it.copy(isBindingAccount = false, toastMessage = "绑定成功")
                    }
                    onSuccess()
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isBindingAccount = false, toastMessage = result.message)
                }
            }
        }
    }

    /**
     * 用微信授权 code 换 openid，供绑定提现微信使用。
     * 成功后 openid 保存到本地会话 [AuthSession.wxOpenid]。
     */
    fun exchangeWeChatOpenid(code: String, onSuccess: () -> Unit = {}) {
        // Trimmed and checked like the other inputs; isExchangingWxOpenid stops a second exchange
        // while one is pending.
        val trimmed = code.trim()
        if (trimmed.isBlank()) {
            _uiState.update { it.copy(toastMessage = "微信授权 code 为空，请重试") }
            return
        }
        if (_uiState.value.isExchangingWxOpenid) return
        viewModelScope.launch {
            _uiState.update { it.copy(isExchangingWxOpenid = true, toastMessage = null) }
            when (val result = repository.exchangeWeChatOpenid(trimmed)) {
                is AppResult.Success -> {
                    // result.data is destructured into openid and unionid in that order.
                    val (openid, unionid) = result.data
                    // 把 openid 与 unionid 一起保存到本地会话
                    authSessionStore.updateWxOpenid(openid, unionid)
                    // pendingWxOpenid holds the new openid in memory so bindWeChat picks it first,
                    // without waiting for a session or user-info update.
                    _uiState.update {
                        it.copy(
                            isExchangingWxOpenid = false,
                            pendingWxOpenid = openid,
                            toastMessage = "微信授权成功"
                        )
                    }
                    // Both refreshUserInfo and onSuccess run after the state update.
                    // refreshUserInfo only launches its fetch, so onSuccess runs before the new
                    // user info arrives.
                    refreshUserInfo()
                    onSuccess()
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isExchangingWxOpenid = false, toastMessage = result.message)
                }
            }
        }
    }

    /**
     * 绑定微信收款账号：提交 openid + 真实姓名 + 身份证号。
     * openid 都为空时，必须先点击「绑定微信账号」按钮走完微信授权流程。
     */
    fun bindWeChat(name: String, idNumber: String, onSuccess: () -> Unit = {}) {
        var finalName = name.trim()
        var finalIdCard = idNumber.trim()
        // 1) openid 来源优先级：pendingWxOpenid(刚授权的内存值) > 会话里的 wxOpenid > userInfo.openid
        val pendingOpenid = _uiState.value.pendingWxOpenid.trim()
        val sessionOpenid = authSessionStore.current().wxOpenid.trim()
        val userOpenid = _uiState.value.userInfo?.openid.orEmpty().trim()
        // ifBlank chains the fallbacks: with pending "", session "x" and user info "y", openid is
        // "x". The openid check runs before the name and ID checks, so authorization is asked for
        // first.
        val openid = pendingOpenid.ifBlank { sessionOpenid }.ifBlank { userOpenid }
        if (openid.isBlank()) {
            _uiState.update { it.copy(toastMessage = "请先点击「绑定微信账号」完成授权") }
            return
        }
        if (finalName.isBlank()) {
            _uiState.update { it.copy(toastMessage = "请输入真实姓名") }
            return
        }
        if (finalIdCard.isBlank()) {
            _uiState.update { it.copy(toastMessage = "请输入身份证号") }
            return
        }

        // 2) 与支付宝版一致：用会话/用户信息里的真实值回填掩码或空值
        val authSession = authSessionStore.current()
        val userInfo = _uiState.value.userInfo
        val userInfoRealName = userInfo?.name.orEmpty().trim()
        // Same backfill and masked-value rules as in bindAlipay.
        if (finalName.isBlank() || finalName.contains('*')) {
            finalName = when {
                authSession.realName.isNotBlank() -> authSession.realName
                userInfoRealName.isNotBlank() && !userInfoRealName.contains('*') -> userInfoRealName
                else -> finalName
            }
        }
        if (finalIdCard.isBlank() || finalIdCard.contains('*')) {
            if (authSession.realIdNumber.isNotBlank()) {
                finalIdCard = authSession.realIdNumber
            }
        }
        if (finalName.contains('*') || finalIdCard.contains('*')) {
            _uiState.update { it.copy(toastMessage = "请输入完整身份证号以验证身份") }
            return
        }

        // Shares isBindingAccount with bindAlipay.
        if (_uiState.value.isBindingAccount) return
        viewModelScope.launch {
            _uiState.update { it.copy(isBindingAccount = true, toastMessage = null) }
            // 微信绑定不传 account，仅传 openid + unionid + 姓名 + 身份证
            when (val result = repository.bindWithdrawAccount(
                account = "",
                openid = openid,
                unionid = authSession.wxUnionid,
                name = finalName,
                idNumber = finalIdCard
            )) {
                is AppResult.Success -> {
                    // 本地保存真实姓名/身份证号，方便后续直接回填
                    authSessionStore.updateRealIdentity(finalName, finalIdCard)
                    _uiState.update {
                        it.copy(isBindingAccount = false, toastMessage = "绑定成功")
                    }
                    refreshUserInfo()
                    onSuccess()
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isBindingAccount = false, toastMessage = result.message)
                }
            }
        }
    }

    /** 发起提现 */
    fun applyWithdraw(type: String, money: String, onSuccess: () -> Unit = {}) {
        // Type and amount are passed to the repository as given, with no local validation; any
        // rejection comes back as the error message.
        if (_uiState.value.isWithdrawing) return
        viewModelScope.launch {
            // withdrawResult is tri-state: null means no result to show, true means success,
            // false means failure. It is reset first so an old result never shows for a new
            // request.
            _uiState.update {
                it.copy(
                    isWithdrawing = true,
                    toastMessage = null,
                    // 进入新一次提现：先清掉上一次结果
                    withdrawResult = null,
                    withdrawType = null
                )
            }
            // withdrawType is set only on success, so the UI can name the successful channel; a
            // failure leaves it null.
            when (val result = repository.applyWithdraw(type, money)) {
                is AppResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isWithdrawing = false,
                            // 记住成功的渠道
                            withdrawResult = true,
                            withdrawType = type
                        )
                    }
                    // These refreshes are launched, not awaited, so onSuccess runs before the new
                    // balance and record rows are loaded.
                    refreshUserInfo()
                    refreshBalanceRecords()
                    onSuccess()
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(
                        isWithdrawing = false,
                        withdrawResult = false,
                        withdrawType = null,
                        toastMessage = result.message
                    )
                }
            }
        }
    }

    /** 清掉提现结果标记 */
    fun dismissWithdrawResult() {
        // Returns withdrawResult to its no-result state; withdrawType is cleared with it.
        _uiState.update { it.copy(withdrawResult = null, withdrawType = null) }
    }

    /** 积分转余额（type=1）：quota 为要从积分转成余额的数量 */
    fun convertPointsToBalance(quota: Long, onSuccess: () -> Unit = {}) {
        // Type 1 is fixed here; convertPointsInternal takes any type, but only this public entry
        // point calls it.
        convertPointsInternal(type = 1, quota = quota, successMessage = "已转换为余额", onSuccess = onSuccess)
    }

    /**
     * A quota of 0 or below, e.g. -5, is rejected with a toast before any request, and
     * isConvertingPoints blocks a second conversion while one runs.
     */
    private fun convertPointsInternal(
        type: Int,
        quota: Long,
        successMessage: String,
        onSuccess: () -> Unit
    ) {
        if (quota <= 0L) {
            _uiState.update { it.copy(toastMessage = "请输入有效的积分数量") }
            return
        }
        if (_uiState.value.isConvertingPoints) return
        viewModelScope.launch {
            _uiState.update { it.copy(isConvertingPoints = true, toastMessage = null) }
            when (val result = repository.convertPoints(type = type, quota = quota)) {
                is AppResult.Success -> {
                    _uiState.update {
                        it.copy(isConvertingPoints = false, toastMessage = successMessage)
                    }
                    refreshUserInfo()
                    // Only type 1 changes the balance, so the balance log is reloaded just for
                    // that type. The points log is reloaded for every type, and each reload starts
                    // again from page 1.
                    if (type == 1) {
                        refreshBalanceRecords()
                    }
                    refreshIntegralRecords()
                    onSuccess()
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isConvertingPoints = false, toastMessage = result.message)
                }
            }
        }
    }

    /**
     * The UI calls this after showing a toast so that the same message is not shown again on the
     * next collection.
     */
    fun consumeToastMessage() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    /**
     * Each null argument is passed through to the repository as null. There is no in-flight guard,
     * so repeated taps send repeated updates.
     */
    fun updateProfile(
        wx: String? = null,
        nickname: String? = null,
        avatar: String? = null,
        onResult: (Boolean, String) -> Unit = { _, _ -> }
    ) {
        viewModelScope.launch {
            when (val result = repository.updateProfile(wx, nickname, avatar)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(toastMessage = "资料更新成功~") }
                    refreshUserInfo()
                    // onResult receives the same text that is put into toastMessage, so a caller
                    // can show either but should not show both.
                    onResult(true, "资料更新成功~")
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(toastMessage = result.message) }
                    onResult(false, result.message)
                }
            }
        }
    }

    /** 注销账号：成功后立即清除本地会话 */
    fun cancelAccount(onResult: (Boolean, String) -> Unit = { _, _ -> }) {
        // On success the local session is cleared before onResult runs, so the callback already
        // sees a logged-out store. uiState itself is not reset here.
        viewModelScope.launch {
            when (val result = repository.cancelAccount()) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(toastMessage = "注销成功") }
                    // After this, methods that check the token take their logged-out branches.
                    authSessionStore.clearSession()
                    onResult(true, "注销成功")
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(toastMessage = result.message) }
                    onResult(false, result.message)
                }
            }
        }
    }

    /**
     * Two steps in order: upload the file to get a URL, then save that URL as the avatar. A failed
     * upload returns from the coroutine early, so the profile is never updated with an empty URL.
     */
    fun uploadAvatarFile(file: File, onResult: (Boolean, String, String) -> Unit = { _, _, _ -> }) {
        viewModelScope.launch {
            val uploadResult = repository.uploadImage(file)
            val url = when (uploadResult) {
                is AppResult.Success -> uploadResult.data
                is AppResult.Error -> {
                    _uiState.update { it.copy(toastMessage = uploadResult.message) }
                    onResult(false, uploadResult.message, "")
                    return@launch
                }
            }

            // Only avatar is passed; wx and nickname default to null.
            when (val updateResult = repository.updateProfile(avatar = url)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(toastMessage = "头像更新成功~") }
                    refreshUserInfo()
                    // The URL reaches the caller only when both steps succeed. If the upload
                    // succeeds but the profile update fails, the callback gets "".
                    onResult(true, "头像更新成功~", url)
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(toastMessage = updateResult.message) }
                    onResult(false, updateResult.message, "")
                }
            }
        }
    }
}
