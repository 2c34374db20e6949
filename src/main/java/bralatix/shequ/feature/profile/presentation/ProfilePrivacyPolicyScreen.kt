/*
 * Shows a privacy or user-agreement page in a full-screen WebView beneath a small header with a
 * back control. The route picks the page path from the policy kind and builds the URL. The screen
 * computes scale factors against a 375 by 812 reference layout and hands them to the header, while
 * the WebView loads the URL. The WebView stays invisible until a dark-theme style script has run
 * after page load, a main-frame error arrives, or a 3000 ms delay passes, so the page's own light
 * styles are not shown first.
 */
package bralatix.shequ.feature.profile.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

@Composable
fun ProfilePrivacyPolicyRoute(
    onNavigateBack: () -> Unit,
    policyKind: ProfilePolicyKind = ProfilePolicyKind.Privacy,
) {
    // Each policy kind maps to its own page file; the when has no else, so a new kind needs its
    // own branch here.
    val path = when (policyKind) {
        ProfilePolicyKind.Privacy -> "privacy.html"
        ProfilePolicyKind.User -> "user.html"
    }
    // Both kinds share the same host and query string; only the path segment differs.
    val url = "https://policy.example/$path?aid=3"
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = HappyCommunityColors.background,
    ) {
        ProfilePrivacyPolicyScreen(
            title = policyKind.title,
            url = url,
            onNavigateBack = onNavigateBack,
        )
    }
}

/**
 * Lays out the header, an 8-unit gap and the WebView in one column over the same dark color the
 * WebView uses.
 */
@Composable
private fun ProfilePrivacyPolicyScreen(
    title: String,
    url: String,
    onNavigateBack: () -> Unit,
) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F1116)),
    ) {
        // The available size in dp is compared with the reference size, e.g. a 390 by 844 dp box
        // gives widthScale 1.04 and heightScale about 1.039, and scale takes the smaller so text
        // fits both directions.
        val widthScale = maxWidth.value / 375f
        val heightScale = maxHeight.value / 812f
        val scale = minOf(widthScale, heightScale)

        // statusBarsPadding keeps the header below the system status bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
        ) {
            ProfilePolicyHeader(
                title = title,
                onNavigateBack = onNavigateBack,
                widthScale = widthScale,
                heightScale = heightScale,
                scale = scale,
            )
            Spacer(modifier = Modifier.height(pxY(8f, heightScale)))
            Box(modifier = Modifier.fillMaxSize()) {
                PolicyUrlWebView(url = url)
            }
        }
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun PolicyUrlWebView(url: String) {
    // The factory is remembered per url; AndroidView calls it only when it creates the view and
    // there is no update block, so loadUrl runs once per created WebView.
    val factory = remember(url) {
        { context: Context ->
            WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                // Matches the Compose container color so the area shown before content renders is
                // dark too.
                setBackgroundColor(0xFF0F1116.toInt())
                // JavaScript must be enabled for the injected style script to run.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true

                // 初次渲染时隐藏，等深色 CSS 注入完成再显示，避免白屏闪光
                visibility = View.INVISIBLE

                // The client is set before loadUrl so this load's callbacks reach it.
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, finishedUrl: String?) {
                        super.onPageFinished(view, finishedUrl)
                        // The view is revealed only in the evaluation callback, after the script
                        // has added its style element.
                        view.evaluateJavascript(POLICY_DARK_CSS_JS) {
                            view.visibility = View.VISIBLE
                        }
                    }

                    override fun onReceivedError(
                        view: WebView,
                        request: WebResourceRequest?,
                        error: WebResourceError?,
                    ) {
                        // This also fires for failed subresources, so only a main-frame failure
                        // shows the page before the dark style is applied.
                        super.onReceivedError(view, request, error)
                        // 失败也要显示，避免一直隐藏
                        if (request?.isForMainFrame != false) {
                            // A null request also counts as a main-frame failure, since only an
                            // explicit false skips this.
                            view.visibility = View.VISIBLE
                        }
                    }
                }

                // 防止服务端没正常回调导致永远隐藏
                postDelayed({ visibility = View.VISIBLE }, 3000L)

                loadUrl(url)
            }
        }
    }
    // No update block is passed, so later recompositions never touch the created WebView.
    AndroidView(
        factory = factory,
        modifier = Modifier.fillMaxSize(),
    )
}

/**
 * A 44-unit bar with the back glyph pinned to the start and the title centered across the full bar
 * width.
 */
@Composable
private fun ProfilePolicyHeader(
    title: String,
    onNavigateBack: () -> Unit,
    widthScale: Float,
    heightScale: Float,
    scale: Float,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(pxY(44f, heightScale)),
    ) {
        // The padding comes before size and the click handler, so only the 20 by 20 unit box after
        // the 20-unit inset responds to taps.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = pxX(20f, widthScale))
                .size(width = pxX(20f, widthScale), height = pxY(20f, heightScale))
                .noRippleClickable(onClick = onNavigateBack),
            contentAlignment = Alignment.Center,
        ) {
            // Font size and line height both scale by the smaller factor, keeping the glyph inside
            // the box on narrow or short screens.
            Text(
                text = "<",
                color = Color.White,
                style = TextStyle(
                    fontSize = 22.sp.scaled(scale),
                    fontWeight = FontWeight.Light,
                    lineHeight = 22.sp.scaled(scale),
                ),
            )
        }
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            style = TextStyle(
                fontSize = 17.sp.scaled(scale),
                fontWeight = FontWeight.Medium,
                lineHeight = 17.sp.scaled(scale),
            ),
        )
    }
}

// 强制深色：在隐私/协议页注入覆盖样式，覆盖原站可能存在的浅色默认样式
// 通过 CSS 选择器批量覆盖背景、字色、链接色、卡片边框等常见元素。
private val POLICY_DARK_CSS_JS = """
(function(){
  try {
    var css = "html,body{background:#0F1116 !important;color:rgba(255,255,255,0.85) !important;"
      + "font-family:-apple-system,BlinkMacSystemFont,'PingFang SC','Microsoft YaHei',sans-serif !important;"
      + "max-width:100%;overflow-x:hidden;}"
      + "*{color:rgba(255,255,255,0.85) !important;background-color:transparent !important;border-color:rgba(255,255,255,0.15) !important;}"
      + "h1,h2,h3,h4,h5,h6,strong,b{color:#FFFFFF !important;}"
      + "a{color:#26B320 !important;}"
      + "img,video{max-width:100% !important;height:auto !important;}";
    var s = document.createElement('style');
    s.type = 'text/css';
    s.appendChild(document.createTextNode(css));
    (document.head || document.documentElement).appendChild(s);
  } catch(e){}
})();
"""
