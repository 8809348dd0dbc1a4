package unnamed;

/**
 * Where the app's own strings were hidden. It decodes nothing: each method returns its argument unchanged.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decrypt(String s) {
        return s;
    }
}
