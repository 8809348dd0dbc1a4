package unnamed;

/**
 * Build configuration.
 */
public final class BuildInfo {
  /** Debug flag. */
  public static final boolean DEBUG = false;

  /** Version name. */
  public static final String VERSION_NAME = "1.3.5";

  /** Second version name. */
  public static final String UTIL_VERSION = "2.2.8";

  /** Build type. */
  public static final String BUILD_TYPE = "release";

  /** Version code. */
  public static final int VERSION_CODE = 135;

  /** Package name. */
  public static final String LIBRARY_NAME = "dev.utils";

  /** Second version code. */
  public static final int LIBRARY_CODE = 228;
}
