// Stand-in for the WindMill SDK's list of ad networks to start.
package com.windmill.sdk;

import java.util.ArrayList;
import java.util.List;

public final class WMNetworkConfig {
    final List<WMAdnInitConfig> configs;

    private WMNetworkConfig(List<WMAdnInitConfig> configs) {
        this.configs = configs;
    }

    public static final class Builder {
        private final List<WMAdnInitConfig> configs = new ArrayList<>();

        public Builder addInitConfig(WMAdnInitConfig config) {
            configs.add(config);
            return this;
        }

        public WMNetworkConfig build() {
            return new WMNetworkConfig(new ArrayList<>(configs));
        }
    }
}
