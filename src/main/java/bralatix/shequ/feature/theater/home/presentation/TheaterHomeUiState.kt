package bralatix.shequ.feature.theater.home.presentation

import bralatix.shequ.feature.theater.home.domain.model.TheaterHomeContent

/**
 * @description 小剧场主页 UI 状态。
 * 输入：首屏加载、刷新、剧场内容和错误文案。
 * 输出：供 Compose 层渲染使用。
 */
data class TheaterHomeUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val content: TheaterHomeContent? = null,
    val errorMessage: String? = null
)
