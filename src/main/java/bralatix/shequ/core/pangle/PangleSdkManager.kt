/*
 * Owns startup of the ad SDK and the short-drama SDK, and publishes each module's readiness and
 * status text through a StateFlow. install runs once: it records the Application, registers the
 * activity tracker, and stops on devices without an ARM ABI. Otherwise it either starts the drama
 * SDK directly, or starts TTAdSdk first and starts the drama SDK only from its success callback.
 * awaitDramaService suspends on that flow until the drama status reaches a terminal state, which
 * is detected partly by matching message text. install must run before any method that uses the
 * Application.
 */
package bralatix.shequ.core.pangle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdSdk

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

/** 穿山甲 SDK 统一管理器 — TTAdSdk(广告) / DJXSdk(短剧)。 */
object PangleSdkManager {

    private const val authPrefsName = "auth_session"
    private const val authPhoneKey = "phone_number"
    private const val authOuidKey = "ouid"

    private const val tag = "PangleSdkManager"

    private val _state = MutableStateFlow(PangleSdkState())
    val state: StateFlow<PangleSdkState> = _state.asStateFlow()
    private lateinit var app: Application
    private var installed = false
    /**
     * Set by startContentModulesIfNeeded so the drama SDK is initialised at most once across both
     * start paths.
     */
    private var contentStarted = false
    /**
     * True only after install found no ARM ABI; read by isAvailable.
     */
    private var initSkipped = false

    /**
     * 初始化穿山甲 SDK。
     * @param skipAdsInit 当 true 时跳过 TTAdSdk 初始化（由 ToBid GroMore 负责）。
     */
    fun install(application: Application, skipAdsInit: Boolean = true) {
        // A repeat call returns here, so the skipAdsInit value of the first call wins.
        if (installed) return
        installed = true
        app = application
        // Registered before the ABI check, so the tracker runs even when both SDKs are skipped.
        application.registerActivityLifecycleCallbacks(PangleActivityTracker)

        if (!isRuntimeSupported()) {
            initSkipped = true
            val message = unsupportedRuntimeMessage()
            // Both modules get the same not-ready message and isAvailable turns false, so
            // awaitDramaService fails at once with this message.
            _state.value = PangleSdkState(
                ads = PangleModuleState(false, message),
                drama = PangleModuleState(false, message)
            )
            Log.w(tag, message)
            return
        }

        if (skipAdsInit) {
            // Ads are marked ready although TTAdSdk is not initialised on this path. The drama
            // message is not terminal, so waiters keep waiting for the DJXSdk callback.
            updateState {
                it.copy(
                    ads = PangleModuleState(true, "TTAdSdk delegated to ToBid GroMore"),
                    drama = PangleModuleState(false, "starting"),
                )
            }
            Log.d(tag, "Skip TTAdSdk init (delegated to ToBid GroMore), start DJX/Nov directly")
            startContentModulesIfNeeded()
            return
        }

        // Drama stays pending until the TTAdSdk success callback starts it, and this message is
        // not terminal for awaitDramaService.
        updateState {
            it.copy(
                ads = PangleModuleState(false, "TTAdSdk starting (fallback)"),
                drama = PangleModuleState(false, "等待广告 SDK 初始化成功后启动"),
            )
        }
        initAds()
    }

    fun currentState(): PangleSdkState = state.value

    fun isAvailable(): Boolean {
        return !initSkipped && isRuntimeSupported()
    }

    private fun isRuntimeSupported(): Boolean {
        val abis = Build.SUPPORTED_ABIS.orEmpty()
        // For example, arm64-v8a or armeabi-v7a pass, while a device reporting only x86_64 fails.
        return abis.any { it.startsWith("arm64") || it.startsWith("armeabi") }
    }

    private fun unsupportedRuntimeMessage(): String {
        val abis = Build.SUPPORTED_ABIS.orEmpty().joinToString("/")
        return "当前设备 ABI=$abis，穿山甲 2.9.0.9 缺少对应原生库，请改用 ARM64 真机或 ARM64 模拟器"
    }

    // ── TTAdSdk（广告） ──

    private fun initAds() {
        val userId = currentPangleUserId()
        val builder = TTAdConfig.Builder()
            .appId("YOUR_PANGLE_APP_ID")
            .appName("Happy Community")
            .titleBarTheme(1)
            .allowShowNotify(true)
            .supportMultiProcess(true)
            .debug(Config.sdkDebug)
        // The id holds digits only and is blank when no phone or ouid is stored, in which case no
        // user data is passed.
        if (userId.isNotBlank()) {
            builder.data(userId)
        }
        val config = builder.build()
        TTAdSdk.init(app, config)
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                updateState { it.copy(ads = PangleModuleState(true, "TTAdSdk started")) }
                Log.d(tag, "TTAdSdk started, appId=YOUR_PANGLE_APP_ID, siteId=YOUR_PANGLE_SITE_ID, hasUserId=${userId.isNotBlank()}")
                // On this path drama is started only here, after ads succeed.
                startContentModulesIfNeeded()
            }

