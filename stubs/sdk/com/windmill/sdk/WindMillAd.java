// Stand-in for the WindMill/Sigmob (ToBid) ad SDK entry point: no ad network, start always succeeds.
package com.windmill.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class WindMillAd {
    private static final WindMillAd INSTANCE = new WindMillAd();
    /** The SDK calls back on the main thread, as the app's listeners expect. */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private WMNetworkInitListener networkInitListener;
    private WMNetworkConfig networkConfig;

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(int code, String message);
    }

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void setAdult(boolean adult) {
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
    }

    public void setDebugEnable(boolean enable) {
    }

    public void setSupportMultiProcess(boolean support) {
    }

    public void setWxOpenAppId(String appId) {
    }

    public void setNetworkInitListener(WMNetworkInitListener listener) {
        networkInitListener = listener;
    }

    public void setInitNetworkConfig(WMNetworkConfig config) {
        networkConfig = config;
    }

    /** Starts each configured ad network, then the SDK itself; all succeed. */
    public void startWithAppId(Context context, String appId, WMAdConfig config, WindMillAdInitListener listener) {
        MAIN.post(() -> {
            WMNetworkInitListener networks = networkInitListener;
            if (networks != null && networkConfig != null) {
                for (WMAdnInitConfig adn : networkConfig.configs) {
                    networks.onNetworkInitBefore(adn.channelId, null);
                    networks.onNetworkInitSuccess(adn.channelId);
                }
            }
            if (listener != null) listener.onInitSuccess();
        });
    }
}
