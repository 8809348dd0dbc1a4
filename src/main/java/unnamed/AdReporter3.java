/*
 * Builds analytics events for ad positions, ad sources and load timings on Android, and records
 * them. Each public report method runs off the main thread through runInBackground. It gathers
 * fields from an AdPositionConfig, an AdPositionRecord or plain arguments into a JSONObject, using
 * the shared put helpers. The object then takes one of two paths: sendJsonForward merges it with
 * the device parameters built once for the singleton, stores it in EventCache and passes two event
 * types on to ProviderHolder, while sendJsonRaw only merges and stores. Event names and most keys
 * come from StringDecoder.decode, and the singleton needs SdkCore's application to be set when it
 * is first created.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.JsonUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.base.beans.UserInfo;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告
 */
public class AdReporter3 {
    /**
     * Tag for the debug and info logs written by reportAdEvent and buildBaseJson. It is public and
     * not final, so other code can read or replace it.
     */
    public static String logTag = StringDecoder.decode("");
    /**
     * Error codes whose matching failures reportAdEvent drops instead of sending, each mapped to
     * the message text that must match. The static block fills it once, and only isIgnoredCode
     * reads it.
     */
    private static final Map<Integer, String> errorCodeMessages = new HashMap<>();
    /**
     * Device and app fields shared by every forwarded or raw event. They are built once when the
     * singleton is constructed, and buildBaseJson copies them into a fresh JSONObject for each
     * event, so no event changes them.
     */
    private final Map<String, Object> baseParams = buildDeviceParams();

    static {
        // Each entry pairs a code with a message pattern. An empty pattern ignores every message
        // for that code, a pattern containing the decoded separator is split into alternatives,
        // and any other pattern is matched whole.
        errorCodeMessages.put(310001, StringDecoder.decode(""));
        errorCodeMessages.put(40021, StringDecoder.decode(""));
        errorCodeMessages.put(40006, StringDecoder.decode(""));
        errorCodeMessages.put(40004, StringDecoder.decode(""));
        errorCodeMessages.put(40003, StringDecoder.decode(""));
        errorCodeMessages.put(20001, StringDecoder.decode(""));
        errorCodeMessages.put(6000, StringDecoder.decode(""));
        errorCodeMessages.put(5004, StringDecoder.decode(""));
        // Code 200 maps to the empty string, so isIgnoredCode returns true for code 200 whatever
        // the message is.
        errorCodeMessages.put(200, "");
    }

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private AdReporter3() {
    }

    /**
     * Holder idiom: INSTANCE, and with it baseParams, is created on the first call to get. JVM
     * class initialisation makes that creation happen once, even when several threads make the
     * first call at the same time.
     */
    public static class InstanceHolder {
        private static final AdReporter3 INSTANCE = new AdReporter3();

        private InstanceHolder() {
        }

        public static AdReporter3 get() {
            return INSTANCE;
        }
    }

