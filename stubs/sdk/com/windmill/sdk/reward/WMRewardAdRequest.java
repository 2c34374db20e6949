// Stand-in for the WindMill SDK's reward-video request (placement and user; the extra options are
// for the ad network and unused here).
package com.windmill.sdk.reward;

import java.util.Map;

public final class WMRewardAdRequest {
    final String placementId;
    final String userId;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
    }
}
