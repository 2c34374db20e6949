// Stand-in for the WindMill SDK's reward result of one show.
package com.windmill.sdk.reward;

public final class WMRewardInfo {
    private final boolean reward;
    private final String transId;
    private final String userId;

    WMRewardInfo(boolean reward, String transId, String userId) {
        this.reward = reward;
        this.transId = transId;
        this.userId = userId;
    }

    public boolean isReward() {
        return reward;
    }

    public String getTrans_id() {
        return transId;
    }

    /** The stand-in has no third-party network, so there is no third-party transaction id. */
    public String getThird_trans_id() {
        return null;
    }

    public String getUser_id() {
        return userId;
    }
}
