package bralatix.shequ

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Handler
import android.util.Log

import dagger.hilt.android.HiltAndroidApp

import bralatix.shequ.app.ui.GlobalRewardOverlayInstaller
import bralatix.shequ.core.ad.windmill.WindMillSdkManager
import bralatix.shequ.core.auth.wechat.WeChatAuthManager
import bralatix.shequ.core.content.OnlineTimeReporter
import bralatix.shequ.core.content.WelfareStatusRepository
import bralatix.shequ.core.network.util.IpAddressProvider
import bralatix.shequ.core.pangle.MoneyFeatureGate
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.prefs.FirstLaunchPrefs
import bralatix.shequ.feature.profile.data.ProfileRemoteRepository

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltAndroidApp
class HappyCommunityApp : Application() {

    private companion object {
        const val TAG = "HappyCommunityApp"
    }

    @Inject
    lateinit var firstLaunchPrefs: FirstLaunchPrefs

    @Inject
    lateinit var onlineTimeReporter: OnlineTimeReporter

    @Inject
    lateinit var profileRemoteRepository: ProfileRemoteRepository

    @Inject
    lateinit var welfareStatusRepository: WelfareStatusRepository

    @Volatile
    var versionUpdateDialogShown: Boolean = false

    @Volatile
    var homeInterstitialShown: Boolean = false

    override fun onCreate() {
        // Hilt injects the lateinit fields inside super.onCreate(), so it must run before anything
        // below reads them.
        super.onCreate()
        // 此处只做本地初始化；微信、公网 IP 监听与广告 SDK 由 initializeSdksAfterConsent() 负责。
        MoneyFeatureGate.init(this)
        GlobalRewardOverlayInstaller.install(this)
        onlineTimeReporter.install(this)

        // 冷启动在 IO 协程中并行拉取用户信息，失败由 runCatching 吞掉，不影响其它初始化。
        val appScope = CoroutineScope(Dispatchers.IO)
        // The scope has a plain Job, not a SupervisorJob, so an uncaught exception in one launch
        // would cancel its siblings; each runCatching keeps the three fetches independent.
        appScope.launch {
            runCatching { profileRemoteRepository.fetchUserInfo() }
        }

        // 冷启动拉取实名认证状态。
        appScope.launch {
            runCatching { profileRemoteRepository.fetchAccountIdcard() }
        }

        // 冷启动拉取福利状态。
        appScope.launch {
            runCatching { welfareStatusRepository.fetchStatus() }
        }
    }

    /**
     * 在用户已同意隐私政策后调用。
     *
     * 依次注册微信、监听公网 IP 刷新；广告 SDK 尚未初始化且不是 x86 架构时安装 WindMill，
     * GroMore 就绪后按成功与否安装 PangleSdkManager。
     */
    fun initializeSdksAfterConsent() {
        // Without consent, nothing below runs, neither WeChat, the IP listener nor any ad SDK.
        if (!firstLaunchPrefs.hasAgreedToPrivacyPolicy()) return

        WeChatAuthManager.register(this)
        registerPublicIpRefresh()

        // This check comes after the WeChat and IP steps, so each consented call repeats them and
        // adds another network callback.
        if (WindMillSdkManager.isInitialized()) return
        // x86 / x86_64（模拟器）上跳过广告 SDK 初始化。
        if (isX86Architecture()) {
            Log.w(
                TAG,
                "检测到 x86/x86_64 架构（模拟器），已跳过广告 SDK 初始化；真机 ARM 环境会正常加载",
            )
            return
        }

        // The GroMore callback is registered before install(this) is called.
        WindMillSdkManager.onGroMoreReady { success ->
            Log.d(TAG, "WindMillSdkManager onGroMoreReady success=$success")
            if ( success) {
                PangleSdkManager.install(this, skipAdsInit = true)
            } else {
                // GroMore 初始化失败时回退到 Pangle 的完整初始化。
                Log.w(TAG, "GroMore init failed → fallback to legacy PangleSdkManager.install(skipAdsInit=false)")
                PangleSdkManager.install(this, skipAdsInit = false)
            }
        }
        WindMillSdkManager.install(this)
    }

