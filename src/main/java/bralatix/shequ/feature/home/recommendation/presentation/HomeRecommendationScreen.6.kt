package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.HappyCommunityTabItem

@Composable
fun SelectedTabIndicator(
    scaleX: Float,
    scaleY: Float,
    modifier: Modifier = Modifier,
) {
    // Fit keeps the drawable's aspect ratio inside the 35 by 14 box, even when scaleX and scaleY
    // differ.
    Image(
        painter = painterResource(R.drawable.home_recommend_tab_indicator),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = modifier
            .width(pxX(35f, scaleX))
            .height(pxY(14f, scaleY)),
    )
}

fun buildSelectedHomeTabItems(): List<HappyCommunityTabItem> {
    // Only the first item is selected, and it alone uses a selected drawable. Moving the selection
    // means changing both the flag and the icon.
    return listOf(
        HappyCommunityTabItem(
            label = "首页",
            iconRes = R.drawable.home_tab_home_selected,
            isSelected = true,
            iconWidth = 22.dp,
            iconHeight = 22.dp,
        ),
        HappyCommunityTabItem(
            label = "剧场",
            iconRes = R.drawable.home_tab_theater_unselected,
            iconWidth = 22.dp,
            iconHeight = 22.dp,
        ),
        HappyCommunityTabItem(
            label = "赚钱",
            iconRes = R.drawable.home_tab_money_unselected,
            iconWidth = 22.dp,
            iconHeight = 22.dp,
        ),
        HappyCommunityTabItem(
            label = "我的",
            iconRes = R.drawable.home_tab_profile_unselected,
            iconWidth = 22.dp,
            iconHeight = 22.dp,
        ),
    )
}

@Composable
private fun RecommendationBottomMask(
    scaleX: Float,
    scaleY: Float,
    modifier: Modifier = Modifier,
) {
    // The gradient keeps one dark color and raises only its alpha: 0x26 is about 15%, 0xA8 about
    // 66% and 0xD9 about 85%. The top stays fully transparent, so content shows through above and
    // darkens toward the bottom.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(pxY(142f, scaleY))
            .background(
                brush = Brush.verticalGradient(
                    colorStops = arrayOf(
                        0.00f to Color.Transparent,
                        0.34f to Color(0x260F1116),
                        0.72f to Color(0xA80F1116),
                        1.00f to Color(0xD90F1116),
                    ),
                ),
            ),
    ) {}
}
