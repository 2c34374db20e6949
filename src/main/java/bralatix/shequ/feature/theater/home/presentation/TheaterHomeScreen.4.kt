/*
 * Draws a horizontally scrolling row with a filter entry (icon plus label) in front of one text
 * tab per category. Taps only report upward: the filter click goes to onFilterClick and a tab tap
 * passes its category id to onCategorySelected, while the caller owns which id is selected.
 * Spacing and icon size go through pxX and pxY with scaleX and scaleY, and font sizes go through
 * scaled with fontScale.
 */
package bralatix.shequ.feature.theater.home.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import bralatix.shequ.feature.theater.home.domain.model.TheaterCategory

// Part of the theater home screen: the horizontally scrolling row of category tabs
// with the filter entry in front of them.
@Composable
private fun TheaterCategoryTabs(
    list: List<TheaterCategory>,
    selectedId: String,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onCategorySelected: (String) -> Unit,
    onFilterClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The scroll modifier sits on the outer row, so the filter entry scrolls away together with
    // the tabs instead of staying pinned.
    Row(
        modifier = modifier.horizontalScroll(rememberScrollState()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and the label share one click target, and its end padding gives the same gap
        // before the first tab that each tab leaves after itself.
        Row(
            modifier = Modifier
                .padding(end = pxX(20f, scaleX))
                .noRippleClickable(onClick = onFilterClick),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.theater_home_filter_icon),
                contentDescription = null,
                modifier = Modifier.size(pxX(18f, scaleX), pxY(18f, scaleY))
            )
            Text(
                text = "筛选",
                modifier = Modifier.padding(start = pxX(6f, scaleX)),
                style = TextStyle(
                    fontSize = scaled(14.sp, fontScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = scaled(14.sp, fontScale)
                ),
                color = Color.White.copy(alpha = 0.7f)
            )
        }
        // An empty list shows only the filter entry. If no id equals selectedId, no tab is active,
        // and categories with duplicate ids would all show as active.
        list.forEachIndexed { index, category ->
            val active = category.id == selectedId
            // The active tab's text grows from 14 to 18 sp with a matching line height, so the tab
            // gets wider and the tabs after it shift.
            Text(
                text = category.name,
                modifier = Modifier
                    .padding(end = pxX(20f, scaleX))
                    .noRippleClickable {
                        // Only the id is reported here, so the highlight moves only when the
                        // caller passes a new selectedId.
                        onCategorySelected(category.id)
                    },
                style = TextStyle(
                    fontSize = scaled(if (active) 18.sp else 14.sp, fontScale),
                    fontWeight = FontWeight.Bold,
                    lineHeight = scaled(if (active) 18.sp else 14.sp, fontScale)
                ),
                color = when {
                    active -> Color.White
                    // The active check comes first, so the last tab is dimmed only when it is not
                    // selected. For example, with three categories and the second selected, the
                    // third is drawn at alpha 0.35.
                    index == list.lastIndex -> Color.White.copy(alpha = 0.35f)
                    else -> Color.White.copy(alpha = 0.7f)
                }
            )
        }
    }
}
