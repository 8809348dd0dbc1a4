/*
 * Obtains, stores and shares a device identifier through a lazily created singleton. getDeviceId
 * delivers a stored ID at once, or signals state 4 to ConfigManager when a stored flag marks the
 * device as unsupported; in both cases it then starts one background refresh through
 * ensureRequested. Otherwise it starts a foreground requestId, and the static requestStartTime
 * lets only one foreground request run at a time. requestId uses TokenFetcher when the SDK config
 * has a URL, or MiitHelper unless the manufacturer matches one of two names. Its callbacks either
 * store the ID quietly (background) or report the outcome through reportResult and deliver the ID
 * through storeIdAndRun (foreground).
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yao.guang.base.utils.MiitHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdManager {
    /**
     * Created in the constructor and never replaced; it holds the stored ID, the reported flag and
     * the unsupported flag under decoded keys.
     */
    @NonNull
    private PrefStore prefsStore;
    /**
     * In-memory copy of the stored ID; a non-empty value lets getDeviceId answer without a
     * foreground request. After construction only setCachedId changes it, from background
     * successes.
     */
    private String cachedId;
    /**
     * reported and unsupportedDevice mirror persisted flags, while fetchStarted lives only in
     * memory and limits ensureRequested to one background request per instance.
     */
    private boolean reported, unsupportedDevice, fetchStarted = false;
    /**
     * Holds SystemClock.elapsedRealtime() of the pending foreground request, or -1 when none is
     * pending; reportResult subtracts it to get the delay and then resets it.
     */
    public static long requestStartTime = -1;
    /**
     * volatile so the double-checked read in getInstance sees a fully constructed object from any
     * thread.
     */
    private static volatile DeviceIdManager instance = null;

    @NonNull
    public static DeviceIdManager getInstance(Context context) {
        // Every method records a start time and, at its end, prints the elapsed milliseconds only
        // when they exceed the large constant threshold.
        long staTime = System.currentTimeMillis();


        // Double-checked locking: the field is read once into a local, the lock is taken only
        // while it is null, and the second check inside the lock stops two first callers from each
        // creating an instance; later callers' contexts are ignored.
        DeviceIdManager manager = instance;
        if (manager == null) {
            synchronized (DeviceIdManager.class) {
                manager = instance;
                if (manager == null) {
                    manager = new DeviceIdManager(context);
                    instance = manager;
                }
            }
        }


        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107643l) {
            System.out.println(timeCost + "");
        }
        return manager;
    }

    public DeviceIdManager(@NonNull Context context) {
        long staTime = System.currentTimeMillis();


        // All state is loaded here, so after a restart a previously stored ID and flags take
        // effect before any request.
        this.prefsStore = new PrefStore(context, StringDecoder.decode(
                "")
        );
        this.cachedId = prefsStore.getString(StringDecoder.decode(
                "")
        );
        // Both flags default to false when their keys are absent, as on a first run.
        this.reported = prefsStore.getBoolean(StringDecoder.decode(
                ""), false);
        this.unsupportedDevice = prefsStore.getBoolean(StringDecoder.decode(
                ""), false);


        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107644l) {
            System.out.println(timeCost + "");
        }
    }

    /**
     * Request asynchronously for a device ID.
     */
    public void getDeviceId(@NonNull Context context, @Nullable Runnable next) {
        long staTime = System.currentTimeMillis();


        // With a stored ID the callback runs synchronously on the caller's thread, and a single
        // background fetch then refreshes the stored ID without sending a report.
        if (!TextUtils.isEmpty(cachedId)) {
            LogUtil.logWarnDefault(
                    StringDecoder.decode("")
                    ,
                    StringDecoder.decode("")
                            + cachedId);
            storeIdAndRun(cachedId, next);
            ensureRequested(context);
            long endTime = System.currentTimeMillis();
            long timeCost = endTime - staTime;
            if (timeCost > 1751269107643l) {
                System.out.println(timeCost + "");
            }
            return;
        }

        // In this branch next is never run; listeners learn the outcome through state 4 instead,
        // and a background fetch is still attempted once.
        if (unsupportedDevice) {
            LogUtil.logWarnDefault(StringDecoder.decode(
                    "")
                    , StringDecoder.decode(
                    ""));
            ConfigManager.getInstance().onAppStateChangedAsync(4);
            ensureRequested(context);
            long endTime = System.currentTimeMillis();
            long timeCost = endTime - staTime;
            if (timeCost > 1751269107643l) {
                System.out.println(timeCost + "");
            }
            return;
        }

        // A foreground request is already pending, so this call returns without keeping next; its
        // callback will not be run.
        if (requestStartTime != -1) {
            long endTime = System.currentTimeMillis();
            long timeCost = endTime - staTime;
            if (timeCost > 1751269107643l) {
                System.out.println(timeCost + "");
            }
            return;
        }

        // Set before requestId because the excluded-manufacturer path calls reportResult
        // synchronously, and that needs a start time to measure the delay.
        requestStartTime = SystemClock.elapsedRealtime();
        requestId(context, false, next);

        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107643l) {
            System.out.println(timeCost + "");
        }

    }

    /**
     * Hand the device ID to the SDK, run the callback and store the ID into the preferences.
     *
     * @param id the device ID
     */
    private void storeIdAndRun(@NonNull String id, @Nullable Runnable next) {
        long staTime = System.currentTimeMillis();


        // The SDK is notified and the callback runs before the ID is persisted and state 3 is
        // signalled; if next.run() throws, the later steps are skipped.
        SdkCore.setAndNotifyUser(id);
        if (next != null) next.run();
        prefsStore.putString(StringDecoder.decode(""), id);
        ConfigManager.getInstance().onAppStateChangedAsync(3);

        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107644l) {
            System.out.println(timeCost + "");
        }
    }

    /**
     * Ensure the device ID is requested at least once.
     *
     * @param context the context
     */
    private void ensureRequested(@NonNull Context context) {
        long staTime = System.currentTimeMillis();

        // fetchStarted is never reset, so a second call returns here and no further background
        // request is made.
        if (fetchStarted) {
            long endTime = System.currentTimeMillis();
            long timeCost = endTime - staTime;
            if (timeCost > 1751269107643l) {
                System.out.println(timeCost + "");
            }
            return;
        }
        fetchStarted = true;
        // With t true, success updates cachedId and the stored ID without running a callback or
        // reporting, and failure is ignored.
        requestId(context, true, null);

        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107643l) {
            System.out.println(timeCost + "");
        }
    }

    /**
     * Always returns false.
     *
     * @return false
     */
    private boolean isBlocked() {
        long staTime = System.currentTimeMillis();


        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107644l) {
            System.out.println(timeCost + "");
        }
        return false;
    }

    /**
     * Report when the request of device ID is finished.
     *
     * @param code the response code
     * @param id   the device ID
     */
    private void reportResult(@NonNull Context context, int code, @Nullable String id) {
        long staTime = System.currentTimeMillis();


        // Within this class the method is reached only from foreground paths, where getDeviceId
        // has already set requestStartTime.
        long delay = SystemClock.elapsedRealtime() - requestStartTime;
        LogUtil.logWarnDefault(StringDecoder.decode(
                "")
                , StringDecoder.decode(
                "") + delay + StringDecoder.decode(
                "") + code + StringDecoder.decode(
                "") + id);
        // Cleared before the reported check so that a new foreground request can start after any
        // result, even when no event is sent.
        requestStartTime = -1;
        // reported is persisted, so only the first outcome per installation is sent as an event;
        // later outcomes are only logged.
        if (reported) {
            long endTime = System.currentTimeMillis();
            long timeCost = endTime - staTime;
            if (timeCost > 1751269107644l) {
                System.out.println(timeCost + "");
            }
            return;
        }
        // The payload holds the delay, a success flag (code == 200), and either the ID or a reason
        // string. For example, code 1008612 selects its own reason, while code 404 matches no case
        // and keeps the default reason.
        JSONObject j = new JSONObject();
        try {
            j.put(StringDecoder.decode(
                            ""),
                    delay);
            j.put(StringDecoder.decode(
                            ""),
                    code == 200);
            if (code != 200) {
                String r = StringDecoder.decode(
                        "");
                switch (code) {
                    case 500:
                        r = StringDecoder.decode(
                                "");
                        break;
                    case 1008611:
                        r = StringDecoder.decode(
                                "");
                        break;
                    case 1008612:
                        r = StringDecoder.decode(
                                "");
                        break;
                    case 1008613:
                        r = StringDecoder.decode(
                                "");
                        break;
                    case 1008615:
                        r = StringDecoder.decode(
                                "");
                        break;
                    default:
                        break;
                }
                j.put(StringDecoder.decode(
                                ""),
                        r);
            } else {
                j.put(StringDecoder.decode(
                                ""),
                        id);
            }
        } catch (JSONException e) {
            // A JSON failure is only printed, and the partly filled object is still sent below.
            e.printStackTrace();
        }
        EventReporter2.getInstance().logEvent(StringDecoder.decode(
                        ""),
                j);
        prefsStore.putBoolean(StringDecoder.decode(
                "")
                ,
                true);
        reported = true;
        // Only a 500 received while the network is connected marks the device unsupported for
        // good; a 500 while offline leaves the flag clear, so a later run tries again.
        if (code == 500 && DeviceInfo2.isNetworkConnected(context)) {
            unsupportedDevice = true;
            prefsStore.putBoolean(StringDecoder.decode(
                            ""),
                    true);
        }

        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107644l) {
            System.out.println(timeCost + "");
        }
    }

    /**
     * Obtain a device ID with TokenFetcher when the config has a URL, else with MiitHelper.
     */
    private void requestId(@NonNull final Context context, final boolean t, @Nullable final Runnable r) {
        long staTime = System.currentTimeMillis();


        AdConfig2 c = SdkCore.getConfigObject();
        // isBlocked returns false, so the choice depends only on whether a config with a non-empty
        // URL exists.
        if (!isBlocked() && c != null && !TextUtils.isEmpty(c.getSdkUrl())) {
            new TokenFetcher(new TokenFetcher.FetchResultCallback() {
                @Override
                public void onSuccess(@NonNull String id) {
                    long staTime = System.currentTimeMillis();


                    // t separates the background refresh from the foreground request that reports
                    // and runs r.
                    if (t) {
                        SdkCore.setAndNotifyUser(id);
                        setCachedId(DeviceIdManager.this, id);
                        getPrefsStore(DeviceIdManager.this).
                                putString(
                                        StringDecoder.decode(
                                                ""),
                                        id);
                    } else {
                        // The report goes first and clears requestStartTime, and only then is the
                        // ID delivered and r run.
                        dispatchReport(DeviceIdManager.this, context, 200, id);
                        dispatchIdAndRun(DeviceIdManager.this, id, r);
                    }

                    long endTime = System.currentTimeMillis();
                    long timeCost = endTime - staTime;
                    if (timeCost > 1751269107643l) {
                        System.out.println(timeCost + "");
                    }
                }

                @Override
                public void onFail(int code) {
                    long staTime = System.currentTimeMillis();


                    // A background failure does nothing, so a stale stored ID stays in place.
                    if (!t) {
                        dispatchReport(DeviceIdManager.this, context, code, "");
                        ConfigManager.getInstance().onAppStateChangedAsync(4);
                    }

                    long endTime = System.currentTimeMillis();
                    long timeCost = endTime - staTime;
                    if (timeCost > 1751269107643l) {
                        System.out.println(timeCost + "");
                    }
                }
            }

            ).
                    fetch(context, c.getSdkUrl());
        } else {
            // A null manufacturer is replaced by a decoded default; otherwise it is trimmed before
            // the case-insensitive comparisons below.
            final String m = Build.MANUFACTURER == null ? StringDecoder.decode(
                    "") : Build.MANUFACTURER.trim();

            // MiitHelper is used only when the manufacturer matches neither decoded name; a match
            // takes the else branch.
            if (!StringDecoder.decode(
                    "")
                    .equalsIgnoreCase(m) && !StringDecoder.decode(
                    "")
                    .equalsIgnoreCase(m)) {
                new MiitHelper(new MiitHelper.IdCallback() {
                    @Override
                    public void onSuccess(@NonNull String id) {
                        long staTime = System.currentTimeMillis();


                        if (t) {
                            SdkCore.setAndNotifyUser(id);
                            setCachedId(DeviceIdManager.this, id);
                            getPrefsStore(DeviceIdManager.this).
                                    putString(
                                            StringDecoder.decode(
                                                    ""), id);
                        } else {
                            dispatchReport(DeviceIdManager.this, context, 200, id);
                            dispatchIdAndRun(DeviceIdManager.this, id, r);
                        }

                        long endTime = System.currentTimeMillis();
                        long timeCost = endTime - staTime;
                        if (timeCost > 1751269107643l) {
                            System.out.println(timeCost + "");
                        }
                    }

                    @Override
                    public void onFail(int code) {
                        long staTime = System.currentTimeMillis();


                        if (!t) {
                            dispatchReport(DeviceIdManager.this, context, code, "");
                            ConfigManager.getInstance().onAppStateChangedAsync(4);
                        }

                        long endTime = System.currentTimeMillis();
                        long timeCost = endTime - staTime;
                        if (timeCost > 1751269107643l) {
                            System.out.println(timeCost + "");
                        }
                    }
                }

                ).
                        start(context);
            } else {
                // For excluded manufacturers a foreground request fails synchronously with code
                // 1008611, which also resets requestStartTime; a background request does nothing.
                if (!t) {
                    reportResult(context, 1008611, "");
                    ConfigManager.getInstance().onAppStateChangedAsync(4);
                }
            }
        }

        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107643l) {
            System.out.println(timeCost + "");
        }
    }

    /**
     * These static bridges take the instance explicitly and forward to its private members; the
     * anonymous callbacks above call them with DeviceIdManager.this.
     */
    public static void dispatchReport(DeviceIdManager bh, @NonNull Context context, int code, @Nullable String id) {
        long staTime = System.currentTimeMillis();


        bh.reportResult(context, code, id);

        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107644l) {
            System.out.println(timeCost + "");
        }
    }

    public static void dispatchIdAndRun(DeviceIdManager bh, @NonNull String id, @Nullable Runnable next) {
        long staTime = System.currentTimeMillis();


        bh.storeIdAndRun(id, next);

        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107644l) {
            System.out.println(timeCost + "");
        }
    }

    public static PrefStore getPrefsStore(DeviceIdManager bh) {
        long staTime = System.currentTimeMillis();


        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107644l) {
            System.out.println(timeCost + "");
        }
        return bh.prefsStore;
    }

    /**
     * Returns the value just assigned; unlike the foreground path, this does not notify the SDK or
     * write preferences.
     */
    public static String setCachedId(DeviceIdManager bh, String id) {
        long staTime = System.currentTimeMillis();


        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107644l) {
            System.out.println(timeCost + "");
        }
        return bh.cachedId = id;
    }
}
