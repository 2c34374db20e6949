// Stand-in for the drama SDK's start configuration (switches accepted; privacy controller and
// login router kept).
package com.bytedance.sdk.djx;

public final class DJXSdkConfig {
    DJXPrivacyController privacyController;
    IDJXRouter router;

    private DJXSdkConfig() {
    }

    public void setPrivacyController(DJXPrivacyController controller) {
        privacyController = controller;
    }

    public void setRouter(IDJXRouter router) {
        this.router = router;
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
