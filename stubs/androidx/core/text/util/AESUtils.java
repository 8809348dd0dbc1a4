// Stand-in for the maker's AES helper that the code imports under androidx.core.text.util (no androidx class,
// not served): real AES encryption of the data the app sends (AES/ECB/PKCS5, Base64 out) and an HMAC-SHA256
// request sign. The maker's key is not known; this stand-in uses its own key, STAND_IN_KEY.
package androidx.core.text.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    static final byte[] STAND_IN_KEY = "wallpaper-stub-k".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(STAND_IN_KEY, "AES"));
            byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hex HMAC-SHA256 of the timestamp followed by the salt. */
    public static String generateSign(long timestamp, String salt) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(STAND_IN_KEY, "HmacSHA256"));
            byte[] sign = mac.doFinal((timestamp + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : sign) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
