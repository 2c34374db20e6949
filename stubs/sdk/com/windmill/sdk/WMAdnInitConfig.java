// Stand-in for the WindMill SDK's start settings of one ad network (channel id and its app id).
package com.windmill.sdk;

public final class WMAdnInitConfig {
    final int channelId;
    final String appId;

    public WMAdnInitConfig(int channelId, String appId) {
        this.channelId = channelId;
        this.appId = appId;
    }
}
