/*
 * Compile-time string constants for the app, site and ad code IDs plus the settings asset file
 * name, inlined at each use.
 */
package bralatix.shequ.core.pangle

/** 穿山甲后台 ID。 */
object PangleConstants {
    const val appId = "YOUR_APP_ID"
    const val siteId = "YOUR_SITE_ID"
    const val rewardCodeId = "YOUR_REWARD_CODE_ID"
    const val bannerCodeId = "YOUR_BANNER_CODE_ID"
    const val feedCodeId = "YOUR_FEED_CODE_ID"
    const val sdkSettingsAsset = "SDK_Setting_YOUR_SITE_ID.json"
}
