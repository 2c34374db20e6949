package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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

// A tappable service entry: an icon above a label.
@Composable
private fun ServiceItem(
    label: String,
    icon: Int,
    width: Float,
    height: Float,
    fontScale: Float,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .width(96f.pxX(width))
            .noRippleClickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both sides use pxX, so the icon stays square at any aspect ratio.
        Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(28f.pxX(width)))
        Text(
            label,
            color = Color(0xFF7E838F),
            style = TextStyle(fontSize = 11.sp.scaled(fontScale)),
            modifier = Modifier.padding(top = 8f.pxY(height)),
        )
    }
}

// The community level badge: a translucent circle with a "19:27" label, and the level icon with its caption.
@Composable
private fun CommunityLevelOrb(width: Float, height: Float, fontScale: Float) {
    Box(Modifier.fillMaxWidth().height(108f.pxY(height)), contentAlignment = Alignment.TopStart) {
        // The negative offset moves the circle up and left without changing layout, and Box does
        // not clip, so it overhangs the 108-tall area. Both sides use pxX, which keeps it round.
        Box(
            modifier = Modifier
                .offset((-58f).pxX(width), (-28f).pxY(height))
                .size(192f.pxX(width))
                .clip(CircleShape)
                .background(Color(0x802FC6FF)),
        ) {
            // Padding plus the circle's offset places the label at about x 28 (86 − 58), y 54 (82
            // − 28) from the outer box's top-left.
            Text(
                "19:27",
                color = Color.White,
                style = TextStyle(fontSize = 14.sp.scaled(fontScale), fontWeight = FontWeight.Medium),
                modifier = Modifier.padding(start = 86f.pxX(width), top = 82f.pxY(height)),
            )
        }
        // Declared after the circle, so it draws on top of it.
        Row(
            modifier = Modifier.align(Alignment.BottomStart).padding(start = 72f.pxX(width)),
            verticalAlignment = Alignment.Bottom,
        ) {
            Image(
                painterResource(R.drawable.profile_community_level_exact),
                null,
                modifier = Modifier.size(52f.pxX(width)),
            )
            // Bottom padding lifts the caption 10 units above the icon's bottom edge, because the
            // Row aligns children to the bottom.
            Text(
                "社区级别:",
                color = Color.White,
                style = TextStyle(fontSize = 12.sp.scaled(fontScale)),
                modifier = Modifier.padding(start = 12f.pxX(width), bottom = 10f.pxY(height)),
            )
        }
    }
}
