/*
 * Pairs a quick-action label with an optional icon resource id, which is null unless given.
 */
package bralatix.shequ.feature.search.result.domain.model

data class SearchTopAction(
    val label: String,
    val iconRes: Int? = null,
)
