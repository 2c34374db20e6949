// Stand-in for the drama SDK's unlock answer: which drama, how many episodes, by which method
// (the last flag is passed by the app and not read).
package com.bytedance.sdk.djx.model;

public final class DJXDramaUnlockInfo {
    public final long dramaId;
    public final int lockSet;
    public final DJXDramaUnlockMethod method;

    public DJXDramaUnlockInfo(long dramaId, int lockSet, DJXDramaUnlockMethod method, boolean flag) {
        this.dramaId = dramaId;
        this.lockSet = lockSet;
        this.method = method;
    }
}
