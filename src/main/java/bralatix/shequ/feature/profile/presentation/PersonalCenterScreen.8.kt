package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

// Draws a large value above a small caption that is led by an icon or, without one,
// a rounded colored square. The whole column is clickable when onClick is given.
@Composable
private fun StatMetric(
    label: String,
    value: String,
    icon: Int?,
    color: Color?,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onClick: (() -> Unit)? = null,
) {
    // The click modifier comes before width, so the whole 72-unit column is tappable; with a null
    // onClick the column takes no taps at all.
    Column(
        modifier = (if (onClick != null) Modifier.noRippleClickable(onClick = onClick) else Modifier)
            .width(pxX(base = 72f, scale = scaleX)),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
    ) {
        // The label is the large white top line, 18sp scaled by fontScale.
        Text(
            text = label,
            color = Color.White,
            style = TextStyle(fontSize = scaled(
                base = 18.sp,
                scale = fontScale,
            ), fontWeight = FontWeight.Medium),
        )
        Row(
            modifier = Modifier.padding(top = pxY(
                base = 4f,
                scale = scaleY,
            )),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            // An icon takes precedence, so color is ignored whenever icon is non-null.
            if (icon != null) {
                // The icon is decorative with no content description; the adjacent text carries
                // the meaning.
                Image(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(pxX(
                        base = 12f,
                        scale = scaleX,
                    )),
                )
            } else {
                if (color != null) {
                    // Clip comes before background so the fill takes the rounded corners.
                    Box(
                        modifier = Modifier.size(pxX(
                            base = 10f,
                            scale = scaleX,
                        )).clip(RoundedCornerShape(
                            pxX(base = 2f, scale = scaleX),
                        )).background(color),
                    )
                } else {
                    // A null color falls back to a fixed fill, keeping the same size and corners
                    // as the colored square so rows line up.
                    Box(
                        modifier = Modifier.size(pxX(
                            base = 10f,
                            scale = scaleX,
                        )).clip(RoundedCornerShape(
                            pxX(base = 2f, scale = scaleX),
                        )).background(Color(0xFF2FC6FF)),
                    )
                }
            }
            // The value is the small grey text beside the marker, 11sp scaled by fontScale.
            Text(
                text = value,
                modifier = Modifier.padding(start = pxX(
                    base = 4f,
                    scale = scaleX,
                )),
                color = Color(0xFF7E838F),
                style = TextStyle(fontSize = scaled(
                    base = 11.sp,
                    scale = fontScale,
                )),
            )
        }
    }
}
