// Stand-in for the drama SDK's extra reply data; the stand-in sends none (callers ignore it).
package com.bytedance.sdk.djx.model;

public final class DJXOthers {
    private DJXOthers() {
    }
}
