package unnamed;

/** Receives the answer of a config request (its code tells a failure apart). */
public interface ConfigResultCallback {
    void onResult(ConfigResult result);
}
