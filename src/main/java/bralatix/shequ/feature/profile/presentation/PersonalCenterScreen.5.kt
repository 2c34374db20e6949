package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

/**
 * Renders one community badge in one of three ways. A remote image wins whenever its URL is
 * non-blank. Otherwise the badge type picks plain text or a coloured pill.
 */
@Composable
private fun CommunityBadgeChip(
    badge: ProfileCommunityBadge,
    modifier: Modifier = Modifier,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
) {
    if (badge.imageUrl.isNotBlank()) {
        // Only the height is fixed, and ContentScale.Fit keeps the image's aspect ratio. A blank
        // label falls back to the fixed description so the image always has one.
        AsyncImage(
            model = badge.imageUrl,
            contentDescription = badge.label.ifBlank {
                "\u793e\u533a\u7b49\u7ea7"
            },
            modifier = modifier.height(
                pxY(18f, scaleY),
            ),
            contentScale = ContentScale.Fit,
        )
        return
    }

    // Normal badges get no container, icon or padding: just bold white text at a larger size than
    // the pill label.
    if (badge.type == ProfileCommunityBadgeType.Normal) {
        Text(
            text = badge.label,
            modifier = modifier,
            color = Color.White,
            style = TextStyle(
                fontSize = scaled(
                    12.sp,
                    fontScale,
                ),
                fontWeight = FontWeight.Bold,
            ),
        )
        return
    }

    // The pill's colours come from the badge type. Padding is only on the end, so an icon sits
    // flush against the start edge.
    Row(
        modifier = modifier
            .clip(
                RoundedCornerShape(
                    pxX(
                        4f,
                        scaleX,
                    ),
                ),
            )
            .background(
                color = badge.type.containerColor,
            )
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = pxX(
                    8f,
                    scaleX,
                ),
                bottom = 0.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no icon for this type, the label starts at the pill's edge because there is no
        // start padding.
        badge.type.iconRes?.let { iconRes ->
            Image(
                painter = painterResource(
                    iconRes,
                ),
                contentDescription = badge.label,
                modifier = Modifier.size(
                    width = pxX(
                        20f,
                        scaleX,
                    ),
                    height = pxY(
                        18f,
                        scaleY,
                    ),
                ),
            )
        }
        Text(
            text = badge.label,
            color = badge.type
                .textColor,
            style = TextStyle(
                fontSize = scaled(
                    11.sp,
                    fontScale,
                ),
                fontWeight = FontWeight.Bold,
            ),
        )
    }
}

/**
 * Renders the behaviour level as a remote image when one is given, else as a fixed-size gradient
 * tag.
 */
@Composable
private fun BehaviorLevelChip(
    label: String,
    imageUrl: String,
    modifier: Modifier = Modifier,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
) {
    if (imageUrl.isNotBlank()) {
        AsyncImage(
            model = imageUrl,
            contentDescription = label.ifBlank {
                "\u884c\u4e3a\u7b49\u7ea7"
            },
            modifier = modifier.height(
                pxY(18f, scaleY),
            ),
            contentScale = ContentScale.Fit,
        )
        return
    }

    // The clip and the border use the same asymmetric shape, so a change to one must be copied to
    // the other or the border edge will not match the fill.
    Box(
        modifier = modifier
            .width(
                pxX(25f, scaleX),
            )
            .height(
                pxY(18f, scaleY),
            )
            .clip(
                RoundedCornerShape(
                    topStart = 2.dp,
                    topEnd = 9.dp,
                    bottomEnd = 9.dp,
                    bottomStart = 2.dp,
                ),
            )
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF30373D),
                        Color(0xFF5E6671),
                        Color(0xFF323941),
                    ),
                ),
            )
            .border(
                width = 0.5.dp,
                color = Color.White.copy(
                    alpha = 0.14f,
                ),
                shape = RoundedCornerShape(
                    topStart = 2.dp,
                    topEnd = 9.dp,
                    bottomEnd = 9.dp,
                    bottomStart = 2.dp,
                ),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Invisible copy of the label; the gradient-filled label is drawn on top of it.
        Text(
            text = label,
            modifier = Modifier.align(
                Alignment.Center,
            ),
            color = Color.Transparent,
            style = TextStyle(
                fontSize = scaled(
                    12.sp,
                    fontScale,
                ),
                fontWeight = FontWeight.Bold,
            ),
        )
        // The colour must stay Unspecified. A specified colour would take priority over the
        // style's gradient brush.
        Text(
            text = label,
            modifier = Modifier.align(
                Alignment.Center,
            ),
            color = Color.Unspecified,
            style = TextStyle(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White,
                        Color(0xFFFFD557),
                    ),
                ),
                fontSize = scaled(
                    12.sp,
                    fontScale,
                ),
                fontWeight = FontWeight.Bold,
            ),
        )
    }
}
