/*
 * Shows a newbie-guide page whose HTML comes from a Hilt-provided view model, with a back arrow
 * and a centered title above a rounded dark card. ProfileNewbieGuideRoute collects the view
 * model's uiState and passes it to a stateless screen, which shows one of four things in the card:
 * a spinner, the guide, an error text or an empty-state text. To show the guide,
 * extractNewbieGuideHero takes the first h1 out of the HTML and renders it as a native Compose
 * title block. The remaining HTML is wrapped by wrapHtmlWithStyle and shown in a WebView with
 * JavaScript off. Sizes come from width and height scale factors measured against a 375 by 812
 * layout, and fonts use the smaller of the two.
 */
package bralatix.shequ.feature.profile.presentation

import android.webkit.WebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled

/**
 * Entry point for navigation: it owns the view model and the background surface, and leaves all
 * layout to ProfileNewbieGuideScreen.
 */
@Composable
fun ProfileNewbieGuideRoute(
    onNavigateBack: () -> Unit
) {
    val viewModel: ProfileNewbieGuideViewModel = hiltViewModel()
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so state
    // emitted in the background is picked up when the screen returns to the foreground.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    androidx.compose.material3.Surface(
        modifier = Modifier.fillMaxSize(),
        color = HappyCommunityColors.background
    ) {
        ProfileNewbieGuideScreen(
            uiState = uiState,
            onNavigateBack = onNavigateBack
        )
    }
}

/**
 * Stateless: the output depends only on uiState and the available size, so it can be previewed or
 * tested by passing a hand-built state.
 */
@Composable
private fun ProfileNewbieGuideScreen(
    uiState: ProfileNewbieGuideUiState,
    onNavigateBack: () -> Unit
) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F1116))
    ) {
        // maxWidth and maxHeight are in dp, so .value gives plain dp numbers to divide by the 375
        // by 812 reference size.
        val screenW = maxWidth.value
        val screenH = maxHeight.value
        val wScale = screenW / 375f
        val hScale = screenH / 812f
        // Example: a 390 by 844 dp window gives wScale 1.04 and hScale about 1.039, so t is about
        // 1.039. Text grows only by the tighter dimension, so a tall, narrow window does not
        // enlarge fonts beyond its width.
        val t = minOf(wScale, hScale)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(
                    start = pxX(15f, wScale),
                    top = pxY(14f, hScale),
                    end = pxX(15f, wScale),
                    bottom = pxY(20f, hScale)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 返回按钮 + 居中标题栏。
            ProfileNewbieGuideHeader(onNavigateBack = onNavigateBack, wScale = wScale, hScale = hScale, t = t)

            Spacer(modifier = Modifier.height(pxY(18f, hScale)))

            // weight(1f) lets the card take all the height left under the header and spacer. This
            // gives the WebView below a bounded height, so the WebView scrolls on its own instead
            // of stretching the page.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(RoundedCornerShape(pxX(12f, wScale)))
                    .background(Color(0xFF23252B))
                    .padding(
                        start = pxX(16f, wScale),
                        top = pxY(20f, hScale),
                        end = pxX(16f, wScale),
                        bottom = pxY(24f, hScale)
                    )
            ) {
                // Branch order matters. The spinner shows only while loading with no content yet,
                // so a reload keeps the content already shown. Content wins over an error message,
                // and the empty text is shown only when there is no content and no error.
                when {
                    uiState.isLoading && uiState.htmlContent.isBlank() -> {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(pxX(32f, wScale)),
                            color = Color(0xFF26B320)
                        )
                    }

                    uiState.htmlContent.isNotBlank() -> {
                        // 先抽 hero（title + subtitle），再把剩余 body HTML 给 WebView。
                        // 示例：
                        //   `<h1>新手指导 — 让生活更简单</h1>` → title="新手指导" subtitle="让生活更简单"
                        //   h1 中无分隔符时：title = 整段 h1 文本，subtitle 空（不展示第二行）。
                        val (hero, body) = remember(uiState.htmlContent) {
                            // Keyed on htmlContent, so the regex work runs again only when the
                            // HTML changes, not on every recomposition or resize.
                            extractNewbieGuideHero(uiState.htmlContent)
                        }
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            NewbieGuideHeroBlock(
                                title = hero.title,
                                subtitle = hero.subtitle,
                                hScale = hScale,
                                t = t
                            )
                            Spacer(modifier = Modifier.height(pxY(18f, hScale)))
                            // A second weighted Box gives the WebView exactly the card height left
                            // after the hero block and spacer.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                            ) {
                                NewbieGuideHtmlView(
                                    html = body,
                                    wScale = wScale,
                                    hScale = hScale
                                )
                            }
                        }
                    }

                    // Reached only when there is no content and no load in progress with blank
                    // content, so an error replaces neither the spinner nor the guide.
                    uiState.errorMessage.isNotBlank() -> {
                        Text(
                            text = uiState.errorMessage,
                            modifier = Modifier.align(Alignment.Center),
                            color = Color(0xFF7E838F),
                            style = TextStyle(fontSize = scaled(14.sp, t))
                        )
                    }

                    else -> {
                        // Also covers a finished load that returned blank HTML with no error
                        // message.
                        Text(
                            text = "暂无新手指导内容",
                            modifier = Modifier.align(Alignment.Center),
                            color = Color(0xFF7E838F),
                            style = TextStyle(fontSize = scaled(14.sp, t))
                        )
                    }
                }
            }
        }
    }
}

