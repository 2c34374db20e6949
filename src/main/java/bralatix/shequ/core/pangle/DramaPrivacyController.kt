package bralatix.shequ.core.pangle

import com.bytedance.sdk.djx.DJXPrivacyController

/** 交给短剧 SDK 的隐私控制器；沿用 SDK 默认的隐私设置。 */
class DramaPrivacyController : DJXPrivacyController()
