// Stand-in for the WindMill SDK's reward video: a load always fills at once; a show plays no
// video and, on the main thread, starts, ends, grants the reward and closes, in that order.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.base.AutoAdLoadListener;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;
import java.util.UUID;

public final class WMRewardAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private AdInfo loaded;
    private boolean destroyed;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void setAutoLoadListener(AutoAdLoadListener listener) {
    }

    public boolean loadAd() {
        if (destroyed) return false;
        AdInfo info = new AdInfo(request.placementId);
        MAIN.post(() -> {
            if (destroyed) return;
            loaded = info;
            // The listener is read when each callback runs, so a listener set after load is used.
            if (listener != null) listener.onVideoAdLoadSuccess(info.getLoadId());
        });
        return true;
    }

    public boolean isReady() {
        return !destroyed && loaded != null;
    }

    public boolean show(Activity activity, HashMap<String, String> options) {
        if (!isReady() || activity == null || activity.isFinishing()) return false;
        AdInfo info = loaded;
        loaded = null; // one load, one show
        WMRewardInfo reward = new WMRewardInfo(true, UUID.randomUUID().toString(), request.userId);
        MAIN.post(() -> {
            if (listener == null) return;
            listener.onVideoAdPlayStart(info);
            listener.onVideoAdPlayEnd(info);
            listener.onVideoRewarded(info, reward);
            listener.onVideoAdClosed(info);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
