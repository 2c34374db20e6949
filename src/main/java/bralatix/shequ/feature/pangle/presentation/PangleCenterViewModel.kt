/*
 * Drives the earn-money screen through one MutableStateFlow of PangleCenterUiState, filled from
 * the welfare status repository, the profile repository and two reward event buses. Every status
 * fetch passes through applyStatusToState, which lays process-local optimistic marks (claimed
 * slots, completed task codes, sign-in and mini-game flags) over the server values, so an item
 * just rewarded stays shown as done. Ad entries first re-fetch status, through verifyAdGate or
 * directly, and only then play a rewarded video through WindMillSdkManager. The isAdGateChecking
 * and isAdInflight flags keep taps from overlapping. Reward bus events then mark items done and
 * refresh the coin and wallet totals.
 */
package bralatix.shequ.feature.pangle.presentation

import android.app.Activity
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import bralatix.shequ.core.ad.windmill.AdPlacementCatalog
import bralatix.shequ.core.ad.windmill.WindMillConstants
import bralatix.shequ.core.ad.windmill.WindMillSdkManager
import bralatix.shequ.core.ad.windmill.sigmob.report.AdRevenueRewardBus
import bralatix.shequ.core.ad.windmill.sigmob.report.WelfareDoubleRewardBus
import bralatix.shequ.core.common.format.NumberFormat
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.content.WelfareSlotState
import bralatix.shequ.core.content.WelfareStatusRepository
import bralatix.shequ.feature.pangle.data.model.WelfareStatusResponseDto
import bralatix.shequ.feature.profile.data.ProfileRemoteRepository
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 赚钱中心 ViewModel。
 *
 * **穿山甲默认尊重服务器 `welfare1.welfare`**：当 [applyStatusToState] 把摘要转成页面状态：
 * - `welfare1.welfare[i] == 1` → 该小福利槽位已领取；
 * - `welfare1.welfare[i] == 0` → 可领取；
 * - `checkin == 1` → 签到今日禁用（isSignedIn = true）。
 * - `game == 1` → 小游戏今日禁用（isMiniGameBlocked = true）。
 *
 * 唯一例外：用户刚看完广告领取成功的槽位记录在 [recentlyClaimedSlotIndices]，
 * 在本次会话内始终显示为已领取。
 */
