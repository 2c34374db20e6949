// Stand-in for the WindMill SDK's privacy controller: the app overrides what the SDK may read.
package com.windmill.sdk;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

public abstract class WMCustomController {
    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();

    public abstract boolean isCanUseWifiState();

    public abstract String getMacAddress();

    public abstract boolean isCanUseWriteExternal();

    public abstract String getAndroidId();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUseLocation();

    public abstract Location getLocation();

    public abstract boolean isCanUseAppList();

    public abstract List<PackageInfo> getInstalledPackages();

    public abstract boolean isCanUseMacAddress();

    public abstract boolean isCanUsePermissionRecordAudio();

    public abstract boolean isCanUseOaid();
}
