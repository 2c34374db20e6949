/*
 * Checks, through a class loader, whether the adapter class and the network SDK class of each
 * partner in specs can be found, and turns the results into log lines. inspect builds one status
 * per spec, in spec order. reportLines calls inspect and puts an overall summary line ahead of one
 * line per partner. WindMillSdkManager logs these lines after a successful start when debugging is
 * on.
 */
package bralatix.shequ.core.ad.windmill

object SigmobPartnerInspector {
    private val specs = listOf(
        PartnerSpec(
            partnerName = "穿山甲",
            adapterClassName = "com.windmill.toutiao.TouTiaoAdapterProxy",
            sdkClassName = "com.bytedance.sdk.openadsdk.TTAdSdk",
        ),
    )

    fun inspect(classLoader: ClassLoader = defaultClassLoader()): List<SigmobPartnerStatus> {
        return specs.map { spec ->
            SigmobPartnerStatus(
                partnerName = spec.partnerName,
                adapterReady = classLoader.hasClass(spec.adapterClassName),
                networkSdkReady = classLoader.hasClass(spec.sdkClassName),
            )
        }
    }

    fun reportLines(classLoader: ClassLoader = defaultClassLoader()): List<String> {
        val partnerStatuses = inspect(classLoader)
        // The summary reports everything ready only when every partner's ready flag is true, so an
        // empty spec list would also count as ready.
        val overall = if (partnerStatuses.all { it.ready }) "全部已就绪" else "存在缺失，请检查 libs/AdNetworks"
        return listOf("Sigmob 聚合渠道接入状态: $overall") + partnerStatuses.map { status ->
            "${status.partnerName}: adapter=${flag(status.adapterReady)}, sdk=${flag(status.networkSdkReady)}"
        }
    }

    private fun defaultClassLoader(): ClassLoader {
        return checkNotNull(SigmobPartnerInspector::class.java.classLoader)
    }

    private fun flag(value: Boolean): String {
        return if (value) "ok" else "missing"
    }

    // Looks the class up without initializing it.
    private fun ClassLoader.hasClass(className: String): Boolean {
        // Any throwable from the lookup counts as missing, not only ClassNotFoundException.
        return runCatching {
            Class.forName(className, false, this)
        }.isSuccess
    }

    private data class PartnerSpec(
        val partnerName: String,
        val adapterClassName: String,
        val sdkClassName: String,
    )
}
