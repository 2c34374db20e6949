// Stand-in for the drama SDK's result of the host's unlock ad (verified or not).
package com.bytedance.sdk.djx;

import java.util.Map;

public final class DJXRewardAdResult {
    public final boolean verified;
    public final Map<String, Object> extra;

    public DJXRewardAdResult(boolean verified, Map<String, Object> extra) {
        this.verified = verified;
        this.extra = extra;
    }
}
