/*
 * Collects analytics events as JSON parameter sets and sends each one either to an in-memory
 * pending list or straight to an EventStore, chosen per call by AppConfig3.shouldCache. Most track
 * methods build a JSONObject under fixed decoded keys and pass it through trackEvent. The ad and
 * status methods instead hand their arguments directly to the EventReporter singleton.
 * flushPending replays the pending list through trackEvent and then flushes StatCacheManager,
 * which drains whatever caching deferred. One process-wide instance holds the application context,
 * the store and the pending list, while the static pendingSource rides along with the next
 * trackWithPendingSource call.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.uroi.sdk.stats.sdk.ad.enums.UROIAdEnum;
import com.yao.guang.base.beans.UserInfo;
import com.yao.guang.statistics.cache.StatCacheManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件上报
 * - 需要缓存时：事件先暂存在内存列表中，之后由 flushPending 统一投递
 * - 否则：直接写入 EventStore
 */
public class EventReporter3 {

    private static EventReporter3 instance;
    /**
     * Holds the application context rather than the caller's, so the long-lived singleton does not
     * keep an Activity or other short-lived context alive.
     */
    private Context context;
    private EventStore eventStore;
    /**
     * Created lazily by cacheEvent; stays null until the first event is cached while caching is
     * on.
     */
    private List<PendingEvent> pendingEvents;

    private EventReporter3(Context context) {
        this.context = context.getApplicationContext();
        this.eventStore = new EventStore(this.context);
    }

    /**
     * Only the first call's context is used to build the instance; later calls ignore their
     * argument and return the existing object.
     */
    public static EventReporter3 getInstance(Context context) {
        if (instance == null) {
            synchronized (EventReporter3.class) {
                if (instance == null) {
                    instance = new EventReporter3(context);
                }
            }
        }
        return instance;
    }


    /**
     * The cache decision is read from AppConfig3 on every call, so events tracked before and after
     * a config change can take different routes.
     */
    public void trackEvent(String eventName, JSONObject params) {
        if (ServiceLocator.get(AppConfig3.class).shouldCache()) {
            cacheEvent(eventName, params);
        } else {
            eventStore.save(eventName, params);
        }
    }

