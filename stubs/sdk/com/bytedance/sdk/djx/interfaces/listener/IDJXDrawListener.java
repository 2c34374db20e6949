// Stand-in for the drama SDK's feed ("draw") listener (empty defaults).
package com.bytedance.sdk.djx.interfaces.listener;

import android.view.View;
import android.view.ViewGroup;
import java.util.List;
import java.util.Map;

public class IDJXDrawListener extends IDJXDramaListener {
    public void onDJXClickAvatar(Map<String, Object> map) {
    }

    public void onDJXRequestSuccess(List<Map<String, Object>> list) {
    }

    public View createCustomView(ViewGroup container, Map<String, Object> map) {
        return null;
    }
}
