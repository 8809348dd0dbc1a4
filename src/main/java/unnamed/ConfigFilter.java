package unnamed;

/** A filter that the host may set in the SDK config: it looks at a config answer and tells whether it is filtered. */
public interface ConfigFilter {
    void filter(ConfigResult result, Callback callback);

    interface Callback {
        void onFiltered(boolean filtered);
    }
}
