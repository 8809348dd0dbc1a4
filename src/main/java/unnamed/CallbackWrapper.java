package unnamed;

/**
 * The callback a network's loader hands on in place of the original one: passes each event to the original.
 */
public class CallbackWrapper implements BaseCallback {

    private final BaseCallback callback;

    public CallbackWrapper(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleError() {
        if (callback != null) {
            callback.handleError();
        }
    }

    @Override
    public void showDefault() {
        if (callback != null) {
            callback.showDefault();
        }
    }
}
