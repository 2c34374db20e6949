// Stand-in for the drama SDK's feed ("draw") listener (empty defaults).
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.List;
import java.util.Map;

public class IDJXDrawListener extends IDJXDramaListener {
    public void onDJXClickAvatar(Map<String, Object> map) {
    }

    public void onDJXRequestSuccess(List<Map<String, Object>> list) {
    }
}
