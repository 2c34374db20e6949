package bralatix.shequ.feature.article.list.domain.model

/** 资讯页顶部的分类 Tab。 */
data class ArticleCategory(
    val label: String,
    val isSelected: Boolean = false,
)
