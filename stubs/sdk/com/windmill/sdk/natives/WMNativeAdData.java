// Stand-in for the WindMill SDK's native-ad data; the stand-in SDK serves no native ads, so nothing
// creates one (only SigmobNativeRender reads it).
package com.windmill.sdk.natives;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class WMNativeAdData {
    public interface Image {
        String getImageUrl();
    }

    public abstract void bindMediaView(Context context, ViewGroup mediaLayout);

    public abstract List<? extends Image> getImageList();

    public abstract List<String> getImageUrlList();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract Bitmap getAdLogo();

    public abstract void bindViewForInteraction(Context context, WMNativeAdContainer container,
                                                List<View> clickViews, List<View> closeViews, View mediaView);
}