// 导航栏：左侧返回箭头 + 17sp Medium 居中白字标题。
@Composable
private fun ProfileNewbieGuideHeader(
    onNavigateBack: () -> Unit,
    wScale: Float,
    hScale: Float,
    t: Float
) {
    // The arrow and title share one Box, so the title is centered across the full row width and
    // not in the space after the arrow.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(Modifier.height(pxY(32f, hScale)))
    ) {
        // Width and height both use pxX with wScale, so the icon stays square. The tap target is
        // just the icon's own bounds.
        Image(
            painter = painterResource(id = R.drawable.common_nav_back),
            contentDescription = "返回",
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(pxX(18f, wScale))
                .noRippleClickable(onClick = onNavigateBack)
        )
        Text(
            text = "新手指导",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            style = TextStyle(
                fontSize = scaled(17.sp, t),
                fontWeight = FontWeight.Medium
            )
        )
    }
}

/**
 * Renders an HTML fragment in a transparent, non-scripting WebView sized to its parent. The wScale
 * and hScale parameters are not read here.
 */
@Composable
fun NewbieGuideHtmlView(
    html: String,
    wScale: Float,
    hScale: Float
) {
    // Wrapping the HTML is a string build; remember(html) keeps the wrapped document the same
    // across recompositions until the fragment changes.
    val htmlContent = remember(html) { wrapHtmlWithStyle(html) }
    // The factory builds the WebView once per composition slot, and update loads the wrapped
    // document with loadDataWithBaseURL. Giving a base URL instead of null lets relative image and
    // link paths in the HTML resolve against it.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                // Transparent, so the card's rounded dark background shows through behind the
                // text.
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                settings.apply {
                    // Scripts in the HTML are not run, so any content that needs them shows only
                    // its static markup.
                    javaScriptEnabled = false
                    // With useWideViewPort false below, the page is laid out at the view's own
                    // width, and the viewport meta in wrapHtmlWithStyle matches this with
                    // width=device-width.
                    loadWithOverviewMode = true
                    // useWideViewPort=false：WebView 严格按视口（=父容器）宽度布局。
                    useWideViewPort = false
                    // LOAD_DEFAULT uses cached images and other subresources when HTTP cache
                    // headers allow.
                    cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
                    domStorageEnabled = false
                }
                // 只显示竖向滚动条
                isVerticalScrollBarEnabled = true
                // Horizontal scrolling is off; wrapHtmlWithStyle also hides horizontal overflow so
                // wide content wraps instead.
                isHorizontalScrollBarEnabled = false
                // 让 WebView 严格按父容器大小布局
                layoutParams = android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        },
        modifier = Modifier.fillMaxSize(),
        update = { webView ->
            webView.loadDataWithBaseURL(
                "https://app.example/",
                htmlContent,
                "text/html",
                "utf-8",
                null
            )
        }
    )
}

