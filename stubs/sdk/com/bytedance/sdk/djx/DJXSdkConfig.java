// Stand-in for the drama SDK's start configuration. The stand-in reads no device data and needs
// no login, so the switches, the privacy controller and the login router are accepted and unused.
package com.bytedance.sdk.djx;

public final class DJXSdkConfig {
    private DJXSdkConfig() {
    }

    public void setPrivacyController(DJXPrivacyController controller) {
    }

    public void setRouter(IDJXRouter router) {
    }

    public static final class Builder {
        public Builder debug(boolean debug) {
            return this;
        }

        public Builder newUser(boolean newUser) {
            return this;
        }

        public Builder disableABTest(boolean disable) {
            return this;
        }

        public Builder disableTTPlayer(boolean disable) {
            return this;
        }

        public Builder isFoldDeviceFromOuter(boolean fromOuter) {
            return this;
        }

        public Builder isUseSdkInnerFoldDeviceMethod(boolean use) {
            return this;
        }

        public Builder isEnableFoldableScreenAdaptation(boolean enable) {
            return this;
        }

        public DJXSdkConfig build() {
            return new DJXSdkConfig();
        }
    }
}
