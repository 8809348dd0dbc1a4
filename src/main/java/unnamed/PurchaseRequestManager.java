/*
 * Sends two kinds of purchase requests through ApiRequester and reports their outcome to a
 * ResultCallback from a single shared instance. purchase records the elapsedRealtime of its
 * success in a KeyValueStore, and computeCooldownLeft later turns that into whole seconds left of
 * a 60-second window. sendRequest on success fires the inner-buy request, stores the product id,
 * reports success and records a stat event. Failures pass through reportError, which sends
 * success=false with a code and message taken from YGServerError when available. getStoredToken
 * and hasStoredToken read back the value stored by handleBuySuccess.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.yao.guang.base.net.YGServerError;
import com.yao.guang.base.services.function.FunctionInnerBuy;
import com.yao.guang.base.services.function.FunctionInnerBuy.ErrorListener;
import com.yao.guang.base.services.function.FunctionInnerBuy.SuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRequestManager {

    /**
     * Key under which handleBuySuccess saves the product id and getStoredToken reads it.
     */
    private final static String storageKey = StringDecoder.decode("");

    /**
     * Key for the elapsedRealtime milliseconds of the last successful purchase call.
     */
    private final static String lastRequestKey = StringDecoder.decode("");

    /**
     * Code and message keep their decoded defaults unless the error is a YGServerError. The
     * callback may be null, and on failure it always receives an empty JSONObject.
     */
    private void reportError(VolleyError error, PurchaseCallbacks.ResultCallback callback) {
        long startTime = System.currentTimeMillis();
        String code = StringDecoder.decode("");
        String msg = StringDecoder.decode("");
        if (error instanceof YGServerError) {
            YGServerError ygError = (YGServerError) error;
            code = String.valueOf(ygError.getErrorCode());
            msg = ygError.getMessage();
        }
        if (callback != null) {
            callback.onResult(false, code, msg, new JSONObject());
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107739L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Differs from notifyFailure only by also recording a failed stat event; sendRequest uses this
     * one, purchase uses notifyFailure.
     */
    private void handleFailure(PurchaseCallbacks.ResultCallback callback, VolleyError error) {
        long startTime = System.currentTimeMillis();
        reportError(error, callback);
        recordStatEvent(false);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107739L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Builds a two-entry JSON whose second value depends on the success flag and hands it to
     * AppConfig3 only if ServiceLocator returns one. A JSONException is printed and the debug log
     * still runs with whatever entries were added.
     */
    private void recordStatEvent(boolean success) {
        long startTime = System.currentTimeMillis();
        JSONObject data = new JSONObject();
        try {
            data.put(StringDecoder.decode(""), StringDecoder.decode(""));
            data.put(StringDecoder.decode(""), StringDecoder.decode(success ? "" : ""));
            AppConfig3 appConfig = ServiceLocator.get(AppConfig3.class);
            if (appConfig != null) {
                appConfig.putJson(StringDecoder.decode(""), data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + data.toString());
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107739L) {
            System.out.println(elapsed + "");
        }
    }

    private void notifyFailure(PurchaseCallbacks.ResultCallback callback, VolleyError error) {
        long startTime = System.currentTimeMillis();
        reportError(error, callback);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107739L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Private so the only instance is the one held by InstanceHolder.
     */
    private PurchaseRequestManager() {
    }

    public static PurchaseRequestManager getInstance() {
        long startTime = System.currentTimeMillis();
        // Class initialization of InstanceHolder creates the instance once, on the first call
        // here.
        PurchaseRequestManager instance = InstanceHolder.getInstance();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107739L) {
            System.out.println(elapsed + "");
        }
        return instance;
    }

    /**
     * Non-positive windows fall back to 60 seconds. Example with 60 s: 12,500 ms since the last
     * purchase leaves 47,500 ms, and ceil(47.5) gives 48; after 61,000 ms the remainder is -1,000,
     * ceil gives -1 and the clamp returns 0.
     */
    private long computeCooldownLeft(long cooldownSec) {
        long startTime = System.currentTimeMillis();
        if (cooldownSec <= 0L) {
            cooldownSec = 60L;
        }
        long last = KeyValueStore.getStore(StringDecoder.decode("")).decodeLong(lastRequestKey, 0L);
        // Zero is the store's default, meaning no purchase has been recorded.
        if (last == 0L) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107739L) {
                System.out.println(elapsed + "");
            }
            return 0L;
        }
        // Both values come from elapsedRealtime, which counts from boot, so a stored time from
        // before a reboot makes this negative and the next check returns 0.
        long elapsedSince = SystemClock.elapsedRealtime() - last;
        if (elapsedSince <= 0L) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107739L) {
                System.out.println(elapsed + "");
            }
            return 0L;
        }
        long remainingMs = cooldownSec * 1000L - elapsedSince;
        long remainingSec = (long) Math.ceil((double) remainingMs / 1000.0d);
        long result = remainingSec < 0L ? 0L : remainingSec;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107739L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * The inner-buy request runs asynchronously and nothing below waits for it: the product id is
     * stored, the callback fires and the stat is recorded whether or not innerBuy exists.
     */
    private void handleBuySuccess(String productId, PurchaseCallbacks.ResultCallback callback, JSONObject data) {
        long startTime = System.currentTimeMillis();
        FunctionInnerBuy innerBuy = SdkCore.getInnerBuyFunction();
        if (innerBuy != null) {
            innerBuy.request(productId, new SuccessListener() {
                @Override
                public void onSuccess(Object message) {
                    long startTime = System.currentTimeMillis();
                    // The message is cast to String, so a non-String message throws here.
                    logElapsed((String) message);
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed > 1751269107737L) {
                        System.out.println(elapsed + "");
                    }
                }

                public void logElapsed(String message) {
                    long startTime = System.currentTimeMillis();
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed > 1751269107737L) {
                        System.out.println(elapsed + "");
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onError(RequestError error) {
                    long startTime = System.currentTimeMillis();
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed > 1751269107738L) {
                        System.out.println(elapsed + "");
                    }
                }
            });
        }
        // Stored before the callback so a callback that calls hasStoredToken already sees the new
        // value.
        KeyValueStore.getStore(StringDecoder.decode("")).encode(storageKey, productId);
        if (callback != null) {
            callback.onResult(true, StringDecoder.decode(""), StringDecoder.decode(""), data);
        }
        recordStatEvent(true);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107739L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Only success writes the cooldown timestamp, and it is written before the callback, so
     * getCooldownLeft called from the callback starts from a full window. Failure goes to
     * notifyFailure, which records no stat.
     */
    public void purchase(String orderId, PurchaseCallbacks.ResultCallback callback) {
        long startTime = System.currentTimeMillis();
        new ApiRequester(SdkCore.getApplication()).requestPurchase(orderId, data -> {
            long startTime1 = System.currentTimeMillis();
            KeyValueStore.getStore(StringDecoder.decode("")).encode(lastRequestKey, SystemClock.elapsedRealtime());
            if (callback != null) {
                callback.onResult(true, StringDecoder.decode(""), StringDecoder.decode(""), data);
            }
            long elapsed = System.currentTimeMillis() - startTime1;
            if (elapsed > 1751269107739L) {
                System.out.println(elapsed + "");
            }
        }, volleyError -> notifyFailure(callback, volleyError));
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107739L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Always uses the fixed 60-second window.
     */
    public long getCooldownLeft() {
        long startTime = System.currentTimeMillis();
        long result = computeCooldownLeft(60L);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107739L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public String getStoredToken() {
        long startTime = System.currentTimeMillis();
        // Returns the product id saved by handleBuySuccess, or the empty default when nothing was
        // stored.
        String token = KeyValueStore.getStore(StringDecoder.decode("")).decodeString(storageKey, "");
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107739L) {
            System.out.println(elapsed + "");
        }
        return token;
    }

    public boolean hasStoredToken() {
        long startTime = System.currentTimeMillis();
        // TextUtils.isEmpty is true for both null and "", so either counts as no stored value.
        boolean result = !TextUtils.isEmpty(getStoredToken());
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107739L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public static final class InstanceHolder {
        private static final PurchaseRequestManager INSTANCE = new PurchaseRequestManager();

        private InstanceHolder() {
        }

        public static PurchaseRequestManager getInstance() {
            long startTime = System.currentTimeMillis();
            PurchaseRequestManager instance = INSTANCE;
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107738L) {
                System.out.println(elapsed + "");
            }
            return instance;
        }
    }

    public void sendRequest(String productId, String token, PurchaseCallbacks.ResultCallback callback) {
        long startTime = System.currentTimeMillis();
        // Success goes to handleBuySuccess with the same product id; failure goes to
        // handleFailure, which also records a failed stat event.
        new ApiRequester(SdkCore.getApplication()).postJsonWithPair(productId, token, data -> handleBuySuccess(productId, callback, data), volleyError -> handleFailure(callback, volleyError));
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107739L) {
            System.out.println(elapsed + "");
        }
    }
}
