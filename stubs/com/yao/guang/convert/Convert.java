// Stand-in for the ad SDK's request codec (com.yao.guang.convert.Convert). The SDK's cipher is not rebuilt: the
// app's server stand-in speaks plain JSON, so bodies pass unchanged; signatures are SHA-256 digests.
package com.yao.guang.convert;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Convert {
    private Convert() {
    }

    public static String encode(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }

    public static String encrypt(String text) {
        return text;
    }

    public static String 想畅畅畅转(JSONObject payload) {
        return payload == null ? null : payload.toString();
    }

    public static String 转畅转畅玩玩玩想畅(JSONObject payload) {
        return payload == null ? null : payload.toString();
    }

    public static String signParams(JSONObject params) {
        return sha256(params == null ? "" : params.toString());
    }

    public static String signRequestBody(String body) {
        return sha256(body == null ? "" : body);
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
