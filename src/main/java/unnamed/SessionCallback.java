package unnamed;

/** Tells whether a session request succeeded, with the error message when it failed. */
public interface SessionCallback {
    void onComplete(boolean success, String message);
}
