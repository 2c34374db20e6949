package bralatix.shequ.core.content

/** 当前选中的短剧及起播集数（从 1 开始）。 */
data class SelectedDramaContent(
    val dramaId: Long,
    val startEpisode: Int,
)

/** 当前选中的文章。 */
data class SelectedArticleContent(
    val articleId: Int,
)
