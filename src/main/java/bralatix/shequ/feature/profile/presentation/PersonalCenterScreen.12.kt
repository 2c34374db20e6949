package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bralatix.shequ.core.content.ProfileInteractionCard
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

// Profile history block: a row of tabs, the first three cards side by side, the rest in a
// horizontally scrolling row, and a small indicator bar below.
@Composable
private fun HistorySection(
    tab: ProfileHistoryTab,
    list: List<ProfileInteractionCard>,
    onTabClick: (ProfileHistoryTab) -> Unit,
    onCardClick: (ProfileInteractionCard) -> Unit,
    widthScale: Float,
    heightScale: Float,
    fontScale: Float
) {
    // Splits the list with no overlap. take(3) returns fewer items when the list is shorter, and
    // drop(3) then returns empty. For example, 5 cards give 3 top cards and 2 extra cards.
    val topCards = list.take(3)
    val extraCards = list.drop(3)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(pxX(8f, widthScale)))
            .background(Color(0x8023252B))
            .padding(horizontal = pxX(15f, widthScale), vertical = pxY(15f, heightScale)),
        verticalArrangement = Arrangement.spacedBy(pxY(16f, heightScale)),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(pxX(20f, widthScale)),
            verticalAlignment = Alignment.Top
        ) {
            // All entries are drawn in declaration order. A click reports its entry even when it
            // is already the selected tab.
            ProfileHistoryTab.entries.forEach { item ->
                HistoryTab(
                    title = item.title,
                    selected = item == tab,
                    fontScale = fontScale
                ) {
                    onTabClick(item)
                }
            }
        }

        // An empty list shows only the placeholder. The card rows and the indicator bar below
        // appear only when there is at least one card.
        if (list.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = pxY(26f, heightScale)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "暂无${tab.title}记录",
                    color = Color(0xFF7E838F),
                    style = TextStyle(fontSize = 12.sp.scaled(fontScale), fontWeight = FontWeight.Medium)
                )
            }
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(pxX(8f, widthScale)),
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) shares the row width equally among however many top cards exist. A
                // single card therefore fills the whole width.
                topCards.forEachIndexed { index, card ->
                    HistoryPosterCard(
                        tagLabel = card.tagLabel,
                        title = card.title,
                        coverImage = card.coverImage,
                        gradient = historyCardGradient(index, compact = false),
                        widthScale = widthScale,
                        heightScale = heightScale,
                        fontScale = fontScale,
                        compact = false,
                        onClick = { onCardClick(card) },
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            // With three or fewer cards this row is left out entirely, so the column adds no extra
            // spacedBy gap for it.
            if (extraCards.isNotEmpty()) {
                // rememberScrollState keeps the scroll offset across recompositions of this
                // section.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(pxX(8f, widthScale)),
                    verticalAlignment = Alignment.Top
                ) {
                    // Indices restart at 0 here, so the fourth card overall gets
                    // historyCardGradient(0, compact = true).
                    extraCards.forEachIndexed { index, card ->
                        HistoryPosterCard(
                            tagLabel = card.tagLabel,
                            title = card.title,
                            coverImage = card.coverImage,
                            gradient = historyCardGradient(index, compact = true),
                            widthScale = widthScale,
                            heightScale = heightScale,
                            fontScale = fontScale,
                            compact = true,
                            onClick = { onCardClick(card) },
                            modifier = Modifier.width(pxX(104f, widthScale))
                        )
                    }
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = pxY(2f, heightScale)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The 999.dp radius exceeds half the bar's height, so the ends come out fully
                // rounded at any scale.
                Box(
                    modifier = Modifier
                        .size(pxX(35f, widthScale), pxY(3f, heightScale))
                        .clip(RoundedCornerShape(999.dp))
                        .background(Color.White.copy(alpha = 0.76f))
                )
            }
        }
    }
}
