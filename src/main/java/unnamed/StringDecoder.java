package unnamed;

/**
 * Where the app's own strings were hidden. It decodes nothing: each decode method returns its argument unchanged.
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

    /** The second flavour's dynamic-wallpaper detail adapters: none in this build (see {@link NatureHelper}). */
    public static NatureHelper.DetailAdapterFactory natureHelper() {
        return null;
    }
}
