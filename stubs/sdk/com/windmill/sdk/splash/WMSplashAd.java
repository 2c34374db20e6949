// Stand-in for the WindMill SDK's splash ad: a load always fills; a show presents nothing in the
// container and closes at once, on the main thread.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.windmill.sdk.models.AdInfo;

public final class WMSplashAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;
    private AdInfo loaded;
    private boolean destroyed;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * Never calls onSplashAdFailToLoad, which the WindMill SDK uses when a load fails.
     */
    public void loadAdOnly() {
        AdInfo info = new AdInfo(request.placementId);
        MAIN.post(() -> {
            if (destroyed) return;
            loaded = info;
            listener.onSplashAdSuccessLoad(info.getLoadId());
        });
    }

    public void loadAdAndShow(ViewGroup container) {
        loadAdOnly();
        MAIN.post(() -> showAd(container));
    }

    public boolean isReady() {
        return !destroyed && loaded != null;
    }

    public void showAd(ViewGroup container) {
        if (!isReady()) return;
        AdInfo info = loaded;
        loaded = null;
        MAIN.post(() -> {
            listener.onSplashAdSuccessPresent(info);
            listener.onSplashClosed(info, null);
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
