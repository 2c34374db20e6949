/*
 * Ad formats; report records store the constant's name as their adType string.
 */
package bralatix.shequ.core.ad.windmill.sigmob

/** ToBid 广告类型。 */
enum class SigmobAdType {
    SPLASH,
    INTERSTITIAL,
    REWARDED,
    NATIVE,
    BANNER,
}
