// Stand-in for the Pangle ad SDK's loaded reward video: showing plays nothing, grants the reward
// and closes, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class TTRewardVideoAd {
    public interface InteractionListener {
        void onRewarded(boolean verified);

        void onClosed();
    }

    public void show(Activity activity, InteractionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewarded(true);
            listener.onClosed();
        });
    }
}
