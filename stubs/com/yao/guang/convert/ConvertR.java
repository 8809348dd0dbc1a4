// Stand-in for the ad SDK's RSA codec (com.yao.guang.convert.ConvertR). The SDK's keys are not there and the
// app's server stand-in sends plain text, so data passes unchanged.
package com.yao.guang.convert;

public final class ConvertR {
    private ConvertR() {
    }

    public static String decryptByPrivate(String data, String privateKey) {
        return data;
    }
}
