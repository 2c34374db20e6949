package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * Multiplies a design-pixel value by the horizontal factor and treats the result as dp, e.g. 100f
 * at scaleX 0.5f gives 50.dp; pxY does the same vertically.
 */
fun pxX(value: Float, scaleX: Float): Dp = (value * scaleX).dp

fun pxY(value: Float, scaleY: Float): Dp = (value * scaleY).dp

/** Receiver forms of [pxX] and [pxY]: `46f.pxY(heightScale)`. */
@JvmName("pxXOf")
fun Float.pxX(scaleX: Float): Dp = pxX(this, scaleX)

@JvmName("pxYOf")
fun Float.pxY(scaleY: Float): Dp = pxY(this, scaleY)

/** Scales the value while keeping the unit type (sp or em). */
fun TextUnit.scaled(scale: Float): TextUnit = this * scale

@JvmName("scaledOf")
fun scaled(value: TextUnit, scale: Float): TextUnit = value.scaled(scale)
