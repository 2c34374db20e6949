package bralatix.shequ.feature.home.comment.domain.model

/** 评论面板：标题（含条数）、输入框提示与评论列表。 */
data class CommentSheetContent(
    val title: String,
    val inputHint: String,
    val comments: List<CommentItem>,
)

/** 一条评论及其回复；[avatarRes] 为本地头像图。 */
data class CommentItem(
    val id: Long,
    val author: String,
    val avatarRes: Int,
    val text: String,
    val timeText: String,
    val likeCount: Int,
    val liked: Boolean = false,
    val replies: List<CommentItem> = emptyList(),
)
