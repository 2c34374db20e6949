// Stand-in for the WindMill SDK's interstitial request (placement, user, extra options).
package com.windmill.sdk.interstitial;

import java.util.Map;

public final class WMInterstitialAdRequest {
    final String placementId;

    public WMInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
