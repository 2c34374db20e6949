// Stand-in for the content SDK's draggable panel: a plain FrameLayout; the stand-in has no drag
// gesture, so there is nothing to tell its listener.
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DPDrawDragView extends FrameLayout {
    public interface DragListener {
        void onDragClose();
    }

    public DPDrawDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(DragListener listener) {
    }
}
