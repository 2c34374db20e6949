// Stand-in for the content SDK's web view teardown.
package com.bytedance.sdk.dp.core.business.web;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

public final class WebViewHelper {
    private WebViewHelper() {
    }

    /** Stops loading and takes the view out of its parent. */
    public static void release(Context context, WebView webView) {
        if (webView == null) return;
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
    }

    public static void destroy(WebView webView) {
        if (webView != null) webView.destroy();
    }
}
