/*
 * Builds analytics events as JSON objects and hands them to ProviderHolder through one shared
 * instance. Each public report method picks an event type constant and passes it, along with an ad
 * position id or a device id, down to buildEvent. buildEvent fills the fixed fields, the caller's
 * params, an extras map carrying the user's current city, and the daily and total counts.
 * dispatchEvent then maps the event type to an event name, drops the event if the name is empty,
 * lifts one nested object's fields to the top level and sends the result. syncEvents takes a
 * separate route through AdStrategyReporter and only logs the outcome.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yao.guang.base.beans.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报
 */
public class EventReporter {

    /**
     * Volatile so that a thread which skips the synchronized block in getInstance still sees a
     * fully constructed instance.
     */
    private static volatile EventReporter instance;
    /**
     * This is the application context taken from whichever context reached the first getInstance
     * call.
     */
    private Context context;
    private AdStrategyReporter store;

    private EventReporter(Context context) {
        this.context = context.getApplicationContext();
        this.store = new AdStrategyReporter(context.getApplicationContext());
    }

    /**
     * 获取单例
     */
    public static EventReporter getInstance(Context context) {
        // Double-checked locking: the outer test avoids the lock once the instance exists, and the
        // inner test keeps two racing threads from both constructing it. Contexts passed on later
        // calls are ignored.
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter(context);
                }
            }
        }
        return instance;
    }

    public static final int EVENT_PV = 0;
    public static final int EVENT_EV = 1;
    public static final int EVENT_APP = 2;
    public static final int EVENT_ERROR = 3;
    public static final int EVENT_ACT = 5;
    public static final int EVENT_UNAPP = 4;
    public static final int EVENT_CF = 6;

    /**
     * The ad-based methods pass the request's position id as the code, while the device-id methods
     * pass the device id and a null request.
     */
    public void reportEvent(AdRequest2 adCode, String type, String subType, int val, Map<String, Object> params) {
        reportInternal(adCode.getPosId(), type, subType, val, EVENT_EV, adCode, params);
    }

    public void reportLaunch(String deviceId, String type, String subType, int val, Map<String, Object> params) {
        reportInternal(deviceId, type, subType, val, EVENT_APP, null, params);
    }

    public void reportUpdate(String deviceId, String type, String subType, int val, Map<String, Object> params) {
        reportInternal(deviceId, type, subType, val, EVENT_UNAPP, null, params);
    }

    public void reportPageView(AdRequest2 adCode, String type, String subType, int val, Map<String, Object> params) {
        reportInternal(adCode.getPosId(), type, subType, val, EVENT_PV, adCode, params);
    }

    public void reportError(String deviceId, String type, String subType, int val, Map<String, Object> params) {
        reportInternal(deviceId, type, subType, val, EVENT_ERROR, null, params);
    }

    public void reportAction(String deviceId, String subType, int val, Map<String, Object> params) {
        // The type is a fixed decoded constant rather than a caller argument.
        String type = StringDecoder.decode("");
        reportInternal(deviceId, type, subType, val, EVENT_ACT, null, params);
    }

    private void reportInternal(String adCode, String type, String subType, int val, int eventType, AdRequest2 request, Map<String, Object> params) {
        // No extras map on this route, so buildEvent creates a fresh one for the city.
        buildEvent(adCode, type, subType, val, eventType, request, params, null);
    }

    private void buildEvent(String adCode, String type, String subType, int val, int eventType, AdRequest2 request, Map<String, Object> params, Map<String, Object> policyDetail) {
        JSONObject json = new JSONObject();
        int ad = -1;
        try {
            // "1024" becomes 1024. A non-numeric code or a null device id throws, the exception is
            // swallowed, and the value stays -1.
            ad = Integer.parseInt(adCode);
        } catch (Exception ignored) {

        }
        try {
            json.put(StringDecoder.decode(""), ad);
            json.put(StringDecoder.decode(""), type);
            json.put(StringDecoder.decode(""), eventType);
            json.put(StringDecoder.decode(""), subType);
            // A val of 3 is written as "3"; zero or a negative val is written as an empty string.
            json.put(StringDecoder.decode(""), val > 0 ? String.valueOf(val) : "");
            json.put(StringDecoder.decode(""),
                    StringDecoder.decode(TextUtils.equals(type, StringDecoder.decode("")) ? "" : ""));
            // Caller params are put after the fixed fields, so a param with the same key replaces
            // that field.
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            // policyDetail 为空时新建，并写入当前城市
            if (policyDetail == null) {
                // A new map is created only when none was passed. Otherwise the caller's extras
                // map is modified in place and gains the city entry.
                policyDetail = new HashMap<>();
            }
            AccountManager accountManager = ServiceLocator.get(AccountManager.class);
            UserInfo userInfo = accountManager.getUserInfo();
            // The city is null when there is no user info.
            String city = userInfo != null ? userInfo.getCurrentCity() : null;
            policyDetail.put(StringDecoder.decode(""), city);
            json.put(StringDecoder.decode(""), new JSONObject(policyDetail));
            CountProvider countProvider = ServiceLocator.get(CountProvider.class);
            int menuCount = countProvider.getDailyCount(context);
            // The counts are added only when positive, so a zero count leaves the key out
            // entirely.
            if (menuCount > 0) {
                json.put(StringDecoder.decode(""), menuCount);
            }
            int totalCount = countProvider.getTotalCount(context);
            if (totalCount > 0) {
                json.put(StringDecoder.decode(""), totalCount);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and whatever fields were put before it still go to
            // dispatchEvent.
            e.printStackTrace();
        }
        dispatchEvent(json, eventType);
    }

    private void dispatchEvent(@NonNull JSONObject json, int event) {
        String eventName;
        switch (event) {
            case EVENT_ERROR:
                eventName = StringDecoder.decode("");
                break;
            case EVENT_UNAPP:
                eventName = StringDecoder.decode("");
                break;
            case EVENT_CF:
                eventName = StringDecoder.decode("");
                break;
            case EVENT_ACT:
                eventName = StringDecoder.decode("");
                break;
            case EVENT_EV:
                eventName = StringDecoder.decode("");
                break;
            case EVENT_PV:
                eventName = StringDecoder.decode("");
                break;
            // Any event type without a case gets an empty name.
            default:
                eventName = "";
        }
        // An empty event name ends the call here, so nothing is flattened or sent.
        if (TextUtils.isEmpty(eventName)) return;
        // 将嵌套对象的字段展开到顶层
        JSONObject detail = json.optJSONObject(StringDecoder.decode(""));
        if (detail != null) {
            // If an object sits under this key, it is removed and its fields are copied to the top
            // level. Top-level fields with the same names are overwritten by the nested values.
            json.remove(StringDecoder.decode(""));
            try {
                Iterator<String> it = detail.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    Object v = detail.opt(k);
                    json.put(k, v);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ProviderHolder.getInstance().reportJson(context, eventName, json);
    }

    /**
     * This does not go through buildEvent. The raw fields, with policyDetail as a string, are
     * handed to AdStrategyReporter, and success or failure is only logged.
     */
    public void syncEvents(int event, String adCode, String type, String subType, String policyDetail) {
        store.sendEvent(event, adCode, type, subType, policyDetail, data -> {
            LogUtil.logDebug(null, StringDecoder.decode(""));
        }, e -> LogUtil.logErrorDefault(null, StringDecoder.decode("") + e.getMessage()));
    }

    public void reportWithExtras(AdRequest2 adCode, String type, String subType, int val, Map<String, Object> params, Map<String, Object> extras) {
        // Uses EVENT_CF. The caller's extras map receives the city entry before it is serialized.
        buildEvent(adCode.getPosId(), type, subType, val, EVENT_CF, adCode, params, extras);
    }

    public void reportClickWithExtras(AdRequest2 adCode, String type, String subType, int val, Map<String, Object> params, Map<String, Object> extras) {
        // Reports with EVENT_PV, the same type as reportPageView, but keeps the caller's extras
        // map.
        buildEvent(adCode.getPosId(), type, subType, val, EVENT_PV, adCode, params, extras);
    }

    public void reportExposure(AdRequest2 adCode, String type, String subType, int val, Map<String, Object> params, Map<String, Object> extras) {
        // Reports with EVENT_EV, the same type as reportEvent, but keeps the caller's extras map.
        buildEvent(adCode.getPosId(), type, subType, val, EVENT_EV, adCode, params, extras);
    }
}
