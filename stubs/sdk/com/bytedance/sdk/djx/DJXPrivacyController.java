// Stand-in for the drama SDK's privacy controller base class; the stand-in reads no device data,
// so it asks the controller nothing.
package com.bytedance.sdk.djx;

public class DJXPrivacyController {
}
