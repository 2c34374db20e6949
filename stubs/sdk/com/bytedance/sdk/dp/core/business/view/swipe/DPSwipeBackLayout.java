// Stand-in for the content SDK's swipe-to-close layout: a plain FrameLayout holding its content;
// the stand-in has no swipe gesture, so it has nothing to tell a listener.
package com.bytedance.sdk.dp.core.business.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DPSwipeBackLayout extends FrameLayout {
    public interface SwipeListener {
        void onFinish();

        void onEdgeTouch(int edgeFlag);

        void onScrollStateChange(int state, float scrollPercent);

        void onScrollOverThreshold();
    }

    public DPSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableGesture(boolean enable) {
    }

    public void setEnableShadow(boolean enable) {
    }

    /** The content stays where the layout put it. */
    public void setContentView(View view) {
    }

    public void addSwipeListener(SwipeListener listener) {
    }
}
