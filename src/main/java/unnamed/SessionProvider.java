package unnamed;

/**
 * Keeps the time the app was first started (recorded by the activity tracker), which the analytics
 * compare with the day of an event.
 */
public class SessionProvider {
    private static final String STORE = "sdk_session";
    private static final String KEY_INSTALL_TIME = "install_time";

    public void saveInstallTime(String time) {
        KeyValueStore.getStore(STORE).encode(KEY_INSTALL_TIME, time);
    }

    public String getRecordedDate() {
        return KeyValueStore.getStore(STORE).decodeString(KEY_INSTALL_TIME, null);
    }

    public String getSessionId() {
        return getRecordedDate();
    }
}
