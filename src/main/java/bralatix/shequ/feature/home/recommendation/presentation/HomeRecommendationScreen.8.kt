package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import bralatix.shequ.R

// Recommendation hot-board badge and inline rank pill composables,
// which draw small rounded labels scaled by the supplied factors.
@Composable
fun RecommendationHotBoardBadge(
    rankingLabel: String,
    rank: Int,
    heatLabel: String,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    modifier: Modifier = Modifier,
) {
    // Clip comes before background so the green fill follows the rounded corners. Padding comes
    // after it, so the padded edges are also green.
    Row(
        modifier = modifier
            .height(pxY(20f, scaleY))
            .clip(RoundedCornerShape(pxX(2f, scaleX)))
            .background(Color(0xFF26B320))
            .padding(horizontal = pxX(6f, scaleX)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both sides use pxX with scaleX, so the icon stays square.
        Image(
            painter = painterResource(R.drawable.home_recommend_hot),
            contentDescription = null,
            modifier = Modifier.size(pxX(12f, scaleX)),
        )
        // Only the label "热播榜" gets the rank appended, so rank 3 reads "热播榜 No.3"; any other label
        // is shown as given and rank is ignored.
        Text(
            text = if (rankingLabel == "热播榜") "热播榜 No.$rank" else rankingLabel,
            modifier = Modifier.padding(start = pxX(4f, scaleX)),
            color = Color.White,
            style = TextStyle(
                fontSize = 10.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 10.sp.scaled(fontScale),
            ),
        )
        // Padding comes before width, so the 5 on each side sits outside the 1-wide, 8-tall
        // divider line.
        Box(
            modifier = Modifier
                .padding(start = pxX(5f, scaleX), end = pxX(5f, scaleX))
                .width(pxX(1f, scaleX))
                .height(pxY(8f, scaleY))
                .background(Color(0x4DD9D9D9)),
        )
        Text(
            text = heatLabel,
            color = Color.White,
            style = TextStyle(
                fontSize = 10.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 10.sp.scaled(fontScale),
            ),
        )
        // Padding comes before size, giving a 3 gap and then an 8 by 8 icon.
        Image(
            painter = painterResource(R.drawable.home_recommend_arrow_small),
            contentDescription = null,
            modifier = Modifier
                .padding(start = pxX(3f, scaleX))
                .size(pxX(8f, scaleX)),
        )
    }
}

/**
 * Only four labels render. An unknown label returns before any layout, so the caller's modifier is
 * never applied and the pill takes no space.
 */
@Composable
fun InlineRankPill(
    label: String,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    modifier: Modifier = Modifier,
) {
    // Unknown labels draw nothing.
    val (pillWidth, color) = when (label) {
        "新剧" -> pxX(28f, scaleX) to Color(0xFF28C76F)
        "热剧" -> pxX(28f, scaleX) to Color(0xFFF94B9B)
        "爆剧" -> pxX(28f, scaleX) to Color(0xFFFF6F3D)
        "首发" -> pxX(48f, scaleX) to Color(0xFF2FC6FF)
        else -> return
    }
    Box(
        modifier = modifier
            .width(pillWidth)
            .height(pxY(18f, scaleY))
            .clip(RoundedCornerShape(pxX(2f, scaleX)))
            .background(color),
        contentAlignment = Alignment.Center,
    ) {
        // Font padding is turned off so the text sits centred in the 18-tall pill.
        Text(
            text = label,
            color = Color.White,
            style = TextStyle(
                fontSize = 10.sp.scaled(fontScale),
                fontWeight = FontWeight.Bold,
                lineHeight = 10.sp.scaled(fontScale),
                platformStyle = PlatformTextStyle(includeFontPadding = false),
            ),
        )
    }
}
