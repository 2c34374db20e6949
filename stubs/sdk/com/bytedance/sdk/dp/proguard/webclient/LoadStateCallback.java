// Stand-in for the content SDK's page-load callback (page finished, page failed).
package com.bytedance.sdk.dp.proguard.webclient;

public abstract class LoadStateCallback {
    protected void onPageFinished(String url) {
    }

    protected void onReceivedError(String url, int errorCode, String description) {
    }
}
