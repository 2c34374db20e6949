package bralatix.shequ.feature.auth.phone.data.local

import android.content.Context
import android.telephony.TelephonyManager

/**
 * Reads the SIM's own number and carrier on every call, so a permission granted later is seen.
 * Without the phone permissions the number reads as "".
 */
class LocalPhoneIdentityReader(context: Context) {
    private val telephonyManager = context.getSystemService(TelephonyManager::class.java)

    @Suppress("DEPRECATION")
    fun readPhoneNumber(): String =
        runCatching { telephonyManager?.line1Number }.getOrNull().orEmpty().filter(Char::isDigit).takeLast(11)

    fun readCarrierName(): String = runCatching { telephonyManager?.simOperatorName }.getOrNull().orEmpty()
}
