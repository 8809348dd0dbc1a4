// Stand-in for Alipay's PayTask (pay SDK, not served): no payment can be made, so every order answers
// "not paid" in the SDK's result shape (resultStatus 6001: the user left the payment).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        return userLeft();
    }

    /** The SDK's answer when the user leaves (resultStatus 6001); the sign-in stand-in answers it too. */
    static Map<String, String> userLeft() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
