package unnamed;
import com.google.android.exoplayer2.extractor.ExtractorInput;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ParserException;

import java.io.EOFException;
import java.io.IOException;

import org.checkerframework.dataflow.qual.Pure;

public final class ExtractorUtil {

  private ExtractorUtil() {}

  /**
   * Checks whether {@code condition} holds.
   *
   * @param condition The condition to test.
   * @param message The message for the {@link ParserException} that will be thrown if {@code
   *     condition} is false.
   * @throws ParserException If {@code condition} is false.
   */
  @Pure
  public static void checkContainer(boolean condition, @Nullable String message)
      throws ParserException {
    if (!condition) {
      throw ParserException.createForMalformedContainer(message, /* cause= */ null);
    }
  }
  
  /**
   * Reads {@code length} bytes from {@code input} into {@code target}, returning false instead of
   * throwing if the end of the input is reached.
   *
   * @param input The {@link ExtractorInput} from which to read.
   * @param target An array to house the data.
   * @param offset The starting offset in {@code target} at which data is copied.
   * @param length The number of bytes to be copied.
   * @return Whether the read completed without reaching the end of the input.
   * @throws IOException If an error occurs reading from the input.
   */
  public static boolean readFullyQuietly(
      ExtractorInput input, byte[] target, int offset, int length) throws IOException {
    try {
      input.readFully(target, offset, length);
    } catch (EOFException e) {
      return false;
    }
    return true;
  }

  /**
   * Like {@link ExtractorInput#read(byte[], int, int)}, but keeps reading until all the requested
   * data fills the {@code target} array or the end of input is reached.
   *
   * @return Number of bytes written into {@code target}. Can be less than {@code bytesToRead} if the
   *     end of input is reached.
   */
  public static int readUpTo(
      ExtractorInput input, byte[] target, int offset, int bytesToRead) throws IOException {
    int totalBytesRead = 0;
    while (totalBytesRead < bytesToRead) {
      int bytesRead = input.read(target, offset + totalBytesRead, bytesToRead - totalBytesRead);
      if (bytesRead == -1) {
        break;
      }
      totalBytesRead += bytesRead;
    }
    return totalBytesRead;
  }

  /**
   * Reads {@code length} bytes from {@code input} to {@code target}.
   *
   * @param input The {@link ExtractorInput} from which to read.
   * @param target An array into which the new data should be copied.
   * @param offset The offset in {@code target} into which data should be written.
   * @param length The number of bytes to read.
   * @param allowEndOfInput True if reaching the end of the input should result in {@code false}
   *     being returned. False if it should be considered an error, causing an {@link EOFException}
   *     to be thrown.
   * @return Whether the input was fully read.
   * @throws EOFException If the end of input was encountered and {@code allowEndOfInput} is false.
   * @throws IOException If an error occurs reading from the input.
   */
  public static boolean readFullyOrEnd(
      ExtractorInput input, byte[] target, int offset, int length, boolean allowEndOfInput)
      throws IOException {
    try {
      return input.readFully(target, offset, length, allowEndOfInput);
    } catch (EOFException e) {
      if (allowEndOfInput) {
        return false;
      }
      throw e;
    }
  }

  /**
   * Skips {@code length} bytes in {@code input}.
   *
   * @param input The {@link ExtractorInput} from which to read.
   * @param length The number of bytes to skip.
   * @return Whether the input was fully skipped.
   * @throws IOException If an error occurs skipping from the input.
   */
  public static boolean skipFully(ExtractorInput input, int length) throws IOException {
    try {
      input.skipFully(length);
    } catch (EOFException e) {
      return false;
    }
    return true;
  }

  
}
