package unnamed;

/** {@link LogUtil} under the name some callers use. */
public class Logger2 extends LogUtil {
}
