/*
 * Defines two comment repository contracts and their in-memory fakes, both backed by the single
 * FakeCommentStore object. The editor fake checks and adds comments, and the expanded fake toggles
 * likes. After each change they rebuild a full CommentSheetContent from the store, so callers
 * always receive the whole updated sheet rather than a delta. Because the store is shared, a
 * comment posted through one fake appears in the other's results.
 */
package bralatix.shequ.feature.home.comment.data

import bralatix.shequ.R
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.comment.domain.model.CommentItem
import bralatix.shequ.feature.home.comment.domain.model.CommentSheetContent
import javax.inject.Inject

/** 评论列表（收起态）与评论编辑共用：读取评论、发表评论。 */
interface CommentEditorRepository {
    suspend fun fetchContent(): AppResult<CommentSheetContent>

    /** 发表一条评论；空白内容返回错误。 */
    suspend fun submitComment(text: String): AppResult<CommentSheetContent>
}

/** 评论列表（展开态，含回复）：读取评论、点赞/取消点赞。 */
interface CommentListExpandedRepository {
    suspend fun fetchContent(): AppResult<CommentSheetContent>

    suspend fun toggleLike(commentId: Long): AppResult<CommentSheetContent>
}

/**
 * 评论保存在内存里；两个 Fake 仓库共用这一份，所以发表的评论在展开列表里也能看到。
 */
internal object FakeCommentStore {
    /**
     * New ids start at 100, above the seed ids 1, 2 and 11, and rise by one per added comment.
     */
    private var nextId = 100L
    /**
     * The setter is private, so only add and toggleLike replace this list, and they do so by
     * assigning new lists, not by mutating.
     */
    var comments: List<CommentItem> = listOf(
        CommentItem(
            id = 1L, author = "追剧小能手", avatarRes = R.drawable.home_comment_avatar_primary,
            text = "剧情反转太精彩了，一口气看到最新一集！", timeText = "2小时前", likeCount = 128,
            replies = listOf(
                CommentItem(id = 11L, author = "夜猫子", avatarRes = R.drawable.home_comment_avatar_reply, text = "同感，坐等更新", timeText = "1小时前", likeCount = 6),
            ),
        ),
        CommentItem(id = 2L, author = "今天也要开心", avatarRes = R.drawable.home_comment_avatar_secondary, text = "男主演技在线，配乐也好听。", timeText = "5小时前", likeCount = 36),
    )
        private set

    /**
     * The count covers top-level comments plus their direct replies. With the seed data that is
     * (1+1)+(1+0), giving "3条评论".
     */
    fun content() = CommentSheetContent(
        title = "${comments.sumOf { 1 + it.replies.size }}条评论",
        inputHint = "说点什么吧～",
        comments = comments,
    )

    fun add(text: String) {
        // Post-increment gives the first posted comment id 100 and the next 101.
        val item = CommentItem(id = nextId++, author = "我", avatarRes = R.drawable.home_comment_avatar_primary, text = text, timeText = "刚刚", likeCount = 0)
        // Prepending keeps the newest comment first.
        comments = listOf(item) + comments
    }

    fun toggleLike(id: Long): Boolean {
        var found = false
        // In this local extension, this.id is the item's id and the bare id is the parameter. It
        // recurses into replies, so reply 11 can be liked too.
        fun CommentItem.flip(): CommentItem = if (this.id == id) {
            found = true
            // liked here is read from the old item. For example, unliked with 128 becomes liked
            // with 129, and toggling again gives unliked with 128.
            copy(liked = !liked, likeCount = likeCount + if (liked) -1 else 1)
        } else {
            copy(replies = replies.map { it.flip() })
        }
        // The whole tree is rebuilt even when nothing matches, and found tells the caller whether
        // any item flipped.
        comments = comments.map { it.flip() }
        return found
    }
}

class FakeCommentEditorRepository @Inject constructor() : CommentEditorRepository {
    override suspend fun fetchContent(): AppResult<CommentSheetContent> = AppResult.Success(FakeCommentStore.content())

    override suspend fun submitComment(text: String): AppResult<CommentSheetContent> {
        // The blank check runs before trimming, so "  hi " passes and is stored as "hi".
        if (text.isBlank()) return AppResult.Error("评论内容不能为空")
        FakeCommentStore.add(text.trim())
        // Returns a fresh snapshot with the new comment at the top.
        return fetchContent()
    }
}

class FakeCommentListExpandedRepository @Inject constructor() : CommentListExpandedRepository {
    override suspend fun fetchContent(): AppResult<CommentSheetContent> = AppResult.Success(FakeCommentStore.content())

    /**
     * An unknown id yields an Error and no item changes.
     */
    override suspend fun toggleLike(commentId: Long): AppResult<CommentSheetContent> =
        if (FakeCommentStore.toggleLike(commentId)) fetchContent() else AppResult.Error("评论不存在")
}
