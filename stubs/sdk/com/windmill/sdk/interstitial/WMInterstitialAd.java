// Stand-in for the WindMill SDK's interstitial: a load always fills; a show starts, ends and
// closes on the main thread, with a fresh load id per load.
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.base.AutoAdLoadListener;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public final class WMInterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private AdInfo loaded;
    private boolean destroyed;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setAutoLoadListener(AutoAdLoadListener listener) {
    }

    /**
     * Never reports onInterstitialAdLoadError, which the WindMill SDK calls when a load fails.
     */
    public boolean loadAd() {
        if (destroyed) return false;
        AdInfo info = new AdInfo(request.placementId);
        MAIN.post(() -> {
            if (destroyed) return;
            loaded = info;
            if (listener != null) listener.onInterstitialAdLoadSuccess(info.getLoadId());
        });
        return true;
    }

    public boolean isReady() {
        return !destroyed && loaded != null;
    }

    public boolean show(Activity activity, HashMap<String, String> options) {
        if (!isReady() || activity == null || activity.isFinishing()) return false;
        AdInfo info = loaded;
        loaded = null;
        // Nothing is displayed, while the WindMill SDK's interstitial closes only when the user
        // dismisses it.
        MAIN.post(() -> {
            if (listener == null) return;
            listener.onInterstitialAdPlayStart(info);
            listener.onInterstitialAdPlayEnd(info);
            listener.onInterstitialAdClosed(info);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
