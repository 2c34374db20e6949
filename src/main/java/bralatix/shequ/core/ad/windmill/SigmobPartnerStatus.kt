/*
 * Integration state of one channel; ready requires both the adapter flag and the network SDK flag
 * to be true.
 */
package bralatix.shequ.core.ad.windmill

/** 一个聚合渠道的接入状态：适配器与渠道 SDK 是否都在类路径上。 */
data class SigmobPartnerStatus(
    val partnerName: String,
    val adapterReady: Boolean,
    val networkSdkReady: Boolean,
) {
    val ready: Boolean
        get() = adapterReady && networkSdkReady
}
