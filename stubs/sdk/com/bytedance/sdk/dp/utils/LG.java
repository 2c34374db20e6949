// Stand-in for the content SDK's logger.
package com.bytedance.sdk.dp.utils;

import android.util.Log;

public final class LG {
    private LG() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
