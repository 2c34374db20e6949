package bralatix.shequ.core.ad.windmill.sigmob

import android.content.Context
import bralatix.shequ.core.ad.windmill.WindMillSdkManager

/**
 * App configuration for Sigmob SDK integration.
 */
object Config {

    /**
     * Whether to show the onboarding page.
     */
    @Volatile
    var showOnboardingPage: Boolean = false

    /**
     * Get current user ID from auth session, or "0" when none is stored.
     */
    fun currentUserId(context: Context? = WindMillSdkManager.applicationContextOrNull()): String {
        // A null context, a missing key or a whitespace-only id all end up as an empty string
        // here.
        val resolved = context?.getSharedPreferences(authPrefsName, Context.MODE_PRIVATE)
            ?.getString(authUserIdKey, "")
            ?.trim()
            .orEmpty()
        // "0" stands for no stored user, so callers cannot tell it apart from a user whose id is
        // actually "0".
        return resolved.ifBlank { "0" }
    }

    private const val authPrefsName = "auth_session"
    private const val authUserIdKey = "user_id"
}
