// Stand-in for the maker's encoding helper that the code imports under androidx.core.text.util (no androidx
// class, not served): aEn3 encrypts a request body with AES (see AESUtils) and answers it Base64-encoded.
package androidx.core.text.util;

public class EncodeUtils {
    public static String aEn3(String content) {
        return AESUtils.encrypt(content);
    }
}
