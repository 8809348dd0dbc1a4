package unnamed;

/**
 * The session the SDK was given: its token and when it was issued.
 */
public class UserSession {
    private final String token;
    private final long timestamp;

    public UserSession(String token, long timestamp) {
        this.token = token;
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }
}
