/*
 * Groups the app's runtime permissions by feature, picks the storage set by the device's API
 * level, and wraps the AndroidX check and request calls. Callers fetch a group through a getter,
 * test it with hasAllPermissions, and pass it to requestPermissions with that group's request code
 * when anything is missing. The lists are built once, when the object is first used, and never
 * change after that.
 */
package bralatix.shequ.core.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * 权限管理工具类，用于集中管理应用所需的各种运行时权限
 * 内部按功能分组存放权限列表
 */
object PermissionManager {

    // 存储相关权限
    private val STORAGE_PERMISSIONS = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        // On API 33 and up, only image read access is requested.
        listOf(Manifest.permission.READ_MEDIA_IMAGES)
    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        // On API 29 to 32, read access alone is requested.
        listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    } else {
        // Below API 29, both read and write access are requested.
        listOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    // 位置相关权限
    private val LOCATION_PERMISSIONS = listOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    // 相机权限
    private val CAMERA_PERMISSIONS = listOf(
        Manifest.permission.CAMERA
    )

    // 电话相关权限（当前无需求）
    private val PHONE_PERMISSIONS = emptyList<String>()

    // 广告相关权限（当前无需求）
    private val AD_PERMISSIONS = emptyList<String>()

    // 权限请求代码常量
    const val REQUEST_CODE_STORAGE_PERMISSIONS = 1003
    /**
     * Each group has its own code, so a result callback can tell which group a reply belongs to.
     */
    const val REQUEST_CODE_LOCATION_PERMISSIONS = 1002
    const val REQUEST_CODE_CAMERA_PERMISSIONS = 1005
    const val REQUEST_CODE_PHONE_PERMISSIONS = 1004
    const val REQUEST_CODE_AD_PERMISSIONS = 1001 // 广告权限请求代码

    /**
     * 检查指定权限是否已授予
     */
    fun hasPermission(activity: Activity, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 检查多个权限是否已全部授予
     */
    fun hasAllPermissions(activity: Activity, permissions: List<String>): Boolean {
        // Empty groups, such as the phone and ad lists, count as fully granted.
        if (permissions.isEmpty()) return true

        // Stops at the first missing permission; for example, fine location granted but coarse
        // denied gives false.
        for (permission in permissions) {
            if (!hasPermission(activity, permission)) {
                return false
            }
        }
        return true
    }

    /**
     * 请求指定权限
     */
    fun requestPermissions(
        activity: Activity,
        permissions: List<String>,
        requestCode: Int
    ) {
        // The AndroidX call takes an array, so the list is converted with toTypedArray.
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestCode)
    }

    /**
     * 获取位置权限列表
     */
    fun getLocationPermissions(): List<String> {
        return LOCATION_PERMISSIONS
    }

    /**
     * 获取存储权限列表
     */
    fun getStoragePermissions(): List<String> {
        return STORAGE_PERMISSIONS
    }

    /**
     * 获取电话权限列表
     */
    fun getPhonePermissions(): List<String> {
        return PHONE_PERMISSIONS
    }

    /**
     * 获取广告权限列表
     */
    fun getAdPermissions(): List<String> {
        return AD_PERMISSIONS
    }

    /**
     * 获取相机权限列表
     */
    fun getCameraPermissions(): List<String> {
        return CAMERA_PERMISSIONS
    }
}
