/*
 * Wraps a splash ad SDK object in the adapter base class, with loading and showing as separate
 * steps. onCycleEnded builds a listener, creates the SplashAD and fetches without displaying. The
 * listener records price and extra info, relays load, present, click, tick and close events to
 * adCallback, and picks a failure path on no-ad. showAd later displays the fetched ad in the
 * configured container. notifyResult and loadRewardAd send loss and win notices. onCycleEnded must
 * run before the other SDK-facing methods, since splashAd stays null until then.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

public class SplashAdapter extends GdtRewardVideoSource {

    /**
     * Created in onCycleEnded. The show, win, loss and JSON methods all act on this instance.
     */
    private SplashAD splashAd;
    /**
     * Set once the near-end tick has been relayed. Only true is ever written, so onAdTick fires at
     * most once per adapter.
     */
    private boolean notified;
    /**
     * Becomes true only in onADLoaded. onNoAD reads it to tell a failure after a successful load
     * from a failure during the load.
     */
    private boolean fallbackEnabled;

    @Override
    public boolean isSelfRendering() {
        return true;
    }

    @Override
    public boolean hasActivity() {
        return true;
    }

    @Override
    public void showAd(Activity activity) {
        showSplashAd(activity);
    }

    /**
     * Starts a load: the anonymous listener below holds the SDK callbacks, and the static
     * accessors at the end of the class give it the adapter's fields.
     */
    @Override
    public void onCycleEnded() {
        SplashADListener splashADListener = new SplashADListener() {
            @Override
            public void onADClicked() {
                Logger2.logInfoDefault(getAdPosId(SplashAdapter.this), StringDecoder.decode(""));
                if (getAdCallback(SplashAdapter.this) != null) {
                    getClickListener(SplashAdapter.this).onAdClicked();
                }
            }

            @Override
            public void onADDismissed() {
                Logger2.logInfoDefault(getPositionId(SplashAdapter.this), StringDecoder.decode(""));
                if (getDismissListener(SplashAdapter.this) != null) {
                    getCloseListener(SplashAdapter.this).onAdClosed();
                }
            }

            @Override
            public void onADExposure() {
                Logger2.logInfoDefault(getSlotId(SplashAdapter.this), StringDecoder.decode(""));
            }

            // Price and ECPM level are taken from the SDK before load success is reported, so
            // anything adCallback does in onAdLoaded already sees the price.
            @Override
            public void onADLoaded(long l) {
                setPrice(splashAd.getECPM(), splashAd.getECPMLevel());
                setFallbackEnabled(SplashAdapter.this, true);
                setExtraInfo(splashAd.getExtraInfo());
                if (getLoadCallback(SplashAdapter.this) != null) {
                    getAdObserver(SplashAdapter.this).onAdLoaded();
                }
            }

            @Override
            public void onADPresent() {
                Logger2.logInfoDefault(getCodeId(SplashAdapter.this), StringDecoder.decode(""));
                if (getAdListener(SplashAdapter.this) != null) {
                    getSplashListener(SplashAdapter.this).onAdPresent();
                }
            }

            // Relays the countdown. For example, ticks of 1800, 950, 850 and 750 ms notify once,
            // at 850, because 850 is the first value at or below 900 and notified then blocks 750.
            @Override
            public void onADTick(long millis) {
                // Notify once when the countdown is nearly over
                if (millis <= 900) {
                    if (getEventListener(SplashAdapter.this) != null && !isNotified(SplashAdapter.this)) {
                        Logger2.logInfoDefault(getPosId(SplashAdapter.this), StringDecoder.decode("") + millis);
                        getFetchListener(SplashAdapter.this).onAdTick();
                        setNotified(SplashAdapter.this, true);
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // A null adError is reported with code 500 and an empty message, so the string
                // building below never dereferences null.
                int errorCode = adError != null ? adError.getErrorCode() : 500;
                String errorMessage = adError != null ? adError.getErrorMsg() : "";
                Logger2.logErrorDefault(getPlacementId(SplashAdapter.this), StringDecoder.decode("") + errorCode + StringDecoder.decode("") + errorMessage);
                // Clears the inherited fetching flag before either failure path runs.
                setFetching(SplashAdapter.this, false);
                // After a successful load, the error goes to the callback and fallbackLoad starts.
                // Otherwise the load is recorded as lost and failed through reportLoss, logError
                // and onLoadFailed.
                if (isFallbackEnabled(SplashAdapter.this)) {
                    callbackError(errorCode, errorMessage);
                    notifyNoAd(SplashAdapter.this, errorCode + StringDecoder.decode("") + errorMessage);
                } else {
                    reportLoss("", 0, 3);
                    reportError(SplashAdapter.this, errorCode + StringDecoder.decode("") + errorMessage);
                    notifyLoadFailed(SplashAdapter.this);
                }
            }
        };
        // With no extraPosId, the SplashAD constructor without that argument is used. In both
        // cases the listener and a fourth argument of 5000 are the same.
        if (TextUtils.isEmpty(extraPosId)) {
            splashAd = new SplashAD(context, getAppId(), splashADListener, 5000);
        } else {
            splashAd = new SplashAD(context, getAppId(), splashADListener, 5000, extraPosId);
        }
        // Only fetches. Display happens later through showAd on the same splashAd.
        splashAd.fetchAdOnly();
    }

    /**
     * Requires onCycleEnded to have run first, because splashAd is used without a null check.
     */
    private void showSplashAd(final Activity activity) {
        // Display only when a container exists and is attached to a window, and the activity
        // exists and is not finishing. If any check fails, the ad is not shown.
        boolean display = adConfig != null && adConfig.getContainer() != null && activity != null && !activity.isFinishing() && adConfig.getContainer().isAttachedToWindow();
        Logger2.logInfoDefault(posId, StringDecoder.decode("") + display);
        if (display) {
            splashAd.showAd(adConfig.getContainer());
        } else {
            Logger2.logErrorDefault(null, StringDecoder.decode(""));
            callbackError(-500, StringDecoder.decode(""));
            fallbackLoad(StringDecoder.decode(""));
        }
    }

    /**
     * Passes the price and string s to the SDK as a loss notice with a fixed second argument of 1.
     * Before the ad is created it does nothing.
     */
    @Override
    public void notifyResult(String s, int price) {
        if (splashAd != null) {
            Logger2.logDebug(posId, StringDecoder.decode("") + getRequestInfo().getDescription() + StringDecoder.decode("") + bidEcpm + StringDecoder.decode("") + s + StringDecoder.decode("") + price);
            splashAd.sendLossNotification(price, 1, s);
        }
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        return toJsonObject();
    }

    /**
     * Sends a win notice carrying priceCents. Before the ad is created it does nothing.
     */
    @Override
    public void loadRewardAd() {
        if (splashAd != null) {
            splashAd.sendWinNotification(priceCents);
        }
    }

    /**
     * Converts the SDK ad through parseResponse. fetchSdkAd returns this, and any exception from
     * parseResponse is passed on to the caller.
     */
    public JSONObject toJsonObject() throws Throwable {
        return parseResponse(splashAd);
    }

    // Static accessors used by the anonymous listener
    public static String getPosId(SplashAdapter splashAdapter) {
        return splashAdapter.posId;
    }

    public static AdListener2 getAdListener(SplashAdapter splashAdapter) {
        return splashAdapter.adCallback;
    }

    /**
     * Returns the value it was given, so a call can also be used as an expression.
     */
    public static boolean setNotified(SplashAdapter splashAdapter, boolean z) {
        splashAdapter.notified = z;
        return z;
    }

    public static SplashAD getSplashAd(SplashAdapter splashAdapter) {
        return splashAdapter.splashAd;
    }

    /**
     * Writes the inherited fetching field.
     */
    public static boolean setFetching(SplashAdapter splashAdapter, boolean z) {
        splashAdapter.fetching = z;
        return z;
    }

    public static boolean isNotified(SplashAdapter splashAdapter) {
        return splashAdapter.notified;
    }

    public static AdListener2 getCloseListener(SplashAdapter splashAdapter) {
        return splashAdapter.adCallback;
    }

    public static String getPlacementId(SplashAdapter splashAdapter) {
        return splashAdapter.posId;
    }

    public static AdListener2 getAdCallback(SplashAdapter splashAdapter) {
        return splashAdapter.adCallback;
    }

    public static AdListener2 getAdObserver(SplashAdapter splashAdapter) {
        return splashAdapter.adCallback;
    }

    public static String getAdPosId(SplashAdapter splashAdapter) {
        return splashAdapter.posId;
    }

    /**
     * Calls the inherited onLoadFailed.
     */
    public static void notifyLoadFailed(SplashAdapter splashAdapter) {
        splashAdapter.onLoadFailed();
    }

    public static String getSlotId(SplashAdapter splashAdapter) {
        return splashAdapter.posId;
    }

    public static AdListener2 getClickListener(SplashAdapter splashAdapter) {
        return splashAdapter.adCallback;
    }

    public static String getPositionId(SplashAdapter splashAdapter) {
        return splashAdapter.posId;
    }

    public static AdListener2 getEventListener(SplashAdapter splashAdapter) {
        return splashAdapter.adCallback;
    }

    public static String getCodeId(SplashAdapter splashAdapter) {
        return splashAdapter.posId;
    }

    public static AdListener2 getSplashListener(SplashAdapter splashAdapter) {
        return splashAdapter.adCallback;
    }

    /**
     * Passes the message to the inherited logError.
     */
    public static void reportError(SplashAdapter splashAdapter, String msg) {
        splashAdapter.logError(msg);
    }

    public static AdListener2 getDismissListener(SplashAdapter splashAdapter) {
        return splashAdapter.adCallback;
    }

    public static boolean isFallbackEnabled(SplashAdapter splashAdapter) {
        return splashAdapter.fallbackEnabled;
    }

    public static boolean setFallbackEnabled(SplashAdapter splashAdapter, boolean z) {
        splashAdapter.fallbackEnabled = z;
        return z;
    }

    /**
     * Despite the name, this starts fallbackLoad with the message.
     */
    public static void notifyNoAd(SplashAdapter splashAdapter, String msg) {
        splashAdapter.fallbackLoad(msg);
    }

    public static AdListener2 getFetchListener(SplashAdapter splashAdapter) {
        return splashAdapter.adCallback;
    }

    public static AdListener2 getLoadCallback(SplashAdapter splashAdapter) {
        return splashAdapter.adCallback;
    }

    /**
     * All construction state goes to the base class. splashAd stays null until onCycleEnded runs.
     */
    public SplashAdapter(Context context, AdRequest adRequestContext, PositionConfigBean.PositionConfigItem positionItem, AdListener2 adCallback, AdContainer adConfig, String posId) {
        super(context, adRequestContext, positionItem, adCallback, adConfig, posId);
    }
}
