// Stand-in for the drama SDK entry point: init reads the catalog, start publishes the service
// (on the main thread), factory makes the player, theater and feed widgets.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.model.DJXError;

public final class DJXSdk {
    private static DJXCatalogService loaded;
    private static String loadError = "DJXSdk.init not called";
    private static volatile DJXCatalogService service;
    private static final DJXWidgetFactory FACTORY = new DJXWidgetFactory();

    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message, DJXError error);
    }

    private DJXSdk() {
    }

    /** The settings file of the real SDK is not needed: the stand-in's content is its catalog. */
    public static void init(Context context, String settingsAsset, DJXSdkConfig config) {
        try {
            loaded = DJXCatalogService.load();
        } catch (Exception e) {
            loadError = "catalog: " + e.getMessage();
        }
    }

    public static void start(StartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loaded == null) {
                listener.onStartComplete(false, loadError, DJXError.build(-1, loadError));
                return;
            }
            service = loaded;
            listener.onStartComplete(true, "", null);
        });
    }

    /** Null until start succeeded. */
    public static IDJXService service() {
        return service;
    }

    public static DJXWidgetFactory factory() {
        return FACTORY;
    }

    static DJXCatalogService catalog() {
        return service;
    }
}
