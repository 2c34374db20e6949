/*
 * Builds a card from a list item, with a placeholder title from drama and episode and no cover.
 */
package bralatix.shequ.feature.profile.presentation.favor

import bralatix.shequ.feature.playlet.data.repository.InteractionListItem

internal fun InteractionListItem.toCard() = FavorContentCard(
    dramaId = dramaId,
    episode = episode,
    title = "热剧 $dramaId - 第${episode}集",
    coverImage = null
)
