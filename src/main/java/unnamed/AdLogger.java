package unnamed;

/** {@link LogUtil} under the name some callers use. */
public class AdLogger extends LogUtil {
}
