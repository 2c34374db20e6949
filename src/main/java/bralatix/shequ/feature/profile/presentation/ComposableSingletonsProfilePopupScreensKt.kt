/*
 * Holds fixed composable lambdas for the profile popups: an empty BoxScope content and a fans
 * completion card. The card lambda takes horizontal, vertical and text scale factors and draws
 * CenterPopupCard at a 312 by 226 design size. It places a title at the top centre and a column of
 * label and value rows below it. Every offset and spacing is a design value passed through pxX
 * with scaleX or pxY with scaleY, and font sizes go through scaled with textScale, so the whole
 * card follows the three factors the caller supplies.
 */
package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import bralatix.shequ.R
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

internal object ComposableSingletonsProfilePopupScreensKt {
    // Empty background content.
    internal val lambda_1121095040: @Composable BoxScope.() -> Unit = {
    }

    /**
     * The parameters arrive in the order scaleX, scaleY, textScale; all three are Float, so a
     * caller that swaps them still compiles but scales the wrong axis.
     */
    internal val `lambda_2098051806`: @Composable (Float, Float, Float) -> Unit =
        { scaleX, scaleY, textScale ->
            CenterPopupCard(
                drawableRes = R.drawable.profile_popup_card_fans,
                width = 312f,
                height = 226f,
                widthScale = scaleX,
                heightScale = scaleY,
            ) {
                // Modifier.align with a two-axis Alignment needs a BoxScope receiver, so the card
                // content is laid out as a box; lineHeight equal to fontSize keeps the title line
                // no taller than its glyph size.
                Text(
                    text = "粉丝广告完成度",
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = pxY(20f, scaleY)),
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 18.sp.scaled(textScale),
                        fontWeight = FontWeight.Bold,
                        lineHeight = 18.sp.scaled(textScale),
                    )
                )

                // The top padding of 74 design units starts the rows below the title, with 40-unit
                // insets on both sides and 16 units between rows.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = pxX(40f, scaleX),
                            top = pxY(74f, scaleY),
                            end = pxX(40f, scaleX),
                        ),
                    verticalArrangement = Arrangement.spacedBy(pxY(16f, scaleY)),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Each row repeats labelWidth 48 and valueStartGap 14, so the values line up
                    // in one column.
                    PopupInfoRow(
                        label = "粉丝ID:",
                        value = "10056",
                        widthScale = scaleX,
                        textScale = textScale,
                        labelWidth = 48f,
                        valueStartGap = 14f
                    )
                    PopupInfoRow(
                        label = "手机号:",
                        value = "12300000000",
                        widthScale = scaleX,
                        textScale = textScale,
                        labelWidth = 48f,
                        valueStartGap = 14f
                    )
                    // Built by hand instead of with PopupInfoRow because the value is split into
                    // two Text pieces: the number in white and the percent sign in its own colour.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        PopupLabelText(label = "完成度:", widthScale = scaleX, textScale = textScale, labelWidth = 48f)
                        // The start padding reuses 14, the valueStartGap of the rows above, so 85
                        // lines up with their values.
                        Text(
                            text = "85",
                            modifier = Modifier.padding(start = pxX(14f, scaleX)),
                            color = Color.White,
                            style = popupValueTextStyle(textScale)
                        )
                        // No start padding here, so the percent sign sits directly after the
                        // number.
                        Text(
                            text = "%",
                            color = Color(0xFF26B320),
                            style = popupValueTextStyle(textScale)
                        )
                    }
                }
            }
        }
}