            override fun fail(code: Int, msg: String?) {
                // trim drops the trailing space left by a null msg, so code 4000 with no msg gives
                // "TTAdSdk failed: 4000".
                val message = "TTAdSdk failed: $code ${msg.orEmpty()}".trim()
                // isDramaTerminalState treats the drama message set here as terminal, so
                // awaitDramaService stops waiting and returns a failure.
                updateState {
                    it.copy(
                        ads = PangleModuleState(false, message),
                        drama = PangleModuleState(false, "广告 SDK 未就绪，未启动短剧")
                    )
                }
                Log.e(tag, "TTAdSdk failed: $code, $msg")
            }
        })
    }

    // ── 短剧 ──

    private fun startContentModulesIfNeeded() {
        if (contentStarted) return
        contentStarted = true
        initDrama()
    }

    private fun initDrama() {
        // A non-terminal message, so waiters keep blocking until the start callback below replaces
        // it.
        updateState { it.copy(drama = PangleModuleState(false, "DJXSdk starting")) }
        val config = DJXSdkConfig.Builder()
            .debug(Config.sdkDebug)
            .newUser(Config.newUser)
            .disableABTest(Config.disableAbTest)
            .disableTTPlayer(Config.disableTtPlayer)
            .isFoldDeviceFromOuter(Config.foldDeviceFromOuter)
            .isUseSdkInnerFoldDeviceMethod(Config.useSdkInnerFoldDeviceMethod)
            .isEnableFoldableScreenAdaptation(Config.enableFoldableScreenAdaptation)
            .build()
        config.setPrivacyController(DramaPrivacyController())
        config.setRouter(PangleLoginRouter())
        DJXSdk.init(app, "SDK_Setting_5841996.json", config)
        // On failure the message contains "failed", which ends any awaitDramaService wait; on
        // success ready becomes true.
        DJXSdk.start(DJXSdk.StartListener { isSuccess, message, error ->
            updateState { current ->
                current.copy(
                    drama = PangleModuleState(
                        isSuccess,
                        if (isSuccess) "DJXSdk started" else "DJXSdk failed: ${message.orEmpty()} ${error?.toString().orEmpty()}"
                    )
                )
            }
            Log.d(tag, "DJXSdk started=$isSuccess, message=$message, error=$error")
        })
    }

    suspend fun awaitDramaService(timeoutMs: Long = 15_000L): Result<IDJXService> {
        // Returns at once when the service already exists, before any availability check.
        DJXSdk.service()?.let { return Result.success(it) }
        if (!isAvailable()) {
            return Result.failure(IllegalStateException(currentState().drama.message))
        }

        // The timeout is silent; whether the wait ended by a terminal state or by timeout, the
        // service is checked again below.
        withTimeoutOrNull(timeoutMs) {
            state.first { current -> isDramaTerminalState(current.drama) }
        }

        // A blank drama message falls back to a default so the failure always carries text.
        return DJXSdk.service()?.let { Result.success(it) }
            ?: Result.failure(
                IllegalStateException(
                    currentState().drama.message.ifBlank { "短剧 SDK 尚未就绪" }
                )
            )
    }

    /** 判断短剧模块是否处于终态(就绪/失败)，用于 [awaitDramaService] 终止等待。 */
    private fun isDramaTerminalState(state: PangleModuleState): Boolean {
        // Termination depends on message text set elsewhere in this object, so changing those
        // strings can make awaitDramaService wait until its timeout.
        return state.ready ||
            state.message.contains("failed", ignoreCase = true) ||
            state.message.contains("缺少对应原生库") ||
            state.message.contains("未启动") ||
            state.message.contains("未就绪")
    }

    // ── 广告展示 ──

    /** 展示激励视频广告 */
    fun showRewardVideo(
        activity: Activity,
        codeId: String = "YOUR_REWARD_VIDEO_CODE_ID",
        onResult: (Boolean, String) -> Unit
    ) {
        // No readiness check happens here, and results reach onResult through RewardVideoListener,
        // which also receives the activity.
        val slot = AdSlot.Builder()
            .setCodeId(codeId)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadRewardVideoAd(slot, RewardVideoListener(onResult, activity))
    }

    // ── 工具 ──

    private fun updateState(transform: (PangleSdkState) -> PangleSdkState) {
        // Every state change goes through this step, which builds the new value from the current
        // one and replaces it.
        _state.value = transform(_state.value)
    }

    /** 取登录手机号中的数字作为用户标识，没有时退回到 ouid 中的数字。 */
    private fun currentPangleUserId(): String {
        // Reads app, so install must have run first.
        val prefs = app.getSharedPreferences(authPrefsName, Context.MODE_PRIVATE)
        // Non-digits are stripped, so "138-0013-8000" becomes "13800138000".
        val phone = prefs.getString(authPhoneKey, "").orEmpty().filter { it.isDigit() }
        if (phone.isNotBlank()) return phone
        // The ouid fallback can also come back blank if it holds no digits.
        return prefs.getString(authOuidKey, "").orEmpty().filter { it.isDigit() }
    }
}