    /**
     * Instance methods such as sendJsonForward, sendJsonRaw and reportLoadStart are reached
     * through this. The first call runs buildDeviceParams, which reads display metrics outside any
     * try, so SdkCore's application must already be set.
     */
    public static AdReporter3 getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Reports an ad event with a result code and message unless the filters below drop it. A null
     * config returns at once on the caller's thread. An unflagged config is only logged when
     * SdkCore debug is on and is never sent. For a flagged config whose code is one of two decoded
     * values, a failure listed in errorCodeMessages is also only logged, unless the config's error
     * code equals a decoded value, in which case the event is sent anyway.
     */
    public static void reportAdEvent(AdPositionConfig config2, int code, String message) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            // Unflagged configs stop here whether or not debug logging is on. The return after the
            // debug block is what keeps them from being sent.
            if (!config2.isFlagged()) {
                if (SdkCore.isDebugEnabled()) {
                    try {
                        JSONObject result = new JSONObject();
                        putAdInfo(config2, result);
                        result.put(StringDecoder.decode(""), code);
                        result.put(StringDecoder.decode(""), message);
                        result.put(StringDecoder.decode(""), config2.getTimeout());
                        result.put(StringDecoder.decode(""), config2.getScore());
                        result.put(StringDecoder.decode(""), config2.getRemainingBudget());

                        // Elapsed and uptime millis are added only when positive, so a zero or
                        // negative value leaves the key out instead of sending it.
                        if (config2.getElapsedMillis() > 0) {
                            result.put(StringDecoder.decode(""), config2.getElapsedMillis());
                        }

                        if (config2.getUptimeMillis() > 0) {
                            result.put(StringDecoder.decode(""), config2.getUptimeMillis());
                        }
                        // The debug log wraps the payload under a decoded label and pretty-prints
                        // it with JsonUtils.formatJson.
                        JSONObject debugJson = new JSONObject();
                        debugJson.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        debugJson.put(StringDecoder.decode(""), result);

                        LogUtil.logDebug(logTag, JsonUtils.formatJson(debugJson.toString()));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                return;
            }
            // Only these two config codes go through the ignore filter. Any other code skips
            // straight to building and sending the full payload.
            if (config2.getCode().equals(StringDecoder.decode("")) || config2.getCode().equals(StringDecoder.decode(""))) {
                // When the error code equals the decoded value, the else branch logs an info line
                // and falls through, so the event is sent even if isIgnoredCode would have
                // matched.
                if (!StringDecoder.decode("").equals(config2.getErrorCode())) {
                    // Worked case: code 200 with any message makes isIgnoredCode return true, so
                    // the event is logged in debug and dropped.
                    if (isIgnoredCode(code, message)) {
                        if (SdkCore.isDebugEnabled()) {
                            try {
                                JSONObject result = new JSONObject();
                                putAdInfo(config2, result);
                                result.put(StringDecoder.decode(""), code);
                                result.put(StringDecoder.decode(""), message);
                                result.put(StringDecoder.decode(""), config2.getTimeout());
                                result.put(StringDecoder.decode(""), config2.getScore());
                                result.put(StringDecoder.decode(""), config2.getRemainingBudget());

                                if (config2.getElapsedMillis() > 0) {
                                    result.put(StringDecoder.decode(""), config2.getElapsedMillis());
                                }

                                if (config2.getUptimeMillis() > 0) {
                                    result.put(StringDecoder.decode(""), config2.getUptimeMillis());
                                }
                                JSONObject debugJson = new JSONObject();
                                debugJson.put(StringDecoder.decode(""), StringDecoder.decode(""));
                                debugJson.put(StringDecoder.decode(""), result);
                                LogUtil.logDebug(logTag, JsonUtils.formatJson(debugJson.toString()));
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                        return;
                    }
                }
                else {
                    LogUtil.logInfo(logTag, StringDecoder.decode(""));
                }
            }
            // Full payload: the putAdInfo fields, code, message, timing and budget values and the
            // optional extra and note. Then come the putExtraFields fields, and finally the
            // config's extra JSON merged by putExtraInfo.
            JSONObject result = new JSONObject();
            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), code);
                result.put(StringDecoder.decode(""), message);
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());
                result.put(StringDecoder.decode(""), config2.getRemainingBudget());
                if (config2.getElapsedMillis() > 0) {
                    result.put(StringDecoder.decode(""), config2.getElapsedMillis());
                }

                if (config2.getUptimeMillis() > 0) {
                    result.put(StringDecoder.decode(""), config2.getUptimeMillis());
                }

                if (config2.getExtra() != null) {
                    result.put(StringDecoder.decode(""), config2.getExtra());
                }

                if (!TextUtils.isEmpty(config2.getNote())) {
                    result.put(StringDecoder.decode(""), config2.getNote());
                }
                // putExtraFields gets false here, so the level field it adds for uploads is left
                // out of this event.
                putExtraFields(result, config2, false);
                putExtraInfo(result, config2);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // This runs even after a JSONException above, so a partly filled object can still
            // reach the forward path.
            getInstance().sendJsonForward(StringDecoder.decode(""), result);
        });
    }

    /**
     * Same as reportAdEvent, but the whole call is first submitted to BackgroundExecutor, so the
     * caller never runs the filters or the JSON building. Inside the task, runInBackground runs
     * inline unless the executor thread is the main looper thread.
     */
    public static void reportAdEventAsync(AdPositionConfig config2, int code, String message) {
        BackgroundExecutor.submit(() -> reportAdEvent(config2, code, message));
    }

    /**
     * Decides whether a code and message pair is listed in errorCodeMessages. A code not in the
     * map gives false. For a listed code, an empty pattern matches everything. A pattern with the
     * decoded separator is split, and each piece is compared with equals against the whole
     * message. Otherwise the whole pattern must equal the message. A null message matches only an
     * empty pattern.
     */
    private static boolean isIgnoredCode(int code, String message) {
        if (errorCodeMessages.containsKey(code)) {
            String value = errorCodeMessages.get(code);

            // an empty entry matches every message of that code
            if (TextUtils.isEmpty(value)) {
                return true;
            }

            if (value != null) {
                if (value.contains(StringDecoder.decode(""))) {
                    // String.split treats the decoded separator as a regular expression. Each
                    // piece must equal the message exactly; a substring match is not enough.
                    String[] keywords = value.split(StringDecoder.decode(""));

                    for (String keyword : keywords) {
                        if (keyword.equals(message)) {
                            return true;
                        }
                    }
                }
                else {
                    return value.equals(message);
                }
            }
        }
        return false;
    }

    /**
     * Sends the putAdInfo fields plus the config's extra JSON under a decoded event name, with
     * nothing event-specific added. Null configs are dropped before any background work starts.
     */
    public static void reportBase(AdPositionConfig config2) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject result = new JSONObject();
            putAdInfo(config2, result);
            putExtraInfo(result, config2);
            getInstance().sendJsonForward(StringDecoder.decode(""), result);
        });
    }

    /**
     * Sends position-level details without putAdInfo's ad fields. It writes putBaseInfo, then
     * referrer, token, email, name and host, timing, score, budget, rate, total count and link,
     * then any limit settings.
     */
    public static void reportDetail(AdPositionConfig config2) {
        runInBackground(() -> {
            JSONObject result = new JSONObject();
            try {
                putBaseInfo(config2, result);
                result.put(StringDecoder.decode(""), config2.getReferrer());
                result.put(StringDecoder.decode(""), config2.getAuthToken());
                result.put(StringDecoder.decode(""), config2.getEmail());
                result.put(StringDecoder.decode(""), config2.getName());
                result.put(StringDecoder.decode(""), config2.getName());
                result.put(StringDecoder.decode(""), config2.getHost());
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());
                result.put(StringDecoder.decode(""), config2.getRemainingBudget());
                result.put(StringDecoder.decode(""), config2.getRateValue());
                result.put(StringDecoder.decode(""), config2.getTotalCount());
                result.put(StringDecoder.decode(""), config2.getLink());
                putLimitInfo(result, config2);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // This sits outside the try, so the extra JSON is merged and the event sent even if a
            // put above failed.
            putExtraInfo(result, config2);

            getInstance().sendJsonForward(StringDecoder.decode(""), result);
        });
    }

    /**
     * Like reportDetail, but it writes the config code and the ad type, sub-type and format
     * instead of host, total count and link.
     */
    public static void reportPositionInfo(AdPositionConfig config2) {
        runInBackground(() -> {
            JSONObject result = new JSONObject();
            try {
                putBaseInfo(config2, result);
                result.put(StringDecoder.decode(""), config2.getCode());
                result.put(StringDecoder.decode(""), config2.getReferrer());
                result.put(StringDecoder.decode(""), config2.getAuthToken());
                result.put(StringDecoder.decode(""), config2.getAdType());
                result.put(StringDecoder.decode(""), config2.getAdSubType());
                result.put(StringDecoder.decode(""), config2.getAdFormat());
                result.put(StringDecoder.decode(""), config2.getEmail());
                result.put(StringDecoder.decode(""), config2.getName());
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());
                result.put(StringDecoder.decode(""), config2.getRemainingBudget());
                result.put(StringDecoder.decode(""), config2.getRateValue());
                putLimitInfo(result, config2);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            putExtraInfo(result, config2);

            getInstance().sendJsonForward(StringDecoder.decode(""), result);
        });
    }

    public static void reportEmpty(AdPositionConfig config2) {
    }

    /**
     * Sends the putAdInfo fields with timeout, score and remaining budget. The send sits inside
     * the try, so a JSONException from these puts means nothing is sent.
     */
    public static void reportSimpleAction(AdPositionConfig config2) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject result = new JSONObject();

            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());
                result.put(StringDecoder.decode(""), config2.getRemainingBudget());
                putExtraInfo(result, config2);
                getInstance().sendJsonForward(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Like reportSimpleAction with a caller-supplied count added. The null check runs inside the
     * task, so a null config is dropped only once the task runs, which may be on the work
     * executor.
     */
    public static void reportWithCount(AdPositionConfig config2, int count) {
        runInBackground(() -> {
            if (config2 == null) {
                return;
            }
            JSONObject result = new JSONObject();
            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());
                result.put(StringDecoder.decode(""), config2.getRemainingBudget());
                result.put(StringDecoder.decode(""), count);
                putExtraInfo(result, config2);

                getInstance().sendJsonForward(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Sends the fullest ad-result event. It combines putAdInfo, code and message, request and
     * pricing details, an optional record's source id and extra, two DeviceStateUtils flags and
     * the runtime version. A price of -1.0, a non-positive load time and empty or null optional
     * values are not written. The event name depends on whether the code is 200.
     */
    public static void reportFullEvent(AdPositionConfig config2, AdPositionRecord record, int code, String message) {
        runInBackground(() -> {
            if (config2 == null) {
                return;
            }
            JSONObject result = new JSONObject();

            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), code);
                result.put(StringDecoder.decode(""), message);

                if (!TextUtils.isEmpty(config2.getAlias())) {
                    result.put(StringDecoder.decode(""), config2.getAlias());
                }
                result.put(StringDecoder.decode(""), config2.getRegionCode());
                result.put(StringDecoder.decode(""), config2.getMaxAdCount());
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());

                if (config2.getLabel() != null) {
                    result.put(StringDecoder.decode(""), config2.getLabel());
                }
                result.put(StringDecoder.decode(""), config2.getAttemptCount());
                // -1.0 marks an unset price, so only another value is written.
                if (config2.getPriceValue() != -1.0) {
                    result.put(StringDecoder.decode(""), config2.getPriceValue());
                }
                long loadTime = config2.getLoadTime();
                if (loadTime > 0L) {
                    result.put(StringDecoder.decode(""), loadTime);
                }
                result.put(StringDecoder.decode(""), config2.getDeviceIdText());
                if (!TextUtils.isEmpty(config2.getSourceText())) {
                    result.put(StringDecoder.decode(""), config2.getSourceText());
                }
                // The record is optional. When it is null, its source id and extra are left out
                // and the rest of the event is unchanged.
                if (record != null) {
                    if (!TextUtils.isEmpty(record.getSourceId())) {
                        result.put(StringDecoder.decode(""), record.getSourceId());
                    }
                    if (record.getExtra() != null) {
                        result.put(StringDecoder.decode(""), record.getExtra());
                    }
                }
                result.put(StringDecoder.decode(""), config2.getRequestCount());
                result.put(StringDecoder.decode(""), config2.getRequestType());
                if (config2.getIcon() != null) {
                    result.put(StringDecoder.decode(""), config2.getIcon());
                }
                if (config2.getSummary() != null) {
                    result.put(StringDecoder.decode(""), config2.getSummary());
                }
                // The two DeviceStateUtils flags are read from the application when the event is
                // built, not cached.
                result.put(StringDecoder.decode(""), DeviceStateUtils.isAdbEnabled(SdkCore.getApplication()));
                result.put(StringDecoder.decode(""), DeviceStateUtils.isDevelopmentEnabled(SdkCore.getApplication()));
                result.put(StringDecoder.decode(""), RuntimeInfo.getVersion());

                if (config2.getExtra() != null) {
                    result.put(StringDecoder.decode(""), config2.getExtra());
                }
                result.put(StringDecoder.decode(""), config2.getRegionAlias());
                // putExtraInfo runs before putExtraFields here, the reverse of reportAdEvent's
                // order, so the putExtraFields writes come after the merged extra JSON.
                putExtraInfo(result, config2);
                putExtraFields(result, config2, true);

                // The sample rate is added only when the sample text equals a decoded value and
                // the rate is positive. A rate of 0.0 is left out.
                if (StringDecoder.decode("").equals(config2.getSampleText()) && config2.getSampleRate() > 0.0) {
                    result.put(StringDecoder.decode(""), config2.getSampleRate());
                }

                // Code 200 and every other code go to two different decoded event names, both on
                // the forward path.
                if (code == 200) {
                    getInstance().sendJsonForward(StringDecoder.decode(""), result);
                } else {
                    getInstance().sendJsonForward(StringDecoder.decode(""), result);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Adds the optional channel, ratio, title with sort order, tag and link, and always priority
     * and total count. Ratio is written when it is 0.0 or more, so a ratio of -1.0 is left out.
     * The sort order is written only together with a non-empty title, and isUpload true also
     * writes the level. A JSONException goes to the caller, which stops adding fields.
     */
    private static void putExtraFields(JSONObject result, AdPositionConfig config2, boolean isUpload) throws JSONException {
        if (!TextUtils.isEmpty(config2.getChannelName())) {
            result.put(StringDecoder.decode(""), config2.getChannelName());
        }

        if (config2.getRatio() >= 0.0) {
            result.put(StringDecoder.decode(""), config2.getRatio());
        }

        result.put(StringDecoder.decode(""), config2.getPriority());

        if (!TextUtils.isEmpty(config2.getTitle())) {
            result.put(StringDecoder.decode(""), config2.getTitle());
            result.put(StringDecoder.decode(""), config2.getSortOrder());
        }

        if (!TextUtils.isEmpty(config2.getTag())) {
            result.put(StringDecoder.decode(""), config2.getTag());
        }

        if (!TextUtils.isEmpty(config2.getLink())) {
            result.put(StringDecoder.decode(""), config2.getLink());
        }

        if (isUpload) {
            result.put(StringDecoder.decode(""), config2.getLevel());
        }

        result.put(StringDecoder.decode(""), config2.getTotalCount());
    }

    /**
     * Serialises a ReportBean with fastjson, keeping only the properties that ReportPropertyFilter
     * lets through for its class. It then parses the text again as an org.json object so it can
     * enter the forward path. If that parse fails, nothing is sent.
     */
    public static void reportObject(ReportBean reportBean) {
        runInBackground(() -> {
            String eventData = JSON.toJSONString(reportBean, new ReportPropertyFilter(reportBean.getClass()),
                    new SerializerFeature[0]);

            try {
                JSONObject eventObject = new JSONObject(eventData);
                getInstance().sendJsonForward(StringDecoder.decode(""), eventObject);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Shortcut for reportWithCode with no message, so the message key is left out.
     */
    public static void reportCode(AdPositionConfig config2, int code) {
        reportWithCode(config2, code, null);
    }

    /**
     * A null config logs a warning on the caller's thread and returns. Otherwise the event carries
     * the putAdInfo fields, timing values and the code as a string (404 becomes "404"), plus the
     * message only when it is non-empty.
     */
    public static void reportWithCode(AdPositionConfig config2, int code, String message) {
        if (config2 == null) {
            LogUtil.logWarn(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        runInBackground(() -> {
            // Debug line naming the ad, built by joining decoded text around config2.getAdName().
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + config2.getAdName() + StringDecoder.decode(""));

            JSONObject result = new JSONObject();

            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());
                result.put(StringDecoder.decode(""), config2.getRemainingBudget());
                result.put(StringDecoder.decode(""), String.valueOf(code));

                if (!TextUtils.isEmpty(message)) {
                    result.put(StringDecoder.decode(""), message);
                }

                putExtraInfo(result, config2);
                getInstance().sendJsonForward(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Reports an error described by AdError2. Its error code and message are written with the
     * putAdInfo fields, timeout, score and load depth.
     */
    public static void reportWithExtra(AdPositionConfig config2, AdError2 adError) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject result = new JSONObject();

            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), adError.getErrorCode());
                result.put(StringDecoder.decode(""), adError.getMessage());
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());
                result.put(StringDecoder.decode(""), config2.getLoadDepth());
                putExtraInfo(result, config2);
                getInstance().sendJsonForward(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Sends the putAdInfo fields plus author and artist text, timeout, score and the status value.
     */
    public static void reportAdStatus(AdPositionConfig config2) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject result = new JSONObject();

            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), config2.getAuthor());
                result.put(StringDecoder.decode(""), config2.getArtistText());
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());
                result.put(StringDecoder.decode(""), config2.getStatusValue());

                putExtraInfo(result, config2);
                getInstance().sendJsonForward(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Same fields as reportLoad, plus the icon when it is non-null.
     */
    public static void reportSpecial(AdPositionConfig config2) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject result = new JSONObject();

            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), config2.getAuthor());
                result.put(StringDecoder.decode(""), config2.getArtistText());
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());
                result.put(StringDecoder.decode(""), config2.getLoadDepth());

                if (config2.getIcon() != null) {
                    result.put(StringDecoder.decode(""), config2.getIcon());
                }
                putExtraInfo(result, config2);
                getInstance().sendJsonForward(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Adds the label when non-null, level and kind values, and the flag when non-null to the
     * author, artist, timeout and score set. The null check runs inside the task.
     */
    public static void reportEx(AdPositionConfig config2) {
        runInBackground(() -> {
            if (config2 == null) {
                return;
            }
            JSONObject result = new JSONObject();

            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), config2.getAuthor());
                result.put(StringDecoder.decode(""), config2.getArtistText());
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());

                if (config2.getLabel() != null) {
                    result.put(StringDecoder.decode(""), config2.getLabel());
                }
                result.put(StringDecoder.decode(""), config2.getLevelValue());
                result.put(StringDecoder.decode(""), config2.getKindValue());

                if (config2.getFlag() != null) {
                    result.put(StringDecoder.decode(""), config2.getFlag());
                }
                putExtraInfo(result, config2);
                getInstance().sendJsonForward(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Same fields as reportEx except that the flag is never written. The null check runs on the
     * caller's thread.
     */
    public static void reportPositionDetail(AdPositionConfig config2) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject result = new JSONObject();

            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), config2.getAuthor());
                result.put(StringDecoder.decode(""), config2.getArtistText());
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());

                if (config2.getLabel() != null) {
                    result.put(StringDecoder.decode(""), config2.getLabel());
                }
                result.put(StringDecoder.decode(""), config2.getLevelValue());
                result.put(StringDecoder.decode(""), config2.getKindValue());
                putExtraInfo(result, config2);
                getInstance().sendJsonForward(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Adds the click flag, and the flag when non-null, to the author, artist, timeout and score
     * set.
     */
    public static void reportClick(AdPositionConfig config2) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject result = new JSONObject();

            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), config2.getAuthor());
                result.put(StringDecoder.decode(""), config2.getArtistText());
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());
                result.put(StringDecoder.decode(""), config2.getClickFlag());
                if (config2.getFlag() != null) {
                    result.put(StringDecoder.decode(""), config2.getFlag());
                }
                putExtraInfo(result, config2);
                getInstance().sendJsonForward(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Adds load depth to the author, artist, timeout and score set.
     */
    public static void reportLoad(AdPositionConfig config2) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject result = new JSONObject();

            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), config2.getAuthor());
                result.put(StringDecoder.decode(""), config2.getArtistText());
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());
                result.put(StringDecoder.decode(""), config2.getLoadDepth());

                putExtraInfo(result, config2);
                getInstance().sendJsonForward(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Fills the fields most ad events share: putBaseInfo first, then identity, placement, pricing,
     * session, error, request, experiment and page values from the config. It catches its own
     * JSONException, so a failed put ends the filling quietly. The caller still gets the object
     * with every field put before the failure.
     */
    private static void putAdInfo(AdPositionConfig config2, JSONObject result) {
        putBaseInfo(config2, result);
        try {
            result.put(StringDecoder.decode(""), config2.getSampleText());
            result.put(StringDecoder.decode(""), config2.getAdName());
            result.put(StringDecoder.decode(""), config2.getPlacement());
            result.put(StringDecoder.decode(""), config2.getPlacementType());
            result.put(StringDecoder.decode(""), config2.getReferrer());
            result.put(StringDecoder.decode(""), config2.getAuthToken());
            result.put(StringDecoder.decode(""), config2.getAdType());
            result.put(StringDecoder.decode(""), config2.getAdSubType());
            result.put(StringDecoder.decode(""), config2.getAdFormat());
            result.put(StringDecoder.decode(""), config2.getCode());
            result.put(StringDecoder.decode(""), config2.getOwnerText());
            if (!TextUtils.isEmpty(config2.getSourceText())) {
                result.put(StringDecoder.decode(""), config2.getSourceText());
            }
            // -1 marks an unknown ad cost. Any other value, including 0, is written.
            long adCost = config2.getAdCost();
            if (adCost != -1L) {
                result.put(StringDecoder.decode(""), adCost);
            }
            if (!TextUtils.isEmpty(config2.getAdUnitId())) {
                result.put(StringDecoder.decode(""), config2.getAdUnitId());
            }
            if (!TextUtils.isEmpty(config2.getAdUnitName())) {
                result.put(StringDecoder.decode(""), config2.getAdUnitName());
            }
            if (!TextUtils.isEmpty(config2.getMaterialId())) {
                result.put(StringDecoder.decode(""), config2.getMaterialId());
            }
            if (!TextUtils.isEmpty(config2.getMaterialType())) {
                result.put(StringDecoder.decode(""), config2.getMaterialType());
            }
            if (!TextUtils.isEmpty(config2.getCreativeId())) {
                result.put(StringDecoder.decode(""), config2.getCreativeId());
            }
            if (!TextUtils.isEmpty(config2.getCreativeType())) {
                result.put(StringDecoder.decode(""), config2.getCreativeType());
            }
            if (!TextUtils.isEmpty(config2.getDealId())) {
                result.put(StringDecoder.decode(""), config2.getDealId());
            }
            if (!TextUtils.isEmpty(config2.getDealType())) {
                result.put(StringDecoder.decode(""), config2.getDealType());
            }
            if (!TextUtils.isEmpty(config2.getBidId())) {
                result.put(StringDecoder.decode(""), config2.getBidId());
            }
            if (config2.getBidExtra() != null) {
                result.put(StringDecoder.decode(""), config2.getBidExtra());
            }
            result.put(StringDecoder.decode(""), config2.getEcpm());
            result.put(StringDecoder.decode(""), config2.getEcpmLevel());
            result.put(StringDecoder.decode(""), config2.getBidType());
            String sessionId = config2.getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                result.put(StringDecoder.decode(""), sessionId);
            }
            result.put(StringDecoder.decode(""), config2.getSessionIndex());
            result.put(StringDecoder.decode(""), config2.getSessionTime());
            result.put(StringDecoder.decode(""), config2.getErrorCode());
            result.put(StringDecoder.decode(""), config2.getErrorType());
            result.put(StringDecoder.decode(""), config2.getRateValue());
            result.put(StringDecoder.decode(""), config2.getRequestId());
            result.put(StringDecoder.decode(""), config2.getRequestTime());
            if (!TextUtils.isEmpty(config2.getTraceId())) {
                result.put(StringDecoder.decode(""), config2.getTraceId());
            }
            // The A/B group is written only when the A/B id is non-empty, and the strategy name
            // only when the strategy id is non-empty. A group or name therefore never appears
            // without its id.
            if (!TextUtils.isEmpty(config2.getAbTestId())) {
                result.put(StringDecoder.decode(""), config2.getAbTestGroup());
                result.put(StringDecoder.decode(""), config2.getAbTestId());
            }
            if (!TextUtils.isEmpty(config2.getExperimentId())) {
                result.put(StringDecoder.decode(""), config2.getExperimentId());
            }
            if (!TextUtils.isEmpty(config2.getStrategyId())) {
                result.put(StringDecoder.decode(""), config2.getStrategyName());
                result.put(StringDecoder.decode(""), config2.getStrategyId());
            }
            // The config rate from AdPosConfigManager is added only when the feature is enabled
            // and the rate is non-null. The bid price before it is written either way.
            boolean featureEnabled = AdPosConfigManager.isFeatureEnabled();
            result.put(StringDecoder.decode(""), config2.getBidPrice());
            if (featureEnabled) {
                Double featureValue = AdPosConfigManager.getConfigRate();
                if (featureValue != null) {
                    result.put(StringDecoder.decode(""), featureValue.doubleValue());
                }
            }
            result.put(StringDecoder.decode(""), config2.getPriceType());
            if (!TextUtils.isEmpty(config2.getPageName())) {
                result.put(StringDecoder.decode(""), config2.getPageName());
            }
            if (!TextUtils.isEmpty(config2.getPageType())) {
                result.put(StringDecoder.decode(""), config2.getPageType());
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Merges the config's extra JSON with the event through DeviceUtils.mergeJson. A null extra
     * leaves the event unchanged. Most builders call this after their fixed fields.
     */
    private static void putExtraInfo(JSONObject result, AdPositionConfig config2) {
        if (config2.getExtraJson() != null) {
            DeviceUtils.mergeJson(config2.getExtraJson(), result);
        }
    }

    /**
     * reportEventDetail without the detail text, so that key is left out.
     */
    public static void reportSimpleAd(AdPositionConfig config2, String eventName, int adCount, String code) {
        reportEventDetail(config2, eventName, adCount, code, null);
    }

    /**
     * Sends the putAdInfo fields with an ad count, plus the given code and event name when
     * non-empty, region and request details, and an optional detail string. A price of -1.0 and
     * null or empty optional values are not written.
     */
    public static void reportEventDetail(AdPositionConfig config2, String eventName, int adCount, String code,
                                         String detail) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject result = new JSONObject();

            try {
                putAdInfo(config2, result);
                result.put(StringDecoder.decode(""), adCount);
                if (!TextUtils.isEmpty(code)) {
                    result.put(StringDecoder.decode(""), code);
                }
                if (!TextUtils.isEmpty(eventName)) {
                    result.put(StringDecoder.decode(""), eventName);
                }
                if (!TextUtils.isEmpty(config2.getAlias())) {
                    result.put(StringDecoder.decode(""), config2.getAlias());
                }
                result.put(StringDecoder.decode(""), config2.getRegionCode());
                result.put(StringDecoder.decode(""), config2.getMaxAdCount());
                result.put(StringDecoder.decode(""), config2.getTimeout());
                result.put(StringDecoder.decode(""), config2.getScore());
                if (config2.getLabel() != null) {
                    result.put(StringDecoder.decode(""), config2.getLabel());
                }
                if (config2.getPriceValue() != -1.0) {
                    result.put(StringDecoder.decode(""), config2.getPriceValue());
                }
                if (!TextUtils.isEmpty(detail)) {
                    result.put(StringDecoder.decode(""), detail);
                }
                result.put(StringDecoder.decode(""), config2.getRequestCount());
                result.put(StringDecoder.decode(""), config2.getRequestType());

                putExtraInfo(result, config2);

                getInstance().sendJsonForward(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Short result event without putAdInfo. It holds a success flag mapped to one of two decoded
     * strings, the type as a string, sample text, ad name, ecpm and one id.
     */
    public static void reportResult(AdPositionConfig config2, boolean success, int type) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject result = new JSONObject();
            try {
                result.put(StringDecoder.decode(""), StringDecoder.decode(success ? "" : ""));
                result.put(StringDecoder.decode(""), String.valueOf(type));
                result.put(StringDecoder.decode(""), config2.getSampleText());
                result.put(StringDecoder.decode(""), config2.getAdName());
                result.put(StringDecoder.decode(""), config2.getEcpm());
                // The id falls back in order: the request id if non-empty, else the rate value,
                // else an empty string, so the key is always present.
                if (!TextUtils.isEmpty(config2.getRequestId())) {
                    result.put(StringDecoder.decode(""), config2.getRequestId());
                } else if (!TextUtils.isEmpty(config2.getRateValue())) {
                    result.put(StringDecoder.decode(""), config2.getRateValue());
                } else {
                    result.put(StringDecoder.decode(""), "");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            putExtraInfo(result, config2);
            getInstance().sendJsonForward(StringDecoder.decode(""), result);
        });
    }

    /**
     * Writes the record's identity and grouping fields used by reportRecordDetail and
     * reportRecordEvent. When the alias id is empty, the position id and type fill the alias
     * slots; a record with no alias and position id p1 writes p1 again there. Otherwise the alias
     * id and alias type are used. A JSONException goes to the caller.
     */
    private static void putRecordInfo(AdPositionRecord record, JSONObject result) throws JSONException {
        result.put(StringDecoder.decode(""), record.getPositionId());
        result.put(StringDecoder.decode(""), record.getSourceId());
        result.put(StringDecoder.decode(""), record.getSourceType());
        result.put(StringDecoder.decode(""), record.getPositionType());
        result.put(StringDecoder.decode(""), record.getKind());
        result.put(StringDecoder.decode(""), record.getSwitchFlag());
        if (TextUtils.isEmpty(record.getAliasId())) {
            result.put(StringDecoder.decode(""), record.getPositionId());
            result.put(StringDecoder.decode(""), record.getPositionType());
        } else {
            result.put(StringDecoder.decode(""), record.getAliasId());
            result.put(StringDecoder.decode(""), record.getAliasType());
        }
        result.put(StringDecoder.decode(""), record.getIndex());
        result.put(StringDecoder.decode(""), record.getPriority());
        result.put(StringDecoder.decode(""), record.getWeight());
        result.put(StringDecoder.decode(""), record.getMode());
        result.put(StringDecoder.decode(""), record.getGroupId());
        result.put(StringDecoder.decode(""), record.getGroupName());
    }

    /**
     * Minimal record event with position id, source id and source type. It goes on the raw path,
     * so it is stored with the base parameters but never handed to ProviderHolder.
     */
    public static void reportRecord(AdPositionRecord record) {
        runInBackground(() -> {
            JSONObject result = new JSONObject();
            try {
                result.put(StringDecoder.decode(""), record.getPositionId());
                result.put(StringDecoder.decode(""), record.getSourceId());
                result.put(StringDecoder.decode(""), record.getSourceType());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            getInstance().sendJsonRaw(StringDecoder.decode(""), result);
        });
    }

    /**
     * Adds request, fill, show and click counts, cost time when positive, start and end times, and
     * the status mapped by convertCode. The retry count is written with 0 or less replaced by -1,
     * so 0 retries is sent as -1 and 3 as 3.
     */
    public static void reportRecordDetail(AdPositionRecord record) {
        runInBackground(() -> {
            JSONObject result = new JSONObject();
            try {
                putRecordInfo(record, result);
                result.put(StringDecoder.decode(""), record.getRequestCount());
                result.put(StringDecoder.decode(""), record.getFillCount());
                result.put(StringDecoder.decode(""), record.getShowCount());
                result.put(StringDecoder.decode(""), record.getClickCount());
                long costTime = record.getCostTime();
                if (costTime > 0L) {
                    result.put(StringDecoder.decode(""), costTime);
                }
                result.put(StringDecoder.decode(""), record.getStartTime());
                result.put(StringDecoder.decode(""), record.getEndTime());
                int status = record.getStatus();
                result.put(StringDecoder.decode(""), record.convertCode(status));
                int retryCount = record.getRetryCount();
                result.put(StringDecoder.decode(""), retryCount <= 0 ? -1 : retryCount);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            getInstance().sendJsonRaw(StringDecoder.decode(""), result);
        });
    }

    /**
     * Result event for a record. The error block is written only when the mode is not 2 and the
     * state is 2 or 4. Within it, detail and extra are added only when non-empty, and the state
     * itself goes in last.
     */
    public static void reportRecordEvent(AdPositionRecord record) {
        runInBackground(() -> {
            JSONObject result = new JSONObject();
            try {
                int state = record.getState();
                // mode 2 skips the error fields
                boolean secondMode = record.getMode() == 2;
                putRecordInfo(record, result);
                result.put(StringDecoder.decode(""), record.getResult());
                if (!secondMode) {
                    result.put(StringDecoder.decode(""), record.getErrorMessage());
                }
                if (!secondMode && (state == 2 || state == 4)) {
                    result.put(StringDecoder.decode(""), record.convertCode(record.getErrorCode()));
                    if (!TextUtils.isEmpty(record.getErrorDetail())) {
                        result.put(StringDecoder.decode(""), record.getErrorDetail());
                    }
                    result.put(StringDecoder.decode(""), record.getErrorType());
                    if (!TextUtils.isEmpty(record.getErrorExtra())) {
                        result.put(StringDecoder.decode(""), record.getErrorExtra());
                    }
                    result.put(StringDecoder.decode(""), record.getErrorTime());
                }
                if (!TextUtils.isEmpty(record.getNote())) {
                    result.put(StringDecoder.decode(""), record.getNote());
                }
                result.put(StringDecoder.decode(""), state);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            getInstance().sendJsonRaw(StringDecoder.decode(""), result);
        });
    }

    /** The timings of one ad-list request (request and answer, the step it ended at, and the per-step times). */
    public static void reportTiming(JSONObject request, JSONObject response, int step, String errorMessage,
                                    long sequenceTime, long requestTime, long responseTime, String stepTimes) {
        // The request and response objects are nested whole. The event goes out through sendJson
        // on the raw path, and a JSONException drops it without a stack trace.
        runInBackground(() -> {
            JSONObject result = new JSONObject();
            try {
                result.put(StringDecoder.decode(""), request);
                result.put(StringDecoder.decode(""), response);
                result.put(StringDecoder.decode(""), step);
                result.put(StringDecoder.decode(""), errorMessage);
                result.put(StringDecoder.decode(""), sequenceTime);
                result.put(StringDecoder.decode(""), requestTime);
                result.put(StringDecoder.decode(""), responseTime);
                result.put(StringDecoder.decode(""), stepTimes);
                sendJson(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                // 空处理
            }
        });
    }

    /**
     * Builds the timing event for one ad: putBaseInfo and upload-mode putExtraFields first, then
     * ad identity, the three caller-supplied durations and many config values. Rates of -1.0, a
     * non-positive close time and empty or null optional values are skipped.
     */
    public static void reportTimingEvent(AdPositionConfig config2, long firstDuration, long secondDuration,
                                         long thirdDuration) {
        runInBackground(() -> {
            JSONObject result = new JSONObject();
            try {
                putBaseInfo(config2, result);
                putExtraFields(result, config2, true);
                result.put(StringDecoder.decode(""), config2.getSampleText());
                result.put(StringDecoder.decode(""), config2.getAdName());
                result.put(StringDecoder.decode(""), config2.getReferrer());
                result.put(StringDecoder.decode(""), config2.getAuthToken());
                result.put(StringDecoder.decode(""), config2.getAdType());
                result.put(StringDecoder.decode(""), config2.getAdSubType());
                result.put(StringDecoder.decode(""), config2.getAdFormat());
                result.put(StringDecoder.decode(""), config2.getCode());
                int bidMode = config2.getBidMode();
                result.put(StringDecoder.decode(""), bidMode);
                // Bid mode 0 writes zeros in place of ecpm and ecpm level. Any other mode writes
                // the config's values.
                if (bidMode == 0) {
                    result.put(StringDecoder.decode(""), 0);
                    result.put(StringDecoder.decode(""), 0);
                } else {
                    result.put(StringDecoder.decode(""), config2.getEcpm());
                    result.put(StringDecoder.decode(""), config2.getEcpmLevel());
                }
                result.put(StringDecoder.decode(""), config2.getAuthor());
                result.put(StringDecoder.decode(""), config2.getArtistText());
                result.put(StringDecoder.decode(""), config2.getErrorCode());
                result.put(StringDecoder.decode(""), config2.getErrorType());
                result.put(StringDecoder.decode(""), config2.getAdCost());
                result.put(StringDecoder.decode(""), firstDuration);
                result.put(StringDecoder.decode(""), secondDuration);
                result.put(StringDecoder.decode(""), thirdDuration);
                result.put(StringDecoder.decode(""), config2.getRateValue());
                result.put(StringDecoder.decode(""), config2.getOwnerText());
                result.put(StringDecoder.decode(""), config2.getExtraData());
                result.put(StringDecoder.decode(""), config2.getResult());
                if (config2.getFillRate() != -1.0) {
                    result.put(StringDecoder.decode(""), config2.getFillRate());
                }
                result.put(StringDecoder.decode(""), config2.getDebugFlag());
                result.put(StringDecoder.decode(""), config2.getPlayCount());
                result.put(StringDecoder.decode(""), config2.getShowCount());
                if (config2.getClickRate() != -1.0) {
                    result.put(StringDecoder.decode(""), config2.getClickRate());
                }
                result.put(StringDecoder.decode(""), config2.getClickCount());
                if (config2.getCloseTime() > 0L) {
                    result.put(StringDecoder.decode(""), config2.getCloseTime());
                }
                result.put(StringDecoder.decode(""), config2.getCloseType());
                if (!TextUtils.isEmpty(config2.getLimitStrategy())) {
                    result.put(StringDecoder.decode(""), config2.getLimitStrategy());
                }
                if (config2.getLimitAdIds() != null && config2.getLimitAdIds().size() > 0) {
                    result.put(StringDecoder.decode(""), config2.getLimitAdIds());
                }
                if (config2.getLimitPlatforms() != null && config2.getLimitPlatforms().size() > 0) {
                    result.put(StringDecoder.decode(""), config2.getLimitPlatforms());
                }
                if (!TextUtils.isEmpty(config2.getRenderType())) {
                    result.put(StringDecoder.decode(""), config2.getRenderType());
                }
                result.put(StringDecoder.decode(""), config2.getRenderTime());
                result.put(StringDecoder.decode(""), config2.getPriceType());
                if (!TextUtils.isEmpty(config2.getPageName())) {
                    result.put(StringDecoder.decode(""), config2.getPageName());
                }
                if (!TextUtils.isEmpty(config2.getPageType())) {
                    result.put(StringDecoder.decode(""), config2.getPageType());
                }
                if (config2.getCustomData() != null) {
                    result.put(StringDecoder.decode(""), config2.getCustomData());
                }
                if (config2.getExtra() != null) {
                    result.put(StringDecoder.decode(""), config2.getExtra());
                }
                result.put(StringDecoder.decode(""), config2.getShowTime());
                if (config2.getCustomData() != null) {
                    result.put(StringDecoder.decode(""), config2.getCustomData());
                }
                // Current value from SessionTracker, read when the event is built.
                result.put(StringDecoder.decode(""), SessionTracker.getCurrentValue());
                putLimitInfo(result, config2);
                putExtraInfo(result, config2);
                getInstance().sendJsonForward(StringDecoder.decode(""), result);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Code and message event sent on the raw path. A JSONException drops it without a stack trace.
     */
    public static void reportStatus(int code, String message) {
        runInBackground(() -> {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put(StringDecoder.decode(""), code);
                jsonObject.put(StringDecoder.decode(""), message);

                sendJson(StringDecoder.decode(""), jsonObject);
            } catch (JSONException ex) {
                // 空处理
            }
        });
    }

    /**
     * Four caller strings sent on the raw path. A failed put still sends whatever was written
     * before it.
     */
    public static void reportStrings(String configId, String appVersion, String appVersionCode, String errorCode) {
        runInBackground(() -> {
            JSONObject result = new JSONObject();

            try {
                result.put(StringDecoder.decode(""), configId);
                result.put(StringDecoder.decode(""), appVersion);
                result.put(StringDecoder.decode(""), appVersionCode);
                result.put(StringDecoder.decode(""), errorCode);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            getInstance().sendJsonRaw(StringDecoder.decode(""), result);
        });
    }

    /**
     * Name and value pair sent on the raw path. A null value removes its key, because of how
     * org.json put works.
     */
    public static void reportPair(String name, String value) {
        runInBackground(() -> {
            JSONObject result = new JSONObject();

            try {
                result.put(StringDecoder.decode(""), name);
                result.put(StringDecoder.decode(""), value);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            getInstance().sendJsonRaw(StringDecoder.decode(""), result);
        });
    }

    /**
     * Sends the priority level, rate value, the manager's config id, the app version and the extra
     * JSON on the forward path.
     */
    public static void reportDeviceInfo(AdPositionConfig config2) {
        runInBackground(() -> {
            JSONObject eventData = new JSONObject();
            try {
                eventData.put(StringDecoder.decode(""), config2.getPriorityLevel());
                eventData.put(StringDecoder.decode(""), config2.getRateValue());
                eventData.put(StringDecoder.decode(""), AdPosConfigManager.getInstance().getConfigId());
                eventData.put(StringDecoder.decode(""), SdkCore.getConfigObject().getAppVersion());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            putExtraInfo(eventData, config2);

            getInstance().sendJsonForward(StringDecoder.decode(""), eventData);
        });
    }

    /**
     * Writes the position fields that most config events start with, including config id, app
     * version and, when available, the user's current IP and city. It catches its own
     * JSONException, so a failure keeps the fields put so far.
     */
    private static void putBaseInfo(AdPositionConfig config2, JSONObject eventData) {
        try {
            eventData.put(StringDecoder.decode(""), config2.getRateText());
            eventData.put(StringDecoder.decode(""), config2.getPriorityLevel());
            eventData.put(StringDecoder.decode(""), config2.getMeta());
            String adPositionName = config2.getPositionName();
            // With no position name, the priority level and position type fill the name and link
            // slots. Otherwise the name and link type are written.
            if (TextUtils.isEmpty(adPositionName)) {
                eventData.put(StringDecoder.decode(""), config2.getPriorityLevel());
                eventData.put(StringDecoder.decode(""), config2.getPositionType());
            } else {
                eventData.put(StringDecoder.decode(""), adPositionName);
                eventData.put(StringDecoder.decode(""), config2.getLinkType());
            }
            eventData.put(StringDecoder.decode(""), config2.getPositionType());
            eventData.put(StringDecoder.decode(""), config2.getRatioValue());
            eventData.put(StringDecoder.decode(""), config2.getKind());
            eventData.put(StringDecoder.decode(""), config2.getPositionIndex());
            eventData.put(StringDecoder.decode(""), config2.getStyle());
            eventData.put(StringDecoder.decode(""), AdPosConfigManager.getInstance().getConfigId());
            eventData.put(StringDecoder.decode(""), SdkCore.getConfigObject().getAppVersion());
            eventData.put(StringDecoder.decode(""), config2.getAdSwitchFlag());
            if (!TextUtils.isEmpty(config2.getLinkText())) {
                eventData.put(StringDecoder.decode(""), config2.getLinkText());
            }
            if (!TextUtils.isEmpty(config2.getPathText())) {
                eventData.put(StringDecoder.decode(""), config2.getPathText());
            }

            eventData.put(StringDecoder.decode(""), config2.getDeviceIdText());
            eventData.put(StringDecoder.decode(""), config2.getOwnerText());
            if (!TextUtils.isEmpty(config2.getSourceText())) {
                eventData.put(StringDecoder.decode(""), config2.getSourceText());
            }

            // ServiceRegistry may return no AccountManager, or the manager may have no user info.
            // Either case simply leaves out IP and city.
            AccountManager provider = ServiceRegistry.get(AccountManager.class);
            if (provider != null) {
                UserInfo userInfo = provider.getUserInfo();
                if (userInfo != null) {
                    String clientIp = userInfo.getCurrentIp();
                    String localCity = userInfo.getCurrentCity();
                    eventData.put(StringDecoder.decode(""), clientIp);
                    eventData.put(StringDecoder.decode(""), localCity);
                }
            }
            eventData.put(StringDecoder.decode(""), config2.getCreatedAt());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * reportAdLoaded, reportBaseInfo and reportBaseData build identical payloads. They differ only
     * in the decoded event name passed to sendJsonForward.
     */
    public static void reportAdLoaded(AdPositionConfig config2) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject eventData = new JSONObject();

            putAdInfo(config2, eventData);
            putExtraInfo(eventData, config2);
            getInstance().sendJsonForward(StringDecoder.decode(""), eventData);
        });
    }

    public static void reportBaseInfo(AdPositionConfig config2) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject eventData = new JSONObject();

            putAdInfo(config2, eventData);
            putExtraInfo(eventData, config2);
            getInstance().sendJsonForward(StringDecoder.decode(""), eventData);
        });
    }

    public static void reportBaseData(AdPositionConfig config2) {
        if (config2 == null) {
            return;
        }
        runInBackground(() -> {
            JSONObject eventData = new JSONObject();

            putAdInfo(config2, eventData);
            putExtraInfo(eventData, config2);
            getInstance().sendJsonForward(StringDecoder.decode(""), eventData);
        });
    }

    /**
     * Copies limit settings from a PositionConfigBean onto the config on the caller's thread. A
     * non-empty strategy is stored with limit level 7. An empty one sets level 0 and leaves the
     * stored strategy unchanged. The id and platform lists are copied only when non-empty, so a
     * null or empty list keeps any earlier value.
     */
    public static void applyLimitConfig(AdPositionConfig config2, PositionConfigBean config) {
        if (!TextUtils.isEmpty(config.getLimitStg())) {
            LogUtil.logInfo(StringDecoder.decode(""), StringDecoder.decode("") + config.getLimitStg());

            config2.setLimitStrategy(config.getLimitStg());
            config2.setLimitLevel(7);
        } else {
            config2.setLimitLevel(0);
        }

        if (config.getLimitAdId() != null && config.getLimitAdId().size() > 0) {
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfo(StringDecoder.decode(""), StringDecoder.decode("") +
                    JSON.toJSONString(config.getLimitAdId()));
            }
            config2.setLimitAdIds(config.getLimitAdId());
        }

        if (config.getLimitPlatform() != null && config.getLimitPlatform().size() > 0) {
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfo(StringDecoder.decode(""), StringDecoder.decode("") +
                        JSON.toJSONString(config.getLimitPlatform()));
            }
            config2.setLimitPlatforms(config.getLimitPlatform());
        }
    }

    /**
     * Writes the limit strategy and the two limit lists, each only when non-empty. A JSONException
     * goes to the caller.
     */
    private static void putLimitInfo(JSONObject eventData, AdPositionConfig config2) throws JSONException {
        if (!TextUtils.isEmpty(config2.getLimitStrategy())) {
            eventData.put(StringDecoder.decode(""), config2.getLimitStrategy());
        }

        if (config2.getLimitAdIds() != null && config2.getLimitAdIds().size() > 0) {
            eventData.put(StringDecoder.decode(""), config2.getLimitAdIds());
        }

        if (config2.getLimitPlatforms() != null && config2.getLimitPlatforms().size() > 0) {
            eventData.put(StringDecoder.decode(""), config2.getLimitPlatforms());
        }
    }

    /**
     * Delegates to UniqueIdProvider.
     */
    public static String getUniqueId() {
        return UniqueIdProvider.getUniqueId();
    }

    /***
     * 发送原始Json数据
     */
    /** 一个广告源开始加载 */
    public void reportLoadStart(boolean cached, String adType, String sessionId, String sourceId, String sourceName,
                                String placementType, String platform, int style, boolean bidding, long time) {
        // Load-start event built only from the arguments, with no config. It goes on the raw path,
        // and a JSONException drops it without a stack trace.
        runInBackground(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecoder.decode(""), cached);
                jsonObject.put(StringDecoder.decode(""), adType);
                jsonObject.put(StringDecoder.decode(""), sessionId);
                jsonObject.put(StringDecoder.decode(""), sourceId);
                jsonObject.put(StringDecoder.decode(""), sourceName);
                jsonObject.put(StringDecoder.decode(""), placementType);
                jsonObject.put(StringDecoder.decode(""), platform);
                jsonObject.put(StringDecoder.decode(""), style);
                jsonObject.put(StringDecoder.decode(""), bidding);
                jsonObject.put(StringDecoder.decode(""), time);
                sendJsonRaw(StringDecoder.decode(""), jsonObject);
            } catch (JSONException ex) {
                // 空处理
            }
        });
    }

    /**
     * Static entry to the raw path for callers that do not hold the instance.
     */
    public static void sendJson(String eventType, JSONObject eventObject) {
        AdReporter3.getInstance().sendJsonRaw(eventType, eventObject);
    }

    /**
     * Raw path: merges the base parameters and stores the event in EventCache. Unlike the forward
     * path, it never reaches ProviderHolder.
     */
    public void sendJsonRaw(String eventType, JSONObject eventObject) {
        runInBackground(() -> saveJsonLocal(eventType, eventObject));
    }

    /***
     *  发送带有基本信息的事件
     */
    public void sendJsonForward(String eventType, JSONObject eventObject) {
        // Forward path: dispatchEvent merges, stores and may pass the event on. It runs on the
        // work executor when called from the main thread.
        runInBackground(() -> dispatchEvent(eventObject, eventType));
    }

    /**
     * Merges the base parameters and stores the result in EventCache under the event type. Then,
     * on BackgroundExecutor, events of two decoded types go to ProviderHolder. If merging throws,
     * the unmerged event is stored and passed on instead.
     */
    private void dispatchEvent(JSONObject eventObject, String eventType) {
        try {
            eventObject = buildBaseJson(eventType, eventObject);
        } catch (JSONException ex) {
            // 空处理
        }

        // Storing happens before the hand-off, so the cache holds the event even when
        // ProviderHolder is not called.
        EventCache.getInstance(SdkCore.getApplication()).store(eventType, eventObject);
        // Copies the reference into an effectively final local, because the lambda needs one and
        // eventObject is reassigned above.
        JSONObject finalEventObject = eventObject;

        BackgroundExecutor.execute(() -> {
            if (eventType.equals(StringDecoder.decode("")) || eventType.equals(StringDecoder.decode(""))) {
                ProviderHolder.getInstance().createInstance(SdkCore.getApplication(), eventType, finalEventObject);
            }
        });
    }

    /**
     * Starts from a copy of baseParams and adds the channel, the user's current city and a
     * timestamp. It then combines the event with it through DeviceUtils.mergeJson, and three more
     * fields go in after the merge. In debug, events whose type starts with a decoded prefix are
     * logged as passed in, and all others as merged.
     */
    private JSONObject buildBaseJson(String eventType, JSONObject eventObject) throws JSONException {

        JSONObject jsonObject = new JSONObject(baseParams);
        String channelId = ChannelUtils.getChannel(SdkCore.getApplication());
        jsonObject.put(StringDecoder.decode(""), channelId);
        UserInfo localUserInfo = ServiceRegistry.get(AccountManager.class).getUserInfo();
        // A null user info gives a null city. JSONObject.put with a null value removes the key, so
        // the city is then absent.
        String localCityCode = (localUserInfo != null) ? localUserInfo.getCurrentCity() : null;
        jsonObject.put(StringDecoder.decode(""), localCityCode);
        // Timestamp.toString gives local time in the form yyyy-mm-dd hh:mm:ss.fffffffff.
        jsonObject.put(StringDecoder.decode(""), new Timestamp(System.currentTimeMillis()).toString());

        DeviceUtils.mergeJson(eventObject, jsonObject);
        // The channel comparison is written as a boolean. These puts come after the merge.
        jsonObject.put(StringDecoder.decode(""), channelId.equals(StringDecoder.decode("")));
        jsonObject.put(StringDecoder.decode(""), channelId);
        jsonObject.put(StringDecoder.decode(""), true);

        if (SdkCore.isDebugEnabled()) {
            JSONObject dataObject = new JSONObject();
            if (eventType.startsWith(StringDecoder.decode(""))){
                dataObject.put(eventType, eventObject);
            }
            else{
                dataObject.put(eventType, jsonObject);
            }

            LogUtil.logDebug(logTag, JsonUtils.formatJson(dataObject.toString()));
        }
        return jsonObject;
    }

    /**
     * Raw-path worker: stores the merged event, and stores nothing when building it throws.
     */
    private void saveJsonLocal(String eventType, JSONObject eventObject) {
        try {
            JSONObject baseObject = buildBaseJson(eventType, eventObject);
            EventCache.getInstance(SdkCore.getApplication()).store(eventType, baseObject);
        } catch (JSONException e) {
            // 空处理
        }
    }

    // work started on the main thread is moved to the executor, other threads run it in place
    private static void runInBackground(Runnable runnable) {
        // Looper.myLooper is null on threads without a looper, so those run the task inline; only
        // main-thread work is moved. Nested report and send calls inside a moved task therefore
        // run inline on the worker.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            WorkExecutor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Collects fields that stay fixed for the process: OS version, device id, brand, model, app
     * version, screen size and channel. The result is read-only, and each event gets its own copy
     * through buildBaseJson.
     */
    private Map<String, Object> buildDeviceParams() {
        Map<String, Object> params = new HashMap<>();

        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        String versionKey = StringDecoder.decode("");
        String systemVersion = Build.VERSION.RELEASE;
        // Build.VERSION.RELEASE is checked for null, and a decoded fallback is written in its
        // place.
        params.put(versionKey, systemVersion == null ? StringDecoder.decode("") : systemVersion);
        params.put(StringDecoder.decode(""), systemVersion == null ? StringDecoder.decode("") : systemVersion);
        params.put(StringDecoder.decode(""), DeviceUtils.getDeviceId());
        params.put(StringDecoder.decode(""), DeviceUtils.getDeviceId());

        String brand = Build.BRAND;
        params.put(StringDecoder.decode(""), brand);

        String brandName = Build.MODEL;
        // An empty or null model uses decoded fallbacks. Otherwise the trimmed model string is
        // written.
        if (TextUtils.isEmpty(brandName)) {
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            params.put(StringDecoder.decode(""), brandName.trim());
            params.put(StringDecoder.decode(""), brandName.trim());
        }

        // 应用版本
        try {
            // A failed package lookup is ignored, so the version fields are then absent from every
            // event.
            PackageInfo packageInfo = SdkCore.getApplication().
                    getPackageManager().getPackageInfo(SdkCore.getApplication().getPackageName(), 0);
            params.put(StringDecoder.decode(""), packageInfo.versionName);
            params.put(StringDecoder.decode(""), packageInfo.versionCode);
            params.put(StringDecoder.decode(""), packageInfo.versionName);
        } catch (Exception ex) {
            // 空处理
        }

        // 手机配置
        DisplayMetrics metrics = SdkCore.getApplication().getResources().getDisplayMetrics();
        // The metrics give the starting size. They stay as the fallback if the display lookup
        // below throws.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // 高版本获取屏幕参数方式
        try {
            Display display = ((WindowManager) SdkCore.getApplication().getSystemService(StringDecoder.decode(""))).getDefaultDisplay();
            int screenRotationDegrees = display.getRotation();

            // On API 17 and later, getRealSize replaces them with the display's real size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point realSize = new Point();
                display.getRealSize(realSize);
                width = realSize.x;
                height = realSize.y;
            }

            // Width and height are adjusted by DeviceUtils according to the rotation. Any
            // exception in this block writes the raw metrics values instead.
            params.put(StringDecoder.decode(""), DeviceUtils.getLogicalWidth(screenRotationDegrees, width, height));
            params.put(StringDecoder.decode(""), DeviceUtils.getLogicalHeight(screenRotationDegrees, width, height));
            params.put(StringDecoder.decode(""), DeviceUtils.getLogicalWidth(screenRotationDegrees, width, height));
            params.put(StringDecoder.decode(""), DeviceUtils.getLogicalHeight(screenRotationDegrees, width, height));
        } catch (Exception ex) {
            params.put(StringDecoder.decode(""), width);
            params.put(StringDecoder.decode(""), height);
            params.put(StringDecoder.decode(""), width);
            params.put(StringDecoder.decode(""), height);
        }

        params.put(StringDecoder.decode(""), SdkCore.getChannel());
        // Fixed integer written into every event that carries the base parameters.
        params.put(StringDecoder.decode(""), 31003);

        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));

        // Read-only, so the shared map cannot change between events.
        return Collections.unmodifiableMap(params);
    }
}
