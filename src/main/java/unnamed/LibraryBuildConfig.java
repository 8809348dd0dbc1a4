/*
 * Compile-time build metadata for the library: a debug flag fixed to false, the build type, the
 * package name and the version code, name and tag.
 */
package unnamed;

public final class LibraryBuildConfig {

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.nostra13.universalimageloader";
    public static final int VERSION_CODE = 40;
    public static final String VERSION_NAME = "1.9.5";
    public static final String VERSION_TAG = "";

}
