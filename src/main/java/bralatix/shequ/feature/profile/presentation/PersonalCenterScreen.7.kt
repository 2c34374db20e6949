package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY

@Composable
private fun ProfileAvatar(
    scaleX: Float,
    scaleY: Float,
    imageUrl: String,
    onClick: () -> Unit = {},
) {
    Box(
        modifier = Modifier
            .size(pxX(52f, scaleX))
            .clip(CircleShape)
            .background(Color(0xFF26B320))
            .border(2.dp, Color.White.copy(alpha = 0.12f), CircleShape)
            .noRippleClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Whitespace-only URLs count as missing, so they show the placeholder silhouette instead
        // of an image load.
        if (imageUrl.isNotBlank()) {
            // matchParentSize fills the 52-unit circle without adding to the Box's size; Crop
            // covers it fully and the parent clip rounds the corners.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            // Placeholder silhouette: a head above rounded shoulders.
            Box(
                modifier = Modifier
                    .offset(y = pxY(-6f, scaleY))
                    .size(pxX(14f, scaleX))
                    .clip(CircleShape)
                    .background(Color.White),
            )
            // Both shapes are centered by the parent, so the offsets put the head 6 units above
            // center and the shoulders 10 below. The 999.dp radius is clamped to half the height,
            // giving a fully rounded top.
            Box(
                modifier = Modifier
                    .offset(y = pxY(10f, scaleY))
                    .size(width = pxX(24f, scaleX), height = pxY(14f, scaleY))
                    .clip(RoundedCornerShape(topStart = 999.dp, topEnd = 999.dp, bottomStart = 8.dp, bottomEnd = 8.dp))
                    .background(Color.White),
            )
        }
    }
}

@Composable
private fun HeaderCircleButton(
    iconRes: Int,
    scaleX: Float,
    scaleY: Float,
    startPadding: Float = 0f,
    endPadding: Float = 0f,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier.padding(
            start = pxX(startPadding, scaleX),
            top = pxY(18f, scaleY),
            end = pxX(endPadding, scaleX),
        ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Only the 20-unit icon is clickable; the surrounding padding does not respond to taps.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(pxX(20f, scaleX))
                .noRippleClickable(onClick = onClick),
        )
    }
}
