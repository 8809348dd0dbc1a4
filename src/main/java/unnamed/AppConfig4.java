/*
 * Build constants for a release, non-debug build: application id, build type, version code and
 * version name.
 */
package unnamed;

public final class AppConfig4 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.support";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 31003;
  public static final String VERSION_NAME = "3.10.0.3";
}
