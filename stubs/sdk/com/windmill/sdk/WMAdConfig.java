// Stand-in for the WindMill SDK's start configuration. The stand-in reads no device data, so the
// privacy controller is accepted and never asked.
package com.windmill.sdk;

public final class WMAdConfig {
    private WMAdConfig() {
    }

    public static final class Builder {
        public Builder customController(WMCustomController controller) {
            return this;
        }

        public WMAdConfig build() {
            return new WMAdConfig();
        }
    }
}
