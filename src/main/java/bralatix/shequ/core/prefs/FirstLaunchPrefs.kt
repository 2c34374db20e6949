package bralatix.shequ.core.prefs

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * First-launch flags kept in the "first_launch" preferences file: whether the user has agreed to
 * the privacy policy. The flag survives restarts and is never cleared by logout.
 */
@Singleton
class FirstLaunchPrefs @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun hasAgreedToPrivacyPolicy(): Boolean = prefs.getBoolean(KEY_PRIVACY_AGREED, false)

    fun setPrivacyPolicyAgreed() {
        prefs.edit().putBoolean(KEY_PRIVACY_AGREED, true).apply()
    }

    private companion object {
        const val PREFS_NAME = "first_launch"
        const val KEY_PRIVACY_AGREED = "privacy_policy_agreed"
    }
}
