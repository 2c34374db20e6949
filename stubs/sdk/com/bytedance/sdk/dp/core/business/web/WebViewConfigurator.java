// Stand-in for the content SDK's web view setup: cache and zoom switches applied to the settings.
package com.bytedance.sdk.dp.core.business.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class WebViewConfigurator {
    private boolean cacheEnabled = true;
    private boolean zoomEnabled = true;

    private WebViewConfigurator() {
    }

    public static WebViewConfigurator with(Context context) {
        return new WebViewConfigurator();
    }

    public WebViewConfigurator setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
        return this;
    }

    public WebViewConfigurator setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        return this;
    }

    public void apply(WebView webView) {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(zoomEnabled);
        settings.setBuiltInZoomControls(zoomEnabled);
    }
}