// 从原始 HTML 抽首个 <h1> 作为大标题；按 "—"/"–"/"-" 三种连字符分裂成主标题 + 副标题。
// 兜底：无分隔符时返回整段 h1 文本作为 title（subtitle 空）；抽不到 h1 或 h1 文本为空时返回默认「新手指导」占位。
private fun extractNewbieGuideHero(rawHtml: String): Pair<NewbieGuideHero, String> {
    // Used when there is no h1 or when its text strips to blank. Unlike a title with no dash, this
    // fallback does have a subtitle line.
    val fallback = NewbieGuideHero(title = "新手指导", subtitle = "帮你快速上手点点阅读")
    // [^>]* accepts attributes such as class on the opening tag, and the lazy (.*?) stops at the
    // first closing </h1>.
    val h1Pattern = Regex("""<h1[^>]*>(.*?)</h1>""", RegexOption.DOT_MATCHES_ALL)
    // With no h1, the body is the raw HTML unchanged and untrimmed.
    val match = h1Pattern.find(rawHtml) ?: return fallback to rawHtml

    // Only the first h1 is taken (lazy match; DOT_MATCHES_ALL lets it span lines). Tags are
    // stripped before entities are decoded, and &amp; is decoded last, so "&amp;nbsp;" ends as the
    // literal "&nbsp;" rather than a space.
    val rawInner = match.groupValues[1]
    // 简单剥基本 HTML 实体 + 标签，留纯文本。
    val plain = rawInner
        .replace(Regex("<[^>]+>"), "")
        .replace("&nbsp;", " ")
        .replace("&amp;", "&")
        .trim()
    // A blank h1 such as one holding only an image still has its block removed from the body, so
    // it does not appear again in the WebView.
    if (plain.isBlank()) return fallback to rawHtml.removeRange(match.range).trim()

    // 尝试用 "—"/"–"/"-" 等长短横分割 主/副标题。
    val splitRegex = Regex("""\s*[—–\-]\s*""")
    // limit = 2 splits only at the first dash. For example, "新手指导 - 第一步 - 注册" gives title "新手指导"
    // and subtitle "第一步 - 注册".
    val parts = plain.split(splitRegex, limit = 2)
    // A trailing dash such as "新手指导 —" splits into an empty second part, so this branch fails and
    // the title keeps the whole text, dash included.
    val hero = if (parts.size == 2 && parts[1].isNotBlank()) {
        NewbieGuideHero(title = parts[0].trim(), subtitle = parts[1].trim())
    } else {
        NewbieGuideHero(title = plain, subtitle = "")
    }
    // body HTML 去掉首个 h1 块，避免 WebView 再展示一次。
    val body = rawHtml.removeRange(match.range).trim()
    // The first value goes to NewbieGuideHeroBlock and the second to NewbieGuideHtmlView.
    return hero to body
}

// 详情页大标题（22sp Bold 白字 + 可选绿色副标题）。
@Composable
private fun NewbieGuideHeroBlock(
    title: String,
    subtitle: String,
    hScale: Float,
    t: Float
) {
    // Left-aligned to match the card's content edge. Heights use hScale and fonts use t, like the
    // rest of the screen.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = Color.White,
            style = TextStyle(
                fontSize = scaled(22.sp, t),
                fontWeight = FontWeight.Bold,
                lineHeight = scaled(30.sp, t)
            )
        )
        // A blank subtitle also drops the spacer, so a title with no subtitle has no extra gap
        // under it.
        if (subtitle.isNotBlank()) {
            Spacer(modifier = Modifier.height(pxY(6f, hScale)))
            Text(
                text = subtitle,
                color = Color(0xFF26B320),
                style = TextStyle(
                    fontSize = scaled(15.sp, t),
                    fontWeight = FontWeight.Medium,
                    lineHeight = scaled(21.sp, t)
                )
            )
        }
    }
}

