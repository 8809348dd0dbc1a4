package unnamed;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtCompatible;
import com.google.common.escape.ElementTypesAreNonnullByDefault;

import javax.annotation.CheckForNull;

/**
 * An escaper that looks at a string one char at a time and replaces each char that needs escaping
 * with a char array.
 */
@Beta
@ElementTypesAreNonnullByDefault
@GwtCompatible
public abstract class CharArrayEscaper extends TextEscaper {
  private static final int DEFAULT_CAPACITY = 2;

  /**
   * Returns the escaped form of a given literal string.
   *
   * @param string the literal string to be escaped
   * @return the escaped form of {@code string}
   */
  @Override
  public String escape(String string) {
    Checks.checkNotNull(string);
    int length = string.length();
    for (int index = 0; index < length; index++) {
      if (replacementFor(string.charAt(index)) != null) {
        return escapeFrom(string, index);
      }
    }
    return string;
  }

  /**
   * Returns the char array replacement for a given char, or {@code null} if no replacement should
   * be made.
   *
   * @param c the character to be escaped
   * @return the char array replacement, or {@code null} if no escaping was needed
   */
  @CheckForNull
  public abstract char[] replacementFor(char c);

  /** Escapes the given string, starting the scan at the given index. */
  public final String escapeFrom(String string, int index) {
    int length = string.length();
    char[] dest = EscapeBuffers.charBuffer();
    int destLength = dest.length;
    int destIndex = 0;
    int charsSkipped = 0;
    for (int i = index; i < length; i++) {
      char[] replacement = replacementFor(string.charAt(i));
      if (replacement == null) {
        continue;
      }
      int replaceLength = replacement.length;
      int charsSinceLastEscape = i - charsSkipped;
      int sizeNeeded = destIndex + charsSinceLastEscape + replaceLength;
      if (destLength < sizeNeeded) {
        // Need to grow the array.
        destLength = sizeNeeded + (length - i) * DEFAULT_CAPACITY;
        dest = growBuffer(dest, destIndex, destLength);
      }
      // Copy any chars skipped since the last escape and then any chars of this replacement.
      if (charsSinceLastEscape > 0) {
        string.getChars(charsSkipped, i, dest, destIndex);
        destIndex += charsSinceLastEscape;
      }
      if (replaceLength > 0) {
        System.arraycopy(replacement, 0, dest, destIndex, replaceLength);
        destIndex += replaceLength;
      }
      // Skip over the char we just escaped.
      charsSkipped = i + 1;
    }
    // Copy trailing chars if necessary.
    int charsLeft = length - charsSkipped;
    if (charsLeft > 0) {
      int sizeNeeded = destIndex + charsLeft;
      if (destLength < sizeNeeded) {
        // No need to double size as this is the last copy.
        destLength = sizeNeeded;
        dest = growBuffer(dest, destIndex, destLength);
      }
      string.getChars(charsSkipped, length, dest, destIndex);
      destIndex += charsLeft;
    }
    return new String(dest, 0, destIndex);
  }

  /** Helper method to grow the character buffer as needed, this only happens once in a while. */
  private static char[] growBuffer(char[] dest, int index, int size) {
    if (size < 0) {
      throw new AssertionError("Cannot increase internal buffer any further");
    }
    char[] copy = new char[size];
    if (index > 0) {
      System.arraycopy(dest, 0, copy, 0, index);
    }
    return copy;
  }
}
