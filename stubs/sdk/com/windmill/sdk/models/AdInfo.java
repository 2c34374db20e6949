// Stand-in for the WindMill SDK's info on a shown ad. Each load gets a fresh load id, so each show
// carries its own; the stand-in serves its own "Sigmob" network (channel 9) at no price.
package com.windmill.sdk.models;

import java.util.UUID;

public final class AdInfo {
    private final String placementId;
    private final String loadId = UUID.randomUUID().toString();

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getLoadId() {
        return loadId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getNetworkId() {
        return 9;
    }

    public String getNetworkName() {
        return "Sigmob";
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String geteCPM() {
        return "0";
    }

    public String getCurrency() {
        return "CNY";
    }

    public boolean isHeaderBidding() {
        return false;
    }
}
