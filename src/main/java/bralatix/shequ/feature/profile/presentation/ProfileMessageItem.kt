/*
 * One row of the profile message list, built by ProfileMessageListViewModel from a fetched news
 * entry.
 */
package bralatix.shequ.feature.profile.presentation

data class ProfileMessageItem(
    val id: Long,
    val category: String,
    val title: String,
    val summary: String,
    val publishTime: String,
)
