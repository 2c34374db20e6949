// Stand-in for the WindMill SDK's start settings of one ad network (its channel id; the network's
// app id is not needed by the stand-in).
package com.windmill.sdk;

public final class WMAdnInitConfig {
    final int channelId;

    public WMAdnInitConfig(int channelId, String appId) {
        this.channelId = channelId;
    }
}