    public void trackPageView(String page) {
        try {
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(""), page);
            trackEvent(StringDecoder.decode(""), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackPageExit(String page) {
        try {
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(""), page);
            trackEvent(StringDecoder.decode(""), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackAdExpose(AdRequest2 loaderKey, String orderId, String adnName, int adId, @Nullable Map<String, Object> extras) {
        // 直接调用 EventReporter
        EventReporter.getInstance(context).reportEvent(loaderKey, orderId, adnName, adId, extras);
    }

    public void trackAdClick(AdRequest2 loaderKey, String orderId, String adnName, int adId, @Nullable Map<String, Object> extras) {
        // 直接调用 EventReporter
        EventReporter.getInstance(context).reportPageView(loaderKey, orderId, adnName, adId, extras);
    }

    public class PendingEvent {
        public String eventName;
        public JSONObject params;

        public PendingEvent(String eventName, JSONObject params) {
            this.eventName = eventName;
            this.params = params;
        }
    }

    /**
     * Keeps events in arrival order; a null params object is stored as is and replayed unchanged.
     */
    private void cacheEvent(String eventName, JSONObject params) {
        if (pendingEvents == null) {
            pendingEvents = new ArrayList<>();
        }
        pendingEvents.add(new PendingEvent(eventName, params));
    }

    /**
     * With force false this does nothing, so pending events stay in memory. The list is copied and
     * cleared before replay because trackEvent may cache again if shouldCache is still true.
     * Re-cached events then land in the emptied list instead of the one being iterated, which
     * would otherwise throw ConcurrentModificationException.
     */
    public void flushPending(boolean force) {
        if (force) {
            if (pendingEvents != null) {
                List<PendingEvent> events = new ArrayList<>(pendingEvents);
                pendingEvents.clear();
                for (PendingEvent item : events) {
                    trackEvent(item.eventName, item.params);
                }
            }
            // Runs after the replay so any events just written to the store are included in the
            // flush.
            StatCacheManager.getInstance(context).flush();
        }
    }

    /**
     * loaderKey must be non-null because its position id is read unconditionally.
     */
    public void trackAdRequest(int adId, AdRequest2 loaderKey, String orderId, String adnName, long requestTime, Map<String, Object> extras) {
        try {
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(""), adId);
            params.put(StringDecoder.decode(""), loaderKey.getPosId());
            params.put(StringDecoder.decode(""), orderId);
            params.put(StringDecoder.decode(""), adnName);
            UserInfo userInfo = ServiceLocator.get(AccountManager.class).getUserInfo();
            // A missing UserInfo gives a null city, and org.json's put with a null value removes
            // the key instead of storing null, so the city field is simply absent.
            String city = userInfo != null ? userInfo.getCurrentCity() : null;
            params.put(StringDecoder.decode(""), city);
            // A requestTime of zero or below is treated as unknown and left out.
            if (requestTime > 0) {
                params.put(StringDecoder.decode(""), requestTime);
            }
            if (extras != null) {
                // Extras are added last, so an extra whose key matches one of the fixed keys
                // overwrites that value.
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            trackEvent(StringDecoder.decode(""), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackError(int errorCode, String errorName, String errorDesc, String adType) {
        try {
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(""), errorCode);
            params.put(StringDecoder.decode(""), errorName);
            params.put(StringDecoder.decode(""), errorDesc);
            if (!TextUtils.isEmpty(adType)) {
                params.put(StringDecoder.decode(""), adType);
            }
            trackEvent(StringDecoder.decode(""), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's JSONObject is modified in place: the event name is added to it and the same
     * object is then tracked under a fixed event name.
     */
    public void trackJson(String eventName, JSONObject content) {
        try {
            if (content == null) {
                content = new JSONObject();
            }
            content.put(StringDecoder.decode(""), eventName);
            trackEvent(StringDecoder.decode(""), content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackTimed(String name, long value) {
        try {
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(""), name);
            params.put(StringDecoder.decode(""), value);
            trackEvent(StringDecoder.decode(""), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The put calls sit in their own try block, so the event is still tracked even if a put fails,
     * carrying whatever keys were added before the failure.
     */
    public void trackPair(String key, String value) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), key);
            params.put(StringDecoder.decode(""), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent(StringDecoder.decode(""), params);
    }

    public void reportDeviceInfo() {
        // Unlike flushPending, this flush passes a provider freshly created by ProviderFactory.
        StatCacheManager.getInstance(context).flush(new ProviderFactory().create());
    }

    public void trackStatus(int status, String reason, String name, String qid, String from) {
        EventReporter.getInstance(context).syncEvents(status, reason, name, qid, from);
    }

    public void trackRequest(String type, String name, String detail) {
        // An empty or null name drops the event entirely; detail and type are optional and are
        // only added when non-empty.
        if (TextUtils.isEmpty(name)) return;
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(""), name);
            if (!TextUtils.isEmpty(detail)) {
                json.put(StringDecoder.decode(""), detail);
            }
            if (!TextUtils.isEmpty(type)) {
                json.put(StringDecoder.decode(""), type);
            }
            trackEvent(StringDecoder.decode(""), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null map is passed on as null params. Any exception from converting the map is printed and
     * swallowed, and no event is tracked.
     */
    public void trackMap(String eventName, Map<?, ?> map) {
        try {
            trackEvent(eventName, map == null ? null : new JSONObject(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackBare() {
        // Tracks a fixed event with null params, which either reaches the store as null or is
        // cached as a PendingEvent with null params.
        trackEvent(StringDecoder.decode(""), null);
    }

    public void onIdle() {

    }

    /**
     * Static and volatile, so a value set from any thread is seen by the next
     * trackWithPendingSource call on any thread.
     */
    private static volatile String pendingSource;

    public static void setPendingSource(String src) {
        pendingSource = src;
    }

    /**
     * Parses base, makes sure the nested object under a fixed key exists (creating and attaching
     * it when missing), and writes action and key into it. For example, base "{}" comes back with
     * a new nested object holding both values. If base cannot be parsed, it is returned unchanged.
     */
    public static String mergeJson(String base, String action, String key) {
        try {
            JSONObject json = new JSONObject(base);
            JSONObject info = json.optJSONObject(StringDecoder.decode(""));
            if (info == null) {
                info = new JSONObject();
                json.put(StringDecoder.decode(""), info);
            }
            info.put(StringDecoder.decode(""), action);
            info.put(StringDecoder.decode(""), key);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;
    }

    /**
     * Three specific decoded strings map to pangle, gdt and baidu; every other input falls through
     * to other.
     */
    private UROIAdEnum.ADN parseAdNetwork(String str) {
        if (StringDecoder.decode("").equals(str)) {
            return UROIAdEnum.ADN.bytedance_pangle;
        } else if (StringDecoder.decode("").equals(str)) {
            return UROIAdEnum.ADN.gdt;
        } else if (StringDecoder.decode("").equals(str)) {
            return UROIAdEnum.ADN.baidu;
        } else {
            return UROIAdEnum.ADN.other;
        }
    }


    public void trackAdImpression(AdRequest2 loaderKey, String orderId, String adnName, int adType, @Nullable Map<String, Object> extras, Map<String, Object> extParams) {
        // 直接调用 EventReporter
        EventReporter.getInstance(context).reportExposure(loaderKey, orderId, adnName, adType, extras, extParams);
    }


    public void trackAdWithExtras(AdRequest2 loaderKey, String orderId, String adnName, int adType, @Nullable Map<String, Object> extras, Map<String, Object> extParams) {
        // 直接调用 EventReporter
        EventReporter.getInstance(context).reportClickWithExtras(loaderKey, orderId, adnName, adType, extras, extParams);
    }


    public void trackAdCustom(String originalPosId, String orderId, String adnName, int adType, @Nullable Map<String, Object> extras) {
        // 直接调用 EventReporter
        EventReporter.getInstance(context).reportError(originalPosId, orderId, adnName, adType, extras);
    }

    /**
     * Same as trackJson: a null json is replaced with a new object, and a non-null one is changed
     * in place.
     */
    public void trackWithObject(String eventName, JSONObject json) {
        try {
            if (json == null) json = new JSONObject();
            json.put(StringDecoder.decode(""), eventName);
            trackEvent(StringDecoder.decode(""), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through AppConfig3.postEvent instead of trackEvent, so this event is never placed in
     * the pending list regardless of shouldCache.
     */
    public void trackAppLaunch() {
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(""), StringDecoder.decode(""));
            payload.put(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if one of the puts failed, posting whatever the payload holds at that point.
        ServiceLocator.get(AppConfig3.class).postEvent(StringDecoder.decode(""), payload);
    }


    public void trackWithSession(String eventName, String sessionId) {
        try {
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(""), eventName);
            if (!TextUtils.isEmpty(sessionId)) {
                params.put(StringDecoder.decode(""), sessionId);
            }
            // The same params object goes both to trackEvent and to EventSender. If the event was
            // cached, the pending entry shares that object with the send.
            trackEvent(StringDecoder.decode(""), params);
            EventSender.getInstance().send(context, StringDecoder.decode(""), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackWithPendingSource(String eventName) {
        try {
            JSONObject payload = new JSONObject();
            payload.put(StringDecoder.decode(""), eventName);
            // 暂存的来源只随下一次事件上报一次
            if (!TextUtils.isEmpty(pendingSource)) {
                payload.put(StringDecoder.decode(""), pendingSource);
                pendingSource = null;
            }
            trackEvent(StringDecoder.decode(""), payload);
            EventSender.getInstance().send(context, StringDecoder.decode(""), payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares only the day-of-year field of the timestamp with the current moment, both in the
     * default time zone.
     */
    private boolean isSameDay(long timestamp) {
        Calendar eventCal = Calendar.getInstance();
        eventCal.setTimeInMillis(timestamp);

        Calendar todayCal = Calendar.getInstance();
        return eventCal.get(Calendar.DAY_OF_YEAR) == todayCal.get(Calendar.DAY_OF_YEAR);
    }

    public void trackLink(String baseUrl, long timestamp) {
        // An empty URL or a timestamp of zero or less is logged and rejected before any date
        // check.
        if (TextUtils.isEmpty(baseUrl) || timestamp <= 0) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            return;
        }
        if (!isSameDay(timestamp)) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            return;
        }
        Uri uri = Uri.parse(baseUrl);
        Uri.Builder builder = uri.buildUpon();
        // Two query parameters are appended to the existing query: one fixed pair and one holding
        // the current time in milliseconds at the moment of building, not the passed timestamp.
        builder.appendQueryParameter(StringDecoder.decode(""), StringDecoder.decode(""));
        builder.appendQueryParameter(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
        String newUrl = builder.build().toString();
        LogUtil.logInfoDefault(null, StringDecoder.decode("") + newUrl);
        // Saves the URL directly to the store, bypassing trackEvent and any caching.
        eventStore.saveUrl(newUrl);
    }
}