    /**
     * 判断首选 ABI（Build.SUPPORTED_ABIS 的第一项）是否以 x86 开头；ABI 列表为空时也视为 x86。
     */
    private fun isX86Architecture(): Boolean {
        // An empty ABI list counts as x86, so ad SDKs are skipped there too.
        val abi = Build.SUPPORTED_ABIS.firstOrNull() ?: return true
        return abi.startsWith("x86")
    }

    /**
     * Returns false instead of throwing when called before injection has filled firstLaunchPrefs.
     */
    fun privacyPolicyAgreed(): Boolean =
        ::firstLaunchPrefs.isInitialized && firstLaunchPrefs.hasAgreedToPrivacyPolicy()

    fun markPrivacyPolicyAgreed() {
        if (::firstLaunchPrefs.isInitialized) {
            firstLaunchPrefs.setPrivacyPolicyAgreed()
        }
    }

    /**
     * 应用级注册默认网络的 NetworkCallback，网络可用时在 IO 协程中刷新公网 IP。
     */
    private fun registerPublicIpRefresh() {
        val cm = getSystemService(ConnectivityManager::class.java) ?: return
        val ioScope = CoroutineScope(Dispatchers.IO)
        val cb = object : ConnectivityManager.NetworkCallback() {
            // This fires on every switch of the default network, so each switch starts another
            // public IP refresh.
            override fun onAvailable(network: Network) {
                ioScope.launch {
                    runCatching { IpAddressProvider.refreshPublicIp() }
                }
            }
        }
        // Any exception thrown here is logged, and the app runs on without IP refresh.
        runCatching { cm.registerDefaultNetworkCallback(cb) }
            .onFailure { Log.w(TAG, "registerDefaultNetworkCallback failed: ${it.message}") }
    }

    /**
     * 拦截动态注册、且 IntentFilter 含 `PACKAGE_ADDED` / `PACKAGE_REMOVED` / `PACKAGE_REPLACED`
     * action 的 BroadcastReceiver，直接返回 null 不注册。
     *
     * 只对 `registerReceiver` 动态注册生效，清单中静态声明的 receiver 不受影响。
     */
    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter?): Intent? {
        // Only registrations made through this Application context pass here. Returning null both
        // skips registration and reports no sticky intent.
        if (filter != null && containsPackageAction(filter)) {
            Log.d(TAG, "Blocked PACKAGE_* receiver: ${receiver?.javaClass?.name}")
            return null
        }
        return super.registerReceiver(receiver, filter)
    }

    override fun registerReceiver(
        receiver: BroadcastReceiver?, filter: IntentFilter?, flags: Int,
    ): Intent? {
        if (filter != null && containsPackageAction(filter)) {
            Log.d(TAG, "Blocked PACKAGE_* receiver (flags): ${receiver?.javaClass?.name}")
            return null
        }
        return super.registerReceiver(receiver, filter, flags)
    }

    override fun registerReceiver(
        receiver: BroadcastReceiver?, filter: IntentFilter?,
        broadcastPermission: String?, scheduler: Handler?,
    ): Intent? {
        if (filter != null && containsPackageAction(filter)) {
            Log.d(TAG, "Blocked PACKAGE_* receiver (perm): ${receiver?.javaClass?.name}")
            return null
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler)
    }

    override fun registerReceiver(
        receiver: BroadcastReceiver?, filter: IntentFilter?,
        broadcastPermission: String?, scheduler: Handler?, flags: Int,
    ): Intent? {
        if (filter != null && containsPackageAction(filter)) {
            Log.d(TAG, "Blocked PACKAGE_* receiver (perm+flags): ${receiver?.javaClass?.name}")
            return null
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags)
    }

    private fun containsPackageAction(filter: IntentFilter): Boolean {
        // One matching action is enough to block the whole filter, including its other actions. A
        // filter with no actions is never blocked.
        for (i in 0 until filter.countActions()) {
            when (filter.getAction(i)) {
                Intent.ACTION_PACKAGE_ADDED,
                Intent.ACTION_PACKAGE_REMOVED,
                Intent.ACTION_PACKAGE_REPLACED,
                -> return true
            }
        }
        return false
    }
}
