/*
 * Builds the filter page content from the drama SDK in a single call. It waits for the service,
 * reads and cleans the category list, picks the category and loads up to PAGE_SIZE dramas, then
 * maps them to FilterDrama. Anything thrown inside runCatching, including the error call when the
 * SDK is not ready, becomes AppResult.Error, except cancellation.
 */
package bralatix.shequ.feature.search.filter.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.pangle.awaitDramaByCategory
import bralatix.shequ.core.pangle.awaitDramaCategoryList
import bralatix.shequ.core.pangle.awaitRecommendedDramas
import bralatix.shequ.feature.theater.toAbsoluteTheaterImageUrl
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException

/** 筛选页：分类（第一个为「全部」）、当前分类及该分类下的短剧。 */
data class FilterContent(
    val categories: List<String>,
    val selectedCategory: String,
    val dramas: List<FilterDrama>,
)

data class FilterDrama(
    val id: Long,
    val title: String,
    val coverImage: String?,
    val subtitle: String,
)

/**
 * 从短剧 SDK 取分类列表与分类下的短剧（每次 24 部）；「全部」取推荐短剧。SDK 未就绪或请求失败时返回错误。
 */
@Singleton
class RemoteFilterRepository @Inject constructor() {

    suspend fun fetchContent(category: String?): AppResult<FilterContent> = runCatching {
        val service = PangleSdkManager.awaitDramaService().getOrElse { error("短剧 SDK 尚未就绪: ${it.message}") }
        // Names are trimmed, blanks are dropped and repeats are removed after trimming, with ALL
        // always placed first.
        val categories = listOf(ALL) + service.awaitDramaCategoryList().map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        // A null category, or one not in the fetched list, falls back to ALL.
        val selected = category?.takeIf { it in categories } ?: ALL
        val dramas = if (selected == ALL) {
            service.awaitRecommendedDramas(page = 1, size = PAGE_SIZE)
        } else {
            service.awaitDramaByCategory(category = selected, order = 1, page = 1, total = PAGE_SIZE)
        }
        FilterContent(
            categories = categories,
            selectedCategory = selected,
            dramas = dramas.map { drama ->
                FilterDrama(
                    id = drama.id,
                    title = drama.title.orEmpty().ifBlank { "未命名短剧" },
                    coverImage = drama.coverImage.toAbsoluteTheaterImageUrl(),
                    subtitle = if (drama.total > 0) "全${drama.total}集" else "更新中",
                )
            },
        )
    }.fold(
        onSuccess = { AppResult.Success(it) },
        onFailure = {
            if (it is CancellationException) throw it
            AppResult.Error(it.message ?: "筛选结果加载失败", it)
        },
    )

    private companion object {
        const val ALL = "全部"
        const val PAGE_SIZE = 24
    }
}
