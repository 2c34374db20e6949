// Stand-in for the WindMill SDK's splash request (placement, user, extra options).
package com.windmill.sdk.splash;

import java.util.Map;

public final class WMSplashAdRequest {
    final String placementId;

    public WMSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
