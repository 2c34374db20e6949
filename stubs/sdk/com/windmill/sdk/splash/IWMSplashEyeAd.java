// Stand-in for the WindMill SDK's splash "eye" (mini window after close); the stand-in has none.
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {
}
