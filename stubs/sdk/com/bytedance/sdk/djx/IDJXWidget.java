// Stand-in for the drama SDK's widget: a fragment the host shows, plus player controls.
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {
    Fragment getFragment();

    void destroy();

    boolean canBackPress();

    void refresh();

    void seekTo(long positionMs);

    void openDramaGallery();
}
