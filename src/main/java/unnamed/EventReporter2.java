/*
 * Collects analytics events, attaches device and app details, and hands them to an uploader or a
 * request dispatcher. One shared instance keeps the device parameters, a JSON store of extra
 * fields, and a queue of events held while privacy mode is on. The instance's log and track
 * methods all go through dispatchEvent, which either queues the event or builds and sends its
 * JSON. initialize(false) then fills in the device parameters and replays the queue. Every read or
 * write of the store is synchronized on the store object.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.blankj.utilcode.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.dalritro.pipi.wallpaper.base.constants.Tag;

public class EventReporter2 {
  private static final String TAG = StringDecoder.decode("");
  private final SettingsStore jsonStore;
  private final SessionProvider sessionProvider;
  /**
   * Null until privacy mode is found off, either in the constructor or in initialize(false).
   */
  private Map<String, Object> commonParams;
  /**
   * Created on the first queued event and replayed by initialize(false).
   */
  private List<PendingEvent> pendingEvents;
  /**
   * Holds the value from DeviceInfo2.getAndroidId; buildDeviceInfo copies it into the map, so it
   * must be set before that call.
   */
  private String channel = null;
  private SimpleDateFormat dateFormat;

  private EventReporter2() {
    if (!ConfigManager2.getInstance().isPrivacyMode()) {
      this.channel = DeviceInfo2.getAndroidId(SdkCore.getApplication());
      this.commonParams = buildDeviceInfo();
    }
    this.jsonStore = new SettingsStore();
    this.sessionProvider = new SessionProvider();
  }

  public static EventReporter2 getInstance() {
    return EventReporter2.InstanceHolder.get();
  }

  /**
   * Builds the report payload, logs it and sends it.
   */
  public static void reportPlayback(PlaybackEvent item) {
    try {
      JSONObject main = new JSONObject();
      main.put(StringDecoder.decode(""), StringDecoder.decode(""));

      JSONObject data = new JSONObject();
      // getCategory() and getOrigin() must not return null, because only JSONException is caught
      // here.
      data.put(StringDecoder.decode(""), item.getId());
      data.put(StringDecoder.decode(""), item.getCategory().getText());
      data.put(StringDecoder.decode(""), item.getOrigin().getText());
      data.put(StringDecoder.decode(""), item.getCategoryId());
      data.put(StringDecoder.decode(""), item.getFirstDay());
      data.put(StringDecoder.decode(""), item.getSex());

      main.put(StringDecoder.decode(""), data);

      String json = main.toString();

      Tag.INSTANCE.log(json, StringDecoder.decode(""), false);

      ReportApi rms = new ReportApi();

      // Both callbacks are empty, so the result of the send is ignored.
      rms.send(main, new ApiCallback.JsonCallback() {
        @Override
        public void onSuccess(JSONObject json) {}

        @Override
        public void onFailure(JSONObject json) {}
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces the whole store with an empty object, under the same lock as mergeStore and
   * removeKey.
   */
  public void clearStore() {
    synchronized(this.jsonStore) {
      this.jsonStore.save(new JSONObject());
    }
  }

  public void logEventName(String first) {
    sendEvent(StringDecoder.decode(""), first, new JSONObject());
  }

  /**
   * first is the event name; it becomes dispatchEvent's second argument, while the category is
   * fixed.
   */
  public void logEvent(String first, JSONObject payload) {
    sendEvent(StringDecoder.decode(""), first, payload);
  }

  public void trackJson(JSONObject data) {
    sendEvent(StringDecoder.decode(""), null, data);
  }

  /**
   * Only this entry point passes callbacks; if privacy mode is on they are dropped, because queued
   * events keep no callbacks.
   */
  public void track(JSONObject data, ApiResponse.ResponseListener<JSONObject> listener, ApiResponse.ErrorCallback errorCallback) {
    dispatchEvent(StringDecoder.decode(""), null, data, listener, errorCallback);
  }

  /**
   * Null is ignored. Load, merge into the loaded object and save run under one lock so that
   * concurrent edits are not lost.
   */
  public void mergeStore(JSONObject data) {
    if (data != null) {
      synchronized(this.jsonStore) {
        JSONObject obj = this.jsonStore.load();
        DataUtils.mergeInto(data, obj);
        this.jsonStore.save(obj);
      }
    }
  }

  public JSONObject getStoredJson() {
    synchronized(this.jsonStore) {
      return this.jsonStore.load();
    }
  }

  public void removeKey(String key) {
    synchronized(this.jsonStore) {
      JSONObject json = this.jsonStore.load();
      json.remove(key);
      this.jsonStore.save(json);
    }
  }

  private void sendEvent(String first, String second, JSONObject data) {
    this.dispatchEvent(first, second, data, null, null);
  }

  /**
   * While privacy mode is on, the event is queued. Otherwise the category picks the path: one
   * value builds a full record and gives it to EventUploader under the event name; two other
   * values post only the caller's data through EventDispatcher with the callbacks; any other
   * category sends nothing. A JSONException is printed and the event is dropped.
   */
  private void dispatchEvent(String first, String second, JSONObject data, ApiResponse.ResponseListener<JSONObject> listener, ApiResponse.ErrorCallback errorCallback) {
    if (ConfigManager2.getInstance().isPrivacyMode()) {
      // Queued until initialize(false) is called
      this.addPendingEvent(first, second, data);
    } else {
      try {
        JSONObject params;
        if (StringDecoder.decode("").equals(first)) {
          // Fields are layered in order: device parameters first, then stored fields, then the
          // caller's data.
          params = new JSONObject(this.commonParams);
          synchronized(this.jsonStore) {
            DataUtils.copyTo(this.jsonStore.load(), params);
          }

          DataUtils.copyTo(data, params);
          String channel_id = ChannelUtils.getChannel(SdkCore.getApplication());
          // Puts a boolean for whether the channel equals a fixed value, and then the channel
          // itself.
          params.put(StringDecoder.decode(""), channel_id.equals(StringDecoder.decode("")));
          params.put(StringDecoder.decode(""), channel_id);
          long currentTimeMillis = System.currentTimeMillis();
          // True when no date is recorded, or when the recorded date matches the current time
          // formatted the same way.
          params.put(StringDecoder.decode(""), this.isDateMatch(currentTimeMillis));
          // When both conditions hold, the shared parameter's value is written last, overriding
          // whatever the store or the caller data put under that key.
          if (params.has(StringDecoder.decode("")) && this.commonParams.containsKey(StringDecoder.decode(""))) {
            params.put(StringDecoder.decode(""), this.commonParams.get(StringDecoder.decode("")));
          }

          if (SdkCore.isDebugEnabled()) {
            JSONObject logParam = new JSONObject();
            logParam.put(second, params);
            LogUtil.logDebug(StringDecoder.decode(""), JsonUtils.formatJson(logParam.toString()));
          }

          EventUploader.getInstance(SdkCore.getApplication()).upload(second, params);
        } else {
          params = new JSONObject();
          DataUtils.copyTo(data, params);
          if (StringDecoder.decode("").equals(first)) {
            EventDispatcher.getInstance().post(params, listener, errorCallback);
          } else if (StringDecoder.decode("").equals(first)) {
            EventDispatcher.getInstance().postSecondary(params, listener, errorCallback);
          }
        }
      } catch (JSONException jsonEx) {
        jsonEx.printStackTrace();
      }
    }
  }

  /**
   * Does nothing for true. For false it rereads the device ID and device parameters, replays
   * queued events in their original order and empties the queue. The argument is not stored, so
   * each replayed event still goes through dispatchEvent's own privacy check.
   */
  public void initialize(boolean isPrivacyMode) {
    if (!isPrivacyMode) {
      this.channel = DeviceInfo2.getAndroidId(SdkCore.getApplication());
      this.commonParams = this.buildDeviceInfo();
      if (this.pendingEvents != null) {
        synchronized(this.pendingEvents) {
          for (PendingEvent pendingEvent : this.pendingEvents) {
            this.sendEvent(pendingEvent.category, pendingEvent.eventName, pendingEvent.payload);
          }

          this.pendingEvents.clear();
        }
      }

    }
  }

  /**
   * Each group that can fail is wrapped on its own. A failing SDK config lookup leaves its entries
   * out, and a failing package lookup logs the error and skips the app version. A failing display
   * lookup falls back to the resource metrics.
   */
  private Map<String, Object> buildDeviceInfo() {
    Map<String, Object> infoMap = new HashMap();
    infoMap.put(StringDecoder.decode(""), StringDecoder.decode(""));

    try {
      AppConfig3 config = ServiceLocator.get(AppConfig3.class);
      infoMap.put(StringDecoder.decode(""), config.getSdkVersionName());
      infoMap.put(StringDecoder.decode(""), config.getSDKVersionCode());
      infoMap.put(StringDecoder.decode(""), config.getSDKVersionCode());
    } catch (Exception e) {
    }

    infoMap.put(StringDecoder.decode(""), Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : StringDecoder.decode(""));
    infoMap.put(StringDecoder.decode(""), DataUtils.getSystemInfo());
    String model = android.os.Build.MODEL;
    // A null or empty model gets a fixed fallback value; any other model is trimmed.
    if (TextUtils.isEmpty(model)) {
      infoMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
    } else {
      model = model.trim();
      infoMap.put(StringDecoder.decode(""), model);
    }

    try {
      PackageInfo packageInfo = SdkCore.getApplication().getPackageManager().getPackageInfo(SdkCore.getApplication().getPackageName(), 0);
      infoMap.put(StringDecoder.decode(""), packageInfo.versionName);
    } catch (Exception e) {
      LogUtil.logErrorDefault(TAG, StringDecoder.decode(""));
      LogUtil.logThrowable(TAG, e);
    }

    DisplayMetrics displayMetrics = SdkCore.getApplication().getResources().getDisplayMetrics();
    int screenWidth = displayMetrics.widthPixels;
    int screenHeight = displayMetrics.heightPixels;

    try {
      WindowManager window = (WindowManager)SdkCore.getApplication().getSystemService(StringDecoder.decode(""));
      Display display = window.getDefaultDisplay();
      int rotation = display.getRotation();
      // On API 17 and above, the real display size replaces the metrics size, which may exclude
      // system bars. DataUtils then derives the width and height from the rotation.
      if (Build.VERSION.SDK_INT >= 17) {
        Point point = new Point();
        display.getRealSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
      }

      infoMap.put(StringDecoder.decode(""), DataUtils.getScreenWidth(rotation, screenWidth, screenHeight));
      infoMap.put(StringDecoder.decode(""), DataUtils.getScreenHeight(rotation, screenWidth, screenHeight));
    } catch (Exception e) {
      infoMap.put(StringDecoder.decode(""), screenWidth);
      infoMap.put(StringDecoder.decode(""), screenHeight);
    }

    if (!TextUtils.isEmpty(this.channel)) {
      infoMap.put(StringDecoder.decode(""), this.channel);
    }

    // The map is unmodifiable, so dispatchEvent copies it into a new JSONObject before adding
    // fields.
    return Collections.unmodifiableMap(infoMap);
  }

  private void addPendingEvent(String category, String eventName, JSONObject payload) {
    if (this.pendingEvents == null) {
      this.pendingEvents = new ArrayList();
    }

    synchronized(this.pendingEvents) {
      this.pendingEvents.add(new PendingEvent(category, eventName, payload));
    }
  }

  /**
   * Returns true when nothing is recorded. Otherwise it formats the time with the pattern, in the
   * default locale and time zone, and requires an exact string match, so any difference in the
   * formatted text gives false.
   */
  private boolean isDateMatch(long compareTimeMillis) {
    String dateStr = this.sessionProvider.getRecordedDate();
    if (TextUtils.isEmpty(dateStr)) {
      return true;
    } else {
      if (this.dateFormat == null) {
        this.dateFormat = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault());
      }

      String compareDateStr = this.dateFormat.format(compareTimeMillis);
      return dateStr.equals(compareDateStr);
    }
  }

  public class PendingEvent {
    public String category;
    public String eventName;
    public JSONObject payload;

    public PendingEvent(String category, String eventName, JSONObject payload) {
      this.category = category;
      this.eventName = eventName;
      this.payload = payload;
    }
  }

  /**
   * The instance is built when this class is first initialized, on the first getInstance call, and
   * class initialization runs only once.
   */
  public static class InstanceHolder {
    private static final EventReporter2 INSTANCE = new EventReporter2();

    private InstanceHolder() {
    }

    public static EventReporter2 get() {
      return INSTANCE;
    }
  }

  public interface EventKeys {
    String KEY_NAME = StringDecoder.decode("");
    String KEY_VALUE = StringDecoder.decode("");
    String KEY_PAYLOAD = StringDecoder.decode("");
  }
}
