// Stand-in for the WindMill SDK's reward-video request (placement, user, extra options).
package com.windmill.sdk.reward;

import java.util.HashMap;
import java.util.Map;

public final class WMRewardAdRequest {
    final String placementId;
    final String userId;
    final Map<String, Object> options;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options == null ? new HashMap<>() : new HashMap<>(options);
    }
}
