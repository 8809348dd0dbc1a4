package unnamed;

/** Receives the full config of an update (its code tells a failure apart). */
public interface AppConfigCallback {
    void onConfig(AppConfig config);
}
