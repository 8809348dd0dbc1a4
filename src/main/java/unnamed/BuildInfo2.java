/*
 * Fixed build constants for a release build, with debug turned off.
 */
package unnamed;

public final class BuildInfo2 {

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.luck.picture.lib";

}