@HiltViewModel
class PangleCenterViewModel @Inject constructor(
  private val profileRemoteRepository: ProfileRemoteRepository,
  private val welfareStatusRepository: WelfareStatusRepository,
) : ViewModel() {

  /**
   * Elapsed-realtime of the last refreshOnResume that passed the throttle. It starts at 0, so the
   * first call is compared against boot time.
   */
  private var lastResumeRefreshAtMs = 0L

  private val _uiState = MutableStateFlow(PangleCenterUiState())
  val uiState: StateFlow<PangleCenterUiState> = _uiState.asStateFlow()

  /** 刚领取成功的小福利索引（乐观 UI） */
  private val recentlyClaimedSlotIndices = ConcurrentHashMap.newKeySet<Int>()

  /** 刚看完广告领取成功的福利场 taskcode（乐观 UI） */
  private val recentlyCompletedWelfareCodes = ConcurrentHashMap.newKeySet<String>()

  /**
   * Set by markRecentlyMiniGamePlayed and cleared by the next applyStatusToState, so it blocks the
   * mini game for exactly one status application. Volatile makes writes from one thread visible to
   * reads on another.
   */
  @Volatile
  private var recentlyMiniGamePlayed = false

  /**
   * Unlike the mini-game flag, this is never cleared, so sign-in stays disabled for the lifetime
   * of this ViewModel.
   */
  @Volatile
  private var recentlySignedIn = false

  /** 最近一次放行看广告的福利场 taskcode（奖励到账时标记它）。 */
  @Volatile
  private var runningWelfareCode: String? = null

  /** 本次进程内是否已获知：今日签到不可播。*/
  private var signInBlockedToday = false

  /**
   * The cached status is applied synchronously, so slots show before any network reply. The three
   * refreshes below each launch their own coroutine, and they may complete in any order.
   */
  init {
    // 先用缓存的福利状态填充页面
    welfareStatusRepository.cachedStatus()?.let { applyStatusToState(it) }

    refreshRightsTotals()
    refreshBenefitPlazaTexts()
    refreshWelfareStatus()

    observeWelfareDoubleReward()
    observeAdRevenueReward()
  }

  /** 禁用「签到今日」状态。*/
  fun markSignInBlocked() {
    // Kept in a field as well as in state, because applyStatusToState recomputes isSignedIn on
    // every refresh and would otherwise fall back to the server checkin value.
    signInBlockedToday = true
    _uiState.update { it.copy(isSignedIn = true) }
  }

  /** 广告入口门禁：后台最新 `welfare1.welfare`/`checkin`/`game` 决定允许/禁用。*/
  fun verifyAdGate(gate: AdGateTask, onAllowed: () -> Unit) {
    // Re-entry guard: a second tap while a check is running is dropped silently, and its onAllowed
    // is never called.
    if (_uiState.value.isAdGateChecking) return
    _uiState.update { it.copy(isAdGateChecking = true) }

    viewModelScope.launch {
      val message: String?
      var allowed = false
      // The gate always re-fetches status instead of reading state, so it decides on the newest
      // server values. On success the fresh DTO also updates the page.
      when (val result = welfareStatusRepository.fetchStatus()) {
        is AppResult.Success -> {
          applyStatusToState(result.data)
          allowed = isAdGateAllowed(gate, result.data)
          message = if (allowed) null else adGateBlockedMessage(gate)
        }
        is AppResult.Error -> {
          message = "网络异常，请稍后再试"
        }
      }

      // A null message keeps any transientMessage already pending instead of clearing it.
      _uiState.update {
        it.copy(
          isAdGateChecking = false,
          transientMessage = message ?: it.transientMessage,
        )
      }
      // Recorded before onAllowed runs, so a WelfareDoubleRewardBus event for this ad marks this
      // code rather than a guessed one.
      if (allowed && gate is AdGateTask.BenefitTask) runningWelfareCode = gate.welfareCode
      if (allowed) onAllowed()
    }
  }

  /**
   * Slot gates carry 0-based indices while the DTO is 1-based, so slot 0 is checked as
   * welfareSlotStatus(1).
   */
  private fun isAdGateAllowed(gate: AdGateTask, dto: WelfareStatusResponseDto): Boolean {
    return when (gate) {
      AdGateTask.Checkin -> dto.checkin == WelfareStatusResponseDto.STATUS_CAN_CLAIM
      AdGateTask.MiniGame -> dto.game == WelfareStatusResponseDto.STATUS_CAN_CLAIM
      is AdGateTask.WelfareSlot -> dto.welfareSlotStatus(gate.index + 1) == WelfareStatusResponseDto.STATUS_CAN_CLAIM
      is AdGateTask.BenefitTask -> dto.welfareTaskStatus(gate.welfareCode) == WelfareStatusResponseDto.STATUS_CAN_CLAIM
    }
  }

  private fun adGateBlockedMessage(gate: AdGateTask): String = when (gate) {
    AdGateTask.Checkin -> "今日已签到"
    AdGateTask.MiniGame -> "今日次数已用完"
    is AdGateTask.WelfareSlot -> "该福利暂不可领取"
    is AdGateTask.BenefitTask -> "该任务已完成或暂不可参加"
  }

  /**
   * 预拉取下一步高频场景的激励广告：
   * - 签到（未签到时）
   * - 小游戏（未消耗完时）
   * - 当前可领取的日常小福利
   * - 下一个可做的福利场
   */
  private fun preloadNextWelfarePlacements() {
    // Every check here reads the state that applyStatusToState has just written, which is why
    // refreshWelfareStatus calls this only after applying.
    if (!_uiState.value.isSignedIn) {
      WindMillSdkManager.preloadReward(
        placementId = "YOUR_MONEY_SIGN_IN_PLACEMENT_ID",
        sceneId = "preload_sign_in",
        sceneDesc = "赚钱页-签到-预拉",
      )
    }

    if (!_uiState.value.isMiniGameBlocked) {
      WindMillSdkManager.preloadReward(
        placementId = "YOUR_MONEY_MINI_GAME_PLACEMENT_ID",
        sceneId = "preload_mini_game",
        sceneDesc = "赚钱页-小小加油包-预拉",
      )
    }

    // indexOfFirst gives -1 when no slot is claimable, and takeIf turns that into null. For
    // example, with slots 0 to 2 claimed and slot 3 claimable, slot 3 is preloaded with welfare
    // code "4".
    val claimableSlot = _uiState.value.welfareSlots.indexOfFirst { it.canClaim }.takeIf { it >= 0 }
    if (claimableSlot != null) {
      WindMillSdkManager.preloadReward(
        placementId = WindMillConstants.dailyWelfareAggregatedPlacementId(claimableSlot),
        sceneId = "preload_daily_welfare_$claimableSlot",
        sceneDesc = "赚钱页-日常小福利-预拉-slot$claimableSlot",
        welfareCode = (claimableSlot + 1).toString(),
      )
    }

    // Catalog order decides which task counts as next. Codes missing from the status map read as
    // null and are skipped.
    val nextBenefitCode = AdPlacementCatalog.allWelfareCodes()
      .firstOrNull { _uiState.value.welfareTaskStatus[it] == WelfareStatusResponseDto.STATUS_CAN_CLAIM }
    if (nextBenefitCode != null) {
      val benefitPlacementId = AdPlacementCatalog.welfarePlacementId(nextBenefitCode)
      // A code without a configured placement is not preloaded at all.
      if (!benefitPlacementId.isNullOrBlank()) {
        WindMillSdkManager.preloadReward(
          placementId = benefitPlacementId,
          sceneId = "preload_welfare_$nextBenefitCode",
          sceneDesc = "赚钱页-福利场-预拉-$nextBenefitCode",
          welfareCode = nextBenefitCode,
        )
      }
    }
  }

  private fun observeAdRevenueReward() {
    viewModelScope.launch {
      // collectLatest cancels handling of an earlier event if a newer one arrives before that
      // handling finishes.
      AdRevenueRewardBus.events.collectLatest { event ->
        if (event.placementId == "YOUR_MONEY_SIGN_IN_PLACEMENT_ID") {
          markRecentlySignedIn()
        }
        // Only type code "12" from the mini-game placement counts as a play. The following refresh
        // consumes the local flag once, after which the server game value decides.
        if (event.typeCode == "12" &&
          event.placementId == "YOUR_MONEY_MINI_GAME_PLACEMENT_ID"
        ) {
          markRecentlyMiniGamePlayed()
          refreshWelfareStatus()
        }
        // Totals are re-fetched for every revenue event, whatever its placement.
        refreshRightsTotals()
      }
    }
  }

  /** 监听福利场广告领取奖励后服务端回传的金币/积分，弹窗提示用户。 */
  private fun observeWelfareDoubleReward() {
    viewModelScope.launch {
      WelfareDoubleRewardBus.events.collectLatest { data ->
        Log.d(
          "WelfareDebug",
          "WelfareDoubleRewardBus received: score=${data.userScore} money=${data.userMoney}",
        )

        // 乐观标记当前任务为已完成
        val completedCode = runningWelfareCode ?: findNextUnclaimedWelfareCode()
        // When no code was recorded by a gate or by watchNextWelfareTask, the first claimable code
        // in the current state is taken as the one rewarded.
        if (completedCode != null) {
          // Kept in the set so that later applyStatusToState calls still show the code as claimed
          // even if the server has not yet recorded it.
          recentlyCompletedWelfareCodes.add(completedCode)
        }
        val updatedTaskStatus = if (completedCode != null) {
          _uiState.value.welfareTaskStatus.toMutableMap().apply { put(completedCode, WelfareStatusResponseDto.STATUS_CLAIMED) }
        } else {
          _uiState.value.welfareTaskStatus
        }

        // isWelfareAllDone becomes true when no code is left at can-claim, which includes an empty
        // map.
        val hasPending = updatedTaskStatus.values.any { it == WelfareStatusResponseDto.STATUS_CAN_CLAIM }

        _uiState.update {
          it.copy(
            welfareTaskStatus = updatedTaskStatus,
            welfareDoubleReward = data,
            isWelfareAllDone = !hasPending,
          )
        }

        // refreshRightsTotals only launches a coroutine, so the replay reset below runs before the
        // new totals arrive.
        refreshRightsTotals()
        // 金币刷新后重置 replay
        WelfareDoubleRewardBus.resetReplay()
      }
    }
  }

  /** 静默刷新入口；内部限频，避免快速切换造成重复刷新。 */
  fun refreshOnResume() {
    // elapsedRealtime is monotonic and ignores wall-clock changes. For example, accepted calls at
    // 10000 ms and then a call at 12500 ms give 2500 < 3000, so that call is ignored; a call at
    // 13100 ms passes.
    val now = SystemClock.elapsedRealtime()
    if (now - lastResumeRefreshAtMs < RESUME_REFRESH_THROTTLE_MS) return
    // The timestamp is stored before the refreshes launch, so the window counts from the accepted
    // call and not from when the fetches finish.
    lastResumeRefreshAtMs = now
    refreshWelfareStatus()
    refreshRightsTotals()
    refreshBenefitPlazaTexts()
  }

  /** 金币/钱包展示：拉用户信息的 `score`、`money`。 */
  fun refreshRightsTotals() {
    viewModelScope.launch {
      // On error the previous points and balance texts stay and no message is shown.
      when (val result = profileRemoteRepository.fetchUserInfo()) {
        is AppResult.Success -> {
          val info = result.data
          _uiState.update {
            it.copy(
              pointsText = NumberFormat.formatCompactK(info.score),
              balanceText = NumberFormat.formatCompactKMoney(info.money),
            )
          }
        }
        is AppResult.Error -> Unit
      }
    }
  }

  /** 福利广场卡片文案。 */
  fun refreshBenefitPlazaTexts() {
    viewModelScope.launch {
      when (val result = profileRemoteRepository.fetchBenefitPlazaTexts()) {
        is AppResult.Success -> _uiState.update { it.copy(plazaInfoTexts = result.data) }
        is AppResult.Error -> Unit
      }
    }
  }

  /**
   * 把 [WelfareStatusResponseDto] 全量转换到页面级 UI state：
   * 1. 小福利槽位 = `welfare1.welfare[i]`；
   * 2. 福利场字典 = 服务端任务状态 + 本地已完成标记；
   * 3. `isSignedIn = 刚签到 || 已获知今日不可签 || 服务端 checkin==1`；
   * 4. `isMiniGameBlocked = 服务端 game==1 || 本次进程刚玩过`。
   *
   * 同时叠加进程内乐观累积的已领取槽位。
   */
  private fun applyStatusToState(dto: WelfareStatusResponseDto) {
    // Server slots come first. Then any index in recentlyClaimedSlotIndices is forced to claimed,
    // so a claim the server has not recorded yet is not shown as claimable again.
    val slots = mapWelfare1ToSlots(dto).map { slot ->
      if (recentlyClaimedSlotIndices.contains(slot.index)) {
        slot.copy(isClaimed = true, canClaim = false, remainingSeconds = 0L)
      } else {
        slot
      }
    }
    // 合并服务端状态与本地乐观标记
    val taskStatus = dto.welfareTaskStatusMap().toMutableMap().also { map ->
      for (code in recentlyCompletedWelfareCodes) {
        // Local completed codes override whatever the server returned, including can-claim.
        map[code] = WelfareStatusResponseDto.STATUS_CLAIMED
      }
    }
    // The three sources are OR-ed, so any one of them is enough to disable sign-in.
    val isSignedIn = recentlySignedIn || signInBlockedToday || dto.checkin == WelfareStatusResponseDto.STATUS_CLAIMED
    val isMiniGameBlocked = recentlyMiniGamePlayed || dto.game == WelfareStatusResponseDto.STATUS_CLAIMED
    // The mini-game flag is consumed here, so it affects only this one application; the next one
    // uses dto.game alone.
    if (recentlyMiniGamePlayed) {
      recentlyMiniGamePlayed = false
    }
    // welfareStatusLoaded becomes true on every application, including the cached one in init.
    _uiState.update {
      it.copy(
        welfareSlots = slots,
        welfareTaskStatus = taskStatus.toMap(),
        isSignedIn = isSignedIn,
        welfareStatusLoaded = true,
        isMiniGameBlocked = isMiniGameBlocked,
      )
    }
  }

  /**
   * 拉 `welfare1.welfare` + `checkin` + `game` 到首页 state：
   * - 成功 → 以服务端为准刷新，并预拉下一步广告；
   * - 失败 → 尚无槽位时填充全部禁用的槽位，其余保持不变。
   */
  fun refreshWelfareStatus() {
    viewModelScope.launch {
      when (val result = welfareStatusRepository.fetchStatus()) {
        is AppResult.Success -> {
          applyStatusToState(result.data)
          // The preload runs after the apply, so it reads the merged state.
          preloadNextWelfarePlacements()
        }
        is AppResult.Error -> {
          val fresh = _uiState.value.welfareSlots.isEmpty()
          if (fresh) {
            _uiState.update { it.copy(welfareSlots = buildDisabledFallbackSlots(), welfareStatusLoaded = true) }
          } else {
            _uiState.update { it.copy(welfareStatusLoaded = true) }
          }
        }
      }
    }
  }

  /**
   * 区域福利·点击领取入口。
   * 流程：本地合法性预校验 + 实时 [verifyAdGate] → 命中广告位
   * `WindMillConstants.dailyWelfareAggregatedPlacementId(index)` 播放广告 → 成功回调乐观置 [recentlyClaimedSlotIndices]。
   */
  fun claimWelfare(activity: Activity, index: Int) {
    // Either an ad already playing or a pending gate check blocks a new claim.
    if (_uiState.value.isAdInflight || _uiState.value.isAdGateChecking) return
    // An out-of-range index, which includes any index before slots exist, returns quietly.
    val slot = _uiState.value.welfareSlots.getOrNull(index) ?: return
    // This local precheck avoids a network fetch. A slot that is neither claimed nor claimable, as
    // fallback slots are, gets the not-yet-time message.
    if (!slot.canClaim) {
      val message = if (slot.isClaimed) "今日已领取" else "暂未到领取时间"
      _uiState.update { it.copy(transientMessage = message) }
      return
    }
    verifyAdGate(AdGateTask.WelfareSlot(index)) {
      showDailyWelfareAd(activity, index)
    }
  }

  private fun showDailyWelfareAd(activity: Activity, index: Int) {
    // isAdInflight stays true until the SDK callback runs, and both branches of the callback reset
    // it.
    _uiState.update { it.copy(isAdInflight = true) }
    val aggregatedPlacementId = WindMillConstants.dailyWelfareAggregatedPlacementId(index)
    WindMillSdkManager.showRewardVideo(
      activity = activity,
      placementId = aggregatedPlacementId,
      sceneId = "daily_welfare_agg_$index",
      sceneDesc = "日常小福利-聚合-slot$index",
      welfareCode = (index + 1).toString(),
    ) { success, message ->
      if (success) {
        // The index is added to the set before the state update, so any later applyStatusToState
        // also keeps the slot claimed.
        recentlyClaimedSlotIndices.add(index)
        _uiState.update { state ->
          state.copy(
            welfareSlots = state.welfareSlots.mapIndexed { i, s ->
              if (i == index) {
                // 成功领取后立即乐观置为已领取
                s.copy(
                  isClaimed = true,
                  canClaim = false,
                  remainingSeconds = 0L,
                )
              } else {
                s
              }
            },
            isAdInflight = false,
          )
        }
      } else {
        // A blank SDK message is replaced by a generic load-failure text.
        _uiState.update {
          it.copy(
            isAdInflight = false,
            transientMessage = message.ifBlank { "广告加载失败，请稍后重试" },
          )
        }
      }
    }
  }

  /**
   * 福利任务·看广告赚钱入口。
   * 流程：刷新福利状态 → 找到下一个未领取福利场 → 直接播广告。
   */
  fun watchNextWelfareTask(activity: Activity) {
    // 打开广告前清除上次弹框数据
    _uiState.update { it.copy(welfareDoubleReward = null) }

    // The reward dialog above is cleared even when this guard returns early.
    if (_uiState.value.isAdGateChecking) return
    _uiState.update { it.copy(isAdGateChecking = true) }

    viewModelScope.launch {
      when (val result = welfareStatusRepository.fetchStatus()) {
        is AppResult.Success -> {
          applyStatusToState(result.data)
          // The gate flag is cleared here, before the next code is chosen and the ad is shown.
          _uiState.update { it.copy(isAdGateChecking = false) }

          // This reads the state that applyStatusToState just wrote, so it sees the merged server
          // and local task status.
          val nextCode = findNextUnclaimedWelfareCode()
          if (nextCode == null) {
            _uiState.update { it.copy(transientMessage = "今日福利任务已完成") }
            return@launch
          }

          val placementId = AdPlacementCatalog.welfarePlacementId(nextCode)
          if (placementId.isNullOrBlank()) {
            _uiState.update { it.copy(transientMessage = "广告位配置异常") }
            return@launch
          }

          val logScene = "money_benefit_chain_$nextCode"
          // Set before the ad plays, so the reward bus collector marks this code as completed.
          runningWelfareCode = nextCode

          WindMillSdkManager.showRewardVideo(
            activity = activity,
            placementId = placementId,
            sceneId = logScene,
            sceneDesc = "福利场连看-$nextCode",
            welfareCode = nextCode,
          ) { success, message ->
            if (!success && message.isNotBlank()) {
              // Failures with a blank message stay silent. Success needs no handling here, because
              // completion is marked by the WelfareDoubleRewardBus collector.
              _uiState.update { it.copy(transientMessage = message) }
            }
          }
        }

        is AppResult.Error -> {
          _uiState.update {
            it.copy(isAdGateChecking = false, transientMessage = "网络异常，请稍后再试")
          }
        }
      }
    }
  }

  /** 关闭金币双倍奖励动效弹框 */
  fun dismissWelfareDoubleReward() {
    _uiState.update { it.copy(welfareDoubleReward = null) }
  }

  /** 找到下一个未领取的福利场 taskcode。 */
  private fun findNextUnclaimedWelfareCode(): String? {
    val status = _uiState.value.welfareTaskStatus
    // An empty map, meaning status is not loaded or there are no tasks, gives null.
    if (status.isEmpty()) return null
    return AdPlacementCatalog.allWelfareCodes().firstOrNull { status[it] == WelfareStatusResponseDto.STATUS_CAN_CLAIM }
  }

  fun consumeTransientMessage() {
    _uiState.update { it.copy(transientMessage = null) }
  }

  /** 签到成功后的乐观 UI：立即置灰签到，本次会话内保持。 */
  fun markRecentlySignedIn() {
    recentlySignedIn = true
    _uiState.update { it.copy(isSignedIn = true) }
  }

  /** 小游戏播放成功后乐观 UI：立刻置灰小小加油包，下一次状态刷新后以服务端为准。 */
  fun markRecentlyMiniGamePlayed() {
    recentlyMiniGamePlayed = true
    _uiState.update { it.copy(isMiniGameBlocked = true) }
  }

  /** welfare1.welfare[i] 的 payload 下标从 1 开始，对齐 PangleCenter 的 slot index 从 0 开始。 */
  private fun mapWelfare1ToSlots(dto: WelfareStatusResponseDto): List<WelfareSlotState> =
    (0 until WELFARE_SLOT_COUNT).map { slotIndex ->
      val serverStatus = dto.welfareSlotStatus(slotIndex + 1)
      // remainingSeconds is always 0 here. A server value that is neither claimed nor can-claim
      // yields a slot that is neither, just like a fallback slot.
      WelfareSlotState(
        index = slotIndex,
        isClaimed = serverStatus == WelfareStatusResponseDto.STATUS_CLAIMED,
        canClaim = serverStatus == WelfareStatusResponseDto.STATUS_CAN_CLAIM,
        remainingSeconds = 0L,
      )
    }

  /**
   * Used only when a fetch fails while no slots are shown yet, so nothing can be claimed without
   * server data.
   */
  private fun buildDisabledFallbackSlots(): List<WelfareSlotState> =
    (0 until WELFARE_SLOT_COUNT).map { slotIndex ->
      WelfareSlotState(
        index = slotIndex,
        isClaimed = false,
        canClaim = false,
        remainingSeconds = 0L,
      )
    }

  private companion object {
    /**
     * The slot count is fixed, so welfareSlotStatus is queried for positions 1 to 10 whatever the
     * DTO carries.
     */
    const val WELFARE_SLOT_COUNT = 10
    /**
     * Minimum gap between two accepted refreshOnResume calls.
     */
    const val RESUME_REFRESH_THROTTLE_MS = 3_000L
  }
}
