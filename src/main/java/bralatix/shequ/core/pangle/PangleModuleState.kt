package bralatix.shequ.core.pangle

/** 单个穿山甲模块（广告 / 短剧）的就绪状态与说明文字。 */
data class PangleModuleState(
    val ready: Boolean = false,
    val message: String = "",
)
