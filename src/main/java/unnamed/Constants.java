/*
 * Holds string constants grouped in nested interfaces and four int codes. Each string comes from a
 * StringDecoder.decode call, so it is only filled in when its interface is first initialized,
 * unlike the int codes, which the compiler can copy into calling code.
 */
package unnamed;

/**
 * Константы.
 */
public interface Constants {
    /**
     * Twenty-five strings; fields in an interface are implicitly public static final, so each is
     * read as Constants.StringsA.TEXT_n.
     */
    interface StringsA {
        String TEXT_1 = StringDecoder.decode("");
        String TEXT_2 = StringDecoder.decode("");
        String TEXT_3 = StringDecoder.decode("");
        String TEXT_4 = StringDecoder.decode("");
        String TEXT_5 = StringDecoder.decode("");
        String TEXT_6 = StringDecoder.decode("");
        String TEXT_7 = StringDecoder.decode("");
        String TEXT_8 = StringDecoder.decode("");
        String TEXT_9 = StringDecoder.decode("");
        String TEXT_10 = StringDecoder.decode("");
        String TEXT_11 = StringDecoder.decode("");
        String TEXT_12 = StringDecoder.decode("");
        String TEXT_13 = StringDecoder.decode("");
        String TEXT_14 = StringDecoder.decode("");
        String TEXT_15 = StringDecoder.decode("");
        String TEXT_16 = StringDecoder.decode("");
        String TEXT_17 = StringDecoder.decode("");
        String TEXT_18 = StringDecoder.decode("");
        String TEXT_19 = StringDecoder.decode("");
        String TEXT_20 = StringDecoder.decode("");
        String TEXT_21 = StringDecoder.decode("");
        String TEXT_22 = StringDecoder.decode("");
        String TEXT_23 = StringDecoder.decode("");
        String TEXT_24 = StringDecoder.decode("");
        String TEXT_25 = StringDecoder.decode("");
    }

    /**
     * Ten strings, decoded in declaration order when this nested interface is first used.
     */
    interface StringsB {
        String TEXT_1 = StringDecoder.decode("");
        String TEXT_2 = StringDecoder.decode("");
        String TEXT_3 = StringDecoder.decode("");
        String TEXT_4 = StringDecoder.decode("");
        String TEXT_5 = StringDecoder.decode("");
        String TEXT_6 = StringDecoder.decode("");
        String TEXT_7 = StringDecoder.decode("");
        String TEXT_8 = StringDecoder.decode("");
        String TEXT_9 = StringDecoder.decode("");
        String TEXT_10 = StringDecoder.decode("");
    }

    /**
     * Three strings; any failure thrown by decode here would surface as an initialization error on
     * first access.
     */
    interface StringsC {
        String TEXT_1 = StringDecoder.decode("");
        String TEXT_2 = StringDecoder.decode("");
        String TEXT_3 = StringDecoder.decode("");
    }

    /**
     * Plain compile-time ints 1 to 4; changing a value needs callers recompiled.
     */
    interface IntCodes {
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;
    }
}
