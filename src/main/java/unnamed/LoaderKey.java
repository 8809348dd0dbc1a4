package unnamed;

/**
 * Names an ad loader in the analytics of its requests, shows and clicks.
 */
public class LoaderKey {
    private final String key;

    public LoaderKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
