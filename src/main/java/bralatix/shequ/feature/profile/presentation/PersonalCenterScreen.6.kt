package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import bralatix.shequ.R
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

/**
 * Header for the logged-out state. Horizontal sizes go through pxX with screenWidth, vertical ones
 * through pxY with screenHeight, and font sizes through scaled with fontScale.
 */
@Composable
private fun LoggedOutProfileHeader(
    screenWidth: Float,
    screenHeight: Float,
    fontScale: Float,
    onLogout: () -> Unit,
    onLogin: () -> Unit,
    onSettings: () -> Unit
) {
    // Full width is needed so the End and SpaceBetween rows below span the whole header.
    Column(modifier = Modifier.fillMaxWidth()) {
        // 顶部操作按钮行
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // 设置按钮
            HeaderCircleButton(
                iconRes = R.drawable.profile_action_settings,
                screenW = screenWidth, screenH = screenHeight,
                offsetY = 10f,
                onClick = onSettings
            )
            // Arrangement.End packs the buttons right in declared order, so logout sits at the far
            // right with settings 14 units (pxX) to its left.
            Spacer(modifier = Modifier.width(pxX(14f, screenWidth)))
            // 退出按钮
            HeaderCircleButton(
                iconRes = R.drawable.profile_action_logout,
                screenW = screenWidth, screenH = screenHeight,
                offsetX = 10f,
                onClick = onLogout
            )
        }
        
        // This is a vertical gap, so it uses pxY and screenHeight rather than pxX.
        Spacer(modifier = Modifier.height(pxY(20f, screenHeight)))
        
        // 欢迎文案和登录按钮（水平排列）
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = pxX(8f, screenWidth), bottom = pxY(6f, screenHeight)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 左侧：欢迎文案
            Column(
                verticalArrangement = Arrangement.spacedBy(pxY(6f, screenHeight))
            ) {
                Text(
                    text = "欢迎来到点点阅读",
                    color = Color.White,
                    style = TextStyle(
                        fontSize = scaled(18.sp, fontScale),
                        fontWeight = FontWeight.Medium
                    )
                )
                Text(
                    text = "重新定义社区的未来",
                    color = Color(0xFF7E838F),
                    style = TextStyle(
                        fontSize = scaled(13.sp, fontScale),
                        fontWeight = FontWeight.Normal
                    )
                )
            }
            
            // 右侧：立即登录按钮
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(pxX(8f, screenWidth)))
                    .background(Color(0xFF26B320))
                    .clickable { onLogin() }
                    .padding(horizontal = pxX(20f, screenWidth), vertical = pxY(8f, screenHeight))
            ) {
                // The enclosing box clips before background and clickable, so the green fill and
                // the touch area follow the rounded corners. Padding comes after clickable, so the
                // padded area also responds to taps.
                Text(
                    text = "立即登录",
                    color = Color.White,
                    style = TextStyle(
                        fontSize = scaled(15.sp, fontScale),
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }
}
