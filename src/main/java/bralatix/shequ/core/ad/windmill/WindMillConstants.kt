package bralatix.shequ.core.ad.windmill

object WindMillConstants {

    /**
     * Debug switch
     */
    val debugEnable: Boolean = false

    /**
     * App ID
     */
    val appId: String = "YOUR_WINDMILL_APP_ID"

    /**
     * Splash placement id
     */
    val splashPlacementId: String = "9752673649595406"

    /**
     * Splash placement id used only for the startup launcher flow.
     */
    val splashStartupPlacementId: String = "9752673649595406"

    /**
     * Splash placement id reserved for the "home visible -> interstitial ad" path.
     */
    val splashHomeInterstitialPlacementId: String = "9578879376455619"

    /**
     * index is ignored; every index gets the same placement id.
     */
    fun dailyWelfareAggregatedPlacementId(index: Int): String {
        return "4871211275218734"
    }

    val recommendDramaUnlockPlacementId: String = "7445584649937718"

    /**
     * taskIndex is ignored. Keys match case-sensitively, and any key other than the four listed
     * falls back to the evening id.
     */
    fun moneyBenefitRewardPlacementId(sessionKey: String, taskIndex: Int): String {
        return when (sessionKey) {
            "morning" -> "1583515171545873"
            "noon" -> "3136871797258119"
            "afternoon" -> "6628751467862420"
            "evening" -> "8424871165212519"
            else -> "8424871165212519"
        }
    }

    /**
     * const values are inlined into callers at compile time, so changing them needs the callers
     * recompiled.
     */
    const val MINI_GAME_PLACEMENT_ID: String = "8485382276868633"
    const val SIGN_IN_REWARD_PLACEMENT_ID: String = "3522476698826554"

    const val GROMORE_APP_ID: String = "YOUR_GROMORE_APP_ID"

    val supportMultiProcess: Boolean = true

    /**
     * 是否成年
     */
    val adult: Boolean = true

    /**
     * 个性化推荐开关
     */
    val personalizedAdvertisingOn: Boolean = true

    val wxOpenAppId: String = "".trim()
}
