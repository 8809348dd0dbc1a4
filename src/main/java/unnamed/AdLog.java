package unnamed;

/** {@link LogUtil} under the name some callers use. */
public class AdLog extends LogUtil {
}
