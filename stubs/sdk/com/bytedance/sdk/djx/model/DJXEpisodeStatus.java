// Stand-in for the drama SDK's status of one episode (its 1-based index).
package com.bytedance.sdk.djx.model;

public final class DJXEpisodeStatus {
    public final int index;

    public DJXEpisodeStatus(int index) {
        this.index = index;
    }
}
