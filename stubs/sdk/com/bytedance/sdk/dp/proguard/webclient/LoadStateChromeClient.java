// Stand-in for the content SDK's chrome client (progress and titles are not used by the panel).
package com.bytedance.sdk.dp.proguard.webclient;

import android.webkit.WebChromeClient;

public class LoadStateChromeClient extends WebChromeClient {
    public LoadStateChromeClient(LoadStateCallback callback) {
    }
}
