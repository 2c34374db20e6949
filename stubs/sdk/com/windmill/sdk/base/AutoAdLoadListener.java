// Stand-in for the WindMill SDK's auto-reload listener (the stand-in never reloads by itself).
package com.windmill.sdk.base;

import com.windmill.sdk.WindMillError;

public interface AutoAdLoadListener {
    void onAutoAdLoadSuccess(String requestId);

    void onAutoAdLoadFail(WindMillError error, String message);
}
