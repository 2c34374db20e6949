// Stand-in for the Pangle ad SDK entry point: start succeeds (on the main thread) once init ran.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static boolean initialized;

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        initialized = true;
    }

    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialized) callback.success();
            else callback.fail(-1, "TTAdSdk.init not called");
        });
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
