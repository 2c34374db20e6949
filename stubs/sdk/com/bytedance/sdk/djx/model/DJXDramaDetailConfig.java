// Stand-in for the drama SDK's player configuration (free episodes, unlock and player listeners).
package com.bytedance.sdk.djx.model;

import android.view.View;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;

public final class DJXDramaDetailConfig {
    public final DJXDramaUnlockAdMode mode;
    public final int freeEpisodes;
    public final IDJXDramaUnlockListener unlockListener;
    public IDJXDramaListener listener;
    public boolean hideBack;
    public View.OnClickListener onBack;
    public int bottomOffset;

    private DJXDramaDetailConfig(DJXDramaUnlockAdMode mode, int freeEpisodes, IDJXDramaUnlockListener unlockListener) {
        this.mode = mode;
        this.freeEpisodes = freeEpisodes;
        this.unlockListener = unlockListener;
    }

    public static DJXDramaDetailConfig obtain(DJXDramaUnlockAdMode mode, int freeEpisodes, IDJXDramaUnlockListener listener) {
        return new DJXDramaDetailConfig(mode, freeEpisodes, listener);
    }

    /** The stand-in never shows a dialog of its own, so there is nothing to hide. */
    public DJXDramaDetailConfig hideRewardDialog(boolean hide) {
        return this;
    }

    public DJXDramaDetailConfig hideBack(boolean hide, View.OnClickListener onBack) {
        this.hideBack = hide;
        this.onBack = onBack;
        return this;
    }

    /** The stand-in's player shows no info bar or menu, so these keep nothing. */
    public DJXDramaDetailConfig hideBottomInfo(boolean hide) {
        return this;
    }

    public DJXDramaDetailConfig hideMore(boolean hide) {
        return this;
    }

    public DJXDramaDetailConfig setBottomOffset(int offsetDp) {
        this.bottomOffset = offsetDp;
        return this;
    }

    public DJXDramaDetailConfig listener(IDJXDramaListener listener) {
        this.listener = listener;
        return this;
    }
}
