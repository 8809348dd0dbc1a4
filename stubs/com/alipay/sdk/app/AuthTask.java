// Stand-in for Alipay's AuthTask (sign-in SDK, not served): sign-in cannot happen, so every request answers
// a failure in the SDK's result shape (resultStatus 6001: the user left the authorisation).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        return PayTask.userLeft();
    }
}
