// Stand-in for the content SDK's comment-panel host: the callback told when the panel shows and goes.
package com.bytedance.sdk.dp.proguard.comment;

public interface DrawCommentHost {
    interface DrawCommentCallback {
        void onShow(DrawComment2Fragment fragment);

        void onDismiss(DrawComment2Fragment fragment);
    }
}
