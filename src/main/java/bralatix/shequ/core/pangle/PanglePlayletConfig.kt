/*
 * Holds process-wide playlet settings in volatile mutable fields, so a write on one thread is seen
 * by readers on other threads. Two resolvers supply defaults when values are unset: one for the
 * middle-ad interval and one for the CDN base URL.
 */
package bralatix.shequ.core.pangle

object PanglePlayletConfig {
  @Volatile
  var novelMiddleAdInterval: Int = 0

  /** 中插间隔（集）；不大于 0 时见 [resolveSuggestMiddleAdInterval] */
  @Volatile
  var suggestMiddleAdInterval: Int = 0

  @Volatile
  var freeEpisodeCount: Int = 5

  @Volatile
  var unlockEpisodeCount: Int = 5

  @Volatile
  var rewardSceneId: String = "playlet_unlock"

  @Volatile
  var rewardSceneDesc: String = "短剧短故事解锁"

  @Volatile
  var dailyTaskLimit: Int = Int.MAX_VALUE

  @Volatile
  var latestVersionName: String = ""

  @Volatile
  var wxPayAppId: String = ""

  @Volatile
  var wxPayMchId: String = ""

  /** 站点 CDN 地址，经 [resolvedHttpsCdnBase] 规范为 https 形式 */
  @Volatile
  var siteCdnUrl: String = ""

  /** 中插间隔未配置（不大于 0）时采用此默认（集） */
  const val DEFAULT_FEED_AD_INTERVAL = 10

  fun resolveSuggestMiddleAdInterval(): Int =
    suggestMiddleAdInterval.takeIf { it > 0 } ?: DEFAULT_FEED_AD_INTERVAL

  private const val DEFAULT_HTTPS_CDN_BASE = "https://test2.site.example"

  fun resolvedHttpsCdnBase(): String {
    val trimmed = siteCdnUrl.trim()
    val withScheme = when {
      trimmed.isBlank() -> DEFAULT_HTTPS_CDN_BASE
      trimmed.startsWith("//") -> "https:$trimmed"
      trimmed.startsWith("http://") -> "https://" + trimmed.removePrefix("http://")
      trimmed.startsWith("https://") -> trimmed
      else -> "https://$trimmed"
    }
    return withScheme.trimEnd('/')
  }
}
