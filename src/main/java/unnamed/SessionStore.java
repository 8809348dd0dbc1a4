package unnamed;

/**
 * 记着当前是否有一个进行中的会话（回到前台超过上报间隔时，旧会话结束）。
 */
public class SessionStore {

    private static final String STORE = "sdk_session";
    private static final String KEY_ACTIVE = "session_active";

    public boolean hasActiveSession() {
        return KeyValueStore.getStore(STORE).getBoolean(KEY_ACTIVE, false);
    }

    public void setActiveSession(boolean active) {
        KeyValueStore.getStore(STORE).putBoolean(KEY_ACTIVE, active).apply();
    }
}
