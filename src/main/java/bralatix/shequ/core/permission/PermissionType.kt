/*
 * Maps each permission group to its rationale dialog title and message and, through
 * PermissionManager, to the Android permission names requested for it.
 */
package bralatix.shequ.core.permission

/**
 * 运行时权限分组，每组对应 [PermissionManager] 中的一组权限，并带有申请前说明弹窗的文案。
 */
enum class PermissionType(val title: String, val message: String) {
    AD("广告权限说明", "观看激励视频需要加载广告内容，请允许相关权限以便正常展示广告并发放奖励。"),
    CAMERA("相机权限说明", "扫一扫需要使用相机识别二维码，请允许欢乐社区使用相机。"),
    STORAGE("存储权限说明", "需要读取相册中的图片，请允许欢乐社区访问相册。"),
    LOCATION("位置权限说明", "需要获取您的大致位置，用于推荐本地内容。"),
    PHONE("电话权限说明", "需要读取本机号码，用于一键登录。");

    /** 该分组在 [PermissionManager] 中的权限列表；空列表表示无需申请。 */
    fun permissions(): List<String> = when (this) {
        // An empty list from any getter makes that group count as already granted.
        AD -> PermissionManager.getAdPermissions()
        CAMERA -> PermissionManager.getCameraPermissions()
        STORAGE -> PermissionManager.getStoragePermissions()
        LOCATION -> PermissionManager.getLocationPermissions()
        PHONE -> PermissionManager.getPhonePermissions()
    }
}
