/*
 * Defines how the favourites dialog content is fetched and toggled, with an in-memory
 * implementation keyed on the drama id currently held in `SelectedContentStore`. Both calls return
 * `AppResult.Error` when no drama is selected. Toggling ends by calling `fetchContent`, so the
 * returned texts match the new membership.
 */
package bralatix.shequ.feature.home.favorite.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.feature.home.favorite.domain.model.AddToFavoritesContent
import javax.inject.Inject

interface AddToFavoritesRepository {
    suspend fun fetchContent(): AppResult<AddToFavoritesContent>

    /** 把当前选中的短剧加入收藏（已加入则移出），返回更新后的内容。 */
    suspend fun toggleFavorite(): AppResult<AddToFavoritesContent>
}

/**
 * 收藏保存在内存中（DI 以单例绑定，整个进程内有效）。没有选中短剧时返回错误。
 */
class FakeAddToFavoritesRepository @Inject constructor() : AddToFavoritesRepository {
    private val favorites = mutableSetOf<Long>()

    override suspend fun fetchContent(): AppResult<AddToFavoritesContent> {
        val dramaId = SelectedContentStore.selectedDrama.value?.dramaId ?: return AppResult.Error("未选择短剧")
        // Membership picks one of two text sets, e.g. with id 7 in the set the title is "已收藏" and
        // the confirm text is "取消收藏".
        val added = dramaId in favorites
        return AppResult.Success(
            AddToFavoritesContent(
                title = if (added) "已收藏" else "加入收藏",
                message = if (added) "该短剧已在你的收藏中，可在「我的-收藏」查看。" else "收藏后可在「我的-收藏」中快速找到这部短剧。",
                confirmText = if (added) "取消收藏" else "加入收藏",
                dismissText = "关闭",
                dramaId = dramaId,
                isAdded = added,
            ),
        )
    }

    override suspend fun toggleFavorite(): AppResult<AddToFavoritesContent> {
        val dramaId = SelectedContentStore.selectedDrama.value?.dramaId ?: return AppResult.Error("未选择短剧")
        // `add` returns false when the id is already present, and the id is then removed. With set
        // {7}, a toggle of 7 gives {}, and the next toggle gives {7}.
        if (!favorites.add(dramaId)) favorites.remove(dramaId)
        return fetchContent()
    }
}
