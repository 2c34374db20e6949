// Stand-in for the drama SDK's player listener (empty defaults; maps carry the episode's keys).
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

public class IDJXDramaListener {
    public void onDJXPageChange(int position, Map<String, Object> map) {
    }

    public void onDJXVideoPlay(Map<String, Object> map) {
    }

    public void onDJXVideoOver(Map<String, Object> map) {
    }

    public void onDJXVideoCompletion(Map<String, Object> map) {
    }

    public void onDurationChange(long current) {
    }
}
