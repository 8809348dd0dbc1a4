// Stand-in for the ad SDK's server error (com.yao.guang.base.net.YGServerError): a Volley error with the
// server's error code and message.
package com.yao.guang.base.net;

import com.android.volley.VolleyError;

public class YGServerError extends VolleyError {
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message != null ? message : super.getMessage();
    }
}
