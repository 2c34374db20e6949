package bralatix.shequ.core.ad.windmill

import android.content.pm.PackageInfo
import android.location.Location
import com.windmill.sdk.WMCustomController

/**
 * Every permission check except OAID returns false, and each getter returns an empty value, so
 * this controller hands the SDK no device identifier besides OAID.
 */
fun createPrivacySafeWindMillController(): WMCustomController {
    return object : WMCustomController() {

        override fun isCanUsePhoneState(): Boolean = false
        override fun getDevImei(): String = ""

        override fun isCanUseWifiState(): Boolean = false
        override fun getMacAddress(): String = ""

        override fun isCanUseWriteExternal(): Boolean = false

        override fun getAndroidId(): String = ""
        override fun isCanUseAndroidId(): Boolean = false

        override fun isCanUseLocation(): Boolean = false
        override fun getLocation(): Location? = null

        override fun isCanUseAppList(): Boolean = false
        override fun getInstalledPackages(): List<PackageInfo> = arrayListOf()

        override fun isCanUseMacAddress(): Boolean = false
        override fun isCanUsePermissionRecordAudio(): Boolean = false
        /**
         * OAID is the only identifier this controller allows.
         */
        override fun isCanUseOaid(): Boolean = true
    }
}
