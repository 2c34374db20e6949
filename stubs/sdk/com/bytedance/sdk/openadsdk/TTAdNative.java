// Stand-in for the Pangle ad SDK's ad loader: a reward video always loads, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public final class TTAdNative {
    public interface RewardVideoListener {
        void onLoaded(TTRewardVideoAd ad);

        void onError(int code, String message);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoaded(new TTRewardVideoAd()));
    }
}