// HTML 注入样式：
//   - body / p 为白色 82% alpha，行高与正文一致。
//   - h1 / h2 / h3 / h4：白色 17px Bold + 左侧 3px 绿色竖条 + 顶部间距。
//   - 限制各元素最大宽度，避免长链接 / 表格等撑出视口。
private fun wrapHtmlWithStyle(rawHtml: String): String {
    // rawHtml is inserted as-is inside body, so it should be a body fragment and not a full
    // document. trimIndent runs after the HTML is inserted, so the fragment's own indentation
    // counts toward the indent removed. That only changes whitespace and does not change how the
    // page renders.
    return """
        <!DOCTYPE html>
        <html>
        <head>
        <meta charset="utf-8">
        <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
        <style>
            /* v1.10.35：防止长 URL / 数字串 / 表格 撑爆视口 */
            html, body { max-width: 100%; overflow-x: hidden; }
            * { max-width: 100%; box-sizing: border-box; word-break: break-word; overflow-wrap: break-word; }
            /* v1.10.44：body = AboutParagraph 同款样式（白色 82% alpha、line-height 24/14 ≈ 1.71）；
               外层卡片已提供 padding，body 本身不再加 margin。 */
            body {
                background-color: transparent;
                color: rgba(255, 255, 255, 0.82);
                font-family: -apple-system, BlinkMacSystemFont, 'PingFang SC', 'Microsoft YaHei', sans-serif;
                font-size: 14px;
                line-height: 1.71;
                padding: 0;
                margin: 0;
            }
            /* v1.10.44：h1 部分已被 Compose 版 hero 接管（extractNewbieGuideHero 从 HTML 中移除首个 h1）；
               万一后端 HTML 还使用了额外 h1（领航重复或装饰），这里降级到 h2 类似样式避免与 Compose hero 冲突。 */
            h1 {
                color: #FFFFFF;
                font-size: 17px;
                line-height: 23px;
                font-weight: 700;
                margin: 18px 0 12px 0;
                padding-left: 8px;
                border-left: 3px solid #26B320;
            }
            /* v1.10.44：h2/h3/h4 = AboutSectionTitle：17px 白色 Bold + 左侧 3px 绿色竖条。
               竖条高 16px 通过 border-left + padding-left 模拟；区块间距 18px、距下一段 12px。 */
            h2, h3, h4 {
                color: #FFFFFF;
                font-size: 17px;
                line-height: 23px;
                font-weight: 700;
                margin: 18px 0 12px 0;
                padding-left: 8px;
                border-left: 3px solid #26B320;
            }
            /* v1.10.44：p = AboutParagraph（白 82% alpha、行高 24px）；上下 8px 间距贴近「设计稿」多段文字紧凑观感。 */
            p {
                margin: 8px 0;
                color: rgba(255, 255, 255, 0.82);
                font-size: 14px;
                line-height: 24px;
            }
            img, video {
                max-width: 100%;
                height: auto;
                border-radius: 6px;
                margin: 12px 0;
                display: block;
            }
            a { color: #26B320; text-decoration: none; word-break: break-all; }
            ul, ol { padding-left: 20px; margin: 8px 0; color: rgba(255, 255, 255, 0.82); }
            /* v1.10.44：列表项间距 6px，项内行高跟正文保持一致。 */
            li { margin: 6px 0; line-height: 24px; }
            /* v1.10.44：strong/b = 纯白加粗，跳出正文 alpha 以表达「重点」。 */
            strong, b { color: #FFFFFF; font-weight: 600; }
            table { width: 100% !important; table-layout: fixed; word-break: break-word; margin: 12px 0; }
            pre, code {
                white-space: pre-wrap;
                word-break: break-all;
                background-color: rgba(255, 255, 255, 0.06);
                border-radius: 4px;
                padding: 8px 10px;
                font-size: 13px;
            }
            /* v1.10.44：首个元素不要顶边距（避免跟卡片顶部 padding 叠加），尾个元素不要底边距。 */
            body > :first-child { margin-top: 0; }
            body > :last-child { margin-bottom: 0; }
        </style>
        </head>
        <body>
        $rawHtml
        </body>
        </html>
    """.trimIndent()
}
