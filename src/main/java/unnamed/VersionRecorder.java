package unnamed;

/**
 * Keeps the time stamp of the newest user info the SDK has taken.
 */
public class VersionRecorder {
    private static final String STORE = "sdk_user_version";
    private static final String KEY = "version";

    public static void recordVersion(long version) {
        KeyValueStore.getStore(STORE).encode(KEY, version);
    }
}
