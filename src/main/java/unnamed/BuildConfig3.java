/*
 * Holds fixed build constants: debugging off, the application id and a release build type.
 */
package unnamed;

public final class BuildConfig3 {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "top.zibin.luban";
    public static final String BUILD_TYPE = "release";
}
