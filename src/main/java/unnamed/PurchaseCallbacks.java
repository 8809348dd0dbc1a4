package unnamed;

import org.json.JSONObject;

/** Callbacks of the purchase requests that {@link PurchaseRequestManager} sends. */
public final class PurchaseCallbacks {

    private PurchaseCallbacks() {
    }

    public interface ResultCallback {
        void onResult(boolean success, String code, String msg, JSONObject data);
    }
}
