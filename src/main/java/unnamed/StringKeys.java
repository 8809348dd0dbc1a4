/*
 * Groups eight key constants, each computed once by StringDecoder.decode when the interface
 * initializes and readable by any implementer or caller.
 */
package unnamed;

public interface StringKeys {
    String KEY_FIRST = StringDecoder.decode("");
    String KEY_SECOND = StringDecoder.decode("");
    String KEY_THIRD = StringDecoder.decode("");
    String KEY_FOURTH = StringDecoder.decode("");
    String KEY_FIFTH = StringDecoder.decode("");
    String KEY_SIXTH = StringDecoder.decode("");
    String KEY_SEVENTH = StringDecoder.decode("");
    String KEY_EIGHTH = StringDecoder.decode("");
}
