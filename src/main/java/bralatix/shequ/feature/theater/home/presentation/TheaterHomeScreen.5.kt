/*
 * Renders theater cards as a two-column grid: the list is split into pairs, each pair becomes a
 * row of equally weighted cards, and a click on a card reports its shortplayId through
 * onCardClick.
 */
package bralatix.shequ.feature.theater.home.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.theater.home.domain.model.TheaterCard

// Lays out theater cards in rows of two; a lone last card gets an empty slot beside it.
@Composable
private fun TheaterCardGrid(
    items: List<TheaterCard>,
    scaleWidth: Float,
    scaleHeight: Float,
    textScale: Float,
    onCardClick: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Side padding and row gaps use fixed values passed through pxX and pxY with the scale
    // factors.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = pxX(15.0f, scaleWidth)
            ),
        verticalArrangement = Arrangement.spacedBy(
            pxY(28.0f, scaleHeight)
        ),
        horizontalAlignment = Alignment.Start
    ) {
        // chunked(2) gives pairs plus a final single when the count is odd, so five cards make
        // three rows, the last holding one card. An empty list draws no rows.
        items.chunked(2).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    pxX(10.0f, scaleWidth)
                ),
                verticalAlignment = Alignment.Top
            ) {
                rowItems.forEach { item ->
                    TheaterCardItem(
                        item,
                        scaleWidth,
                        scaleHeight,
                        textScale,
                        { onCardClick(item.shortplayId) },
                        Modifier.weight(1f)
                    )
                }
                // The weighted filler keeps a lone card at half the row width, matching the cards
                // in full rows.
                if (rowItems.size == 1) {
                    Box(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
