/*
 * Builds the device-info JSON sent with requests and wraps JSON payloads under a single decoded
 * key. Most fields come from the AppConfig3 instance that ServiceLocator returns on each call.
 * Build constants and package data fill the rest. Identifiers such as the device id, IMEI and SIM
 * serial go through DeviceIdHasher or Convert, and the results are memoised in two static
 * concurrent maps shared by every caller. The string getters each pick one of four decoded values
 * from the provider's status.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yao.guang.base.beans.UserInfo;
import com.yao.guang.convert.Convert;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息工具类
 */
public class DeviceInfoUtils {


    public static final int CODE_OK = 0;
    /**
     * Has the same value as CODE_OK, so a comparison against either constant matches the same
     * result.
     */
    @Deprecated
    public static final int CODE_OK_LEGACY = 0;

    // 组装 JSON 工具；写入失败时返回原对象
    public static JSONObject wrapInObject(JSONObject o) {
        // On success the argument is nested inside a new object under one key. If put throws, the
        // input comes back unwrapped, so callers may receive either shape.
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(""), o);
            // The reassignment happens only after put succeeds, which is what makes the failure
            // path return the original object.
            o = payload;
        } catch (Exception ignored) {
        }
        return o;
    }

    /**
     * Unlike wrapInObject, a failed put yields an empty new object rather than the array.
     */
    public static JSONObject buildArrayPayload(JSONArray arr) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(""), arr);
        } catch (Exception ignored) {
        }
        return payload;
    }

    @Nullable
    public static JSONObject optInnerObject(JSONObject out) {
        // Returns null for a null argument, and also, through optJSONObject, when the key is
        // absent or its value is not a JSON object.
        return out == null ? null : out.optJSONObject(StringDecoder.decode(""));
    }

    /**
     * Status 0, 2 and 3 each select their own constant; any other status, such as 1 or a negative
     * value, falls to the last branch.
     */
    public static String getDeviceToken() {

        AppConfig3 deviceInfoProvider = getDeviceInfoProvider();
        if (deviceInfoProvider.getStatus() == 0) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 2) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 3) {
            return StringDecoder.decode("");
        } else {
            return StringDecoder.decode("");
        }
    }

    /**
     * Same status dispatch as getDeviceToken, with this method's own four constants.
     */
    public static String getCarrierName() {

        AppConfig3 deviceInfoProvider = getDeviceInfoProvider();
        if (deviceInfoProvider.getStatus() == 0) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 2) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 3) {
            return StringDecoder.decode("");
        } else {
            return StringDecoder.decode("");
        }
    }

    /**
     * Same four-way status dispatch as the other getters.
     */
    public static String getRegion() {

        AppConfig3 deviceInfoProvider = getDeviceInfoProvider();
        if (deviceInfoProvider.getStatus() == 0) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 2) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 3) {
            return StringDecoder.decode("");
        } else {
            return StringDecoder.decode("");
        }
    }

    /**
     * Same four-way status dispatch as the other getters.
     */
    public static String getSdkVersion() {

        AppConfig3 deviceInfoProvider = getDeviceInfoProvider();
        if (deviceInfoProvider.getStatus() == 0) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 2) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 3) {
            return StringDecoder.decode("");
        } else {
            return StringDecoder.decode("");
        }
    }

    /**
     * Same four-way status dispatch as the other getters.
     */
    public static String getOaid() {

        AppConfig3 deviceInfoProvider = getDeviceInfoProvider();
        if (deviceInfoProvider.getStatus() == 0) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 2) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 3) {
            return StringDecoder.decode("");
        } else {
            return StringDecoder.decode("");
        }
    }

    /**
     * Same four-way status dispatch as the other getters.
     */
    public static String getPlatformDeviceId() {

        AppConfig3 deviceInfoProvider = getDeviceInfoProvider();
        if (deviceInfoProvider.getStatus() == 0) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 2) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 3) {
            return StringDecoder.decode("");
        } else {
            return StringDecoder.decode("");
        }
    }

    /**
     * Same four-way status dispatch as the other getters.
     */
    public static String getAppKey() {

        AppConfig3 deviceInfoProvider = getDeviceInfoProvider();
        if (deviceInfoProvider.getStatus() == 0) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 2) {
            return StringDecoder.decode("");
        } else if (deviceInfoProvider.getStatus() == 3) {
            return StringDecoder.decode("");
        } else {
            return StringDecoder.decode("");
        }
    }

    /**
     * Looked up on every call instead of being stored, so each getter sees whatever instance
     * ServiceLocator holds at that moment.
     */
    private static AppConfig3 getDeviceInfoProvider() {
        return ServiceLocator.get(AppConfig3.class);
    }

    /**
     * Joins the three arguments with no separator, so a null argument appends the text "null". A
     * decoded suffix chosen by the fragment check and the current milliseconds follow, so two
     * calls in different milliseconds give different strings.
     */
    public static String buildSignature(String appKey, String userId, String appSecret) {
        StringBuilder sb = new StringBuilder();
        sb.append(appKey);
        sb.append(userId);
        sb.append(appSecret);
        // 按是否已包含该片段选择追加内容
        if (sb.indexOf(StringDecoder.decode("")) == -1) {
            sb.append(StringDecoder.decode(""));
        } else {
            sb.append(StringDecoder.decode(""));
        }
        sb.append(StringDecoder.decode(""));
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    public static String getDeviceId(Context context) {

        AppConfig3 p = getDeviceInfoProvider();
        // The cached id wins. The user-agent fallback runs only when it is null or empty, and the
        // result may still be empty.
        String uuid = p.getCachedDeviceId();
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceInfo2.resolveUserAgent(context);
        }
        return uuid;
    }

    /**
     * Maps each raw value to its DeviceIdHasher output. encryptedCache does the same for
     * Convert.encode output. Neither map is bounded or cleared, so entries live as long as the
     * class.
     */
    private static final Map<String, String> plainCache =
            new ConcurrentHashMap<>();
    private static final Map<String, String> encryptedCache =
            new ConcurrentHashMap<>();

    private static String resolveCached(String raw, boolean encrypted) throws Exception {

        // Null or empty input returns an empty string without touching either cache.
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        if (encrypted) {
            if (encryptedCache.containsKey(raw)) {
                return encryptedCache.get(raw);
            }
            String result = Convert.encode(raw);
            // Only non-empty results are cached, so an input that yields empty is recomputed on
            // every call.
            if (!TextUtils.isEmpty(result)) {
                encryptedCache.put(raw, result);
            }
            return result;
        } else {
            if (plainCache.containsKey(raw)) {
                return plainCache.get(raw);
            }
            String result = DeviceIdHasher.hash(raw);
            if (!TextUtils.isEmpty(result)) {
                plainCache.put(raw, result);
            }
            return result;
        }
    }

    private static String encryptField(String value) throws Exception {

        // Routes through the DeviceIdHasher branch and its cache, not through Convert.
        return resolveCached(value, false);
    }

    public static JSONObject putDeviceInfo(JSONObject out, Context context) {

        try {
            // The device object is added to the caller's own instance. If that put fails, the
            // object is still wrapped, just without this field.
            out.put(StringDecoder.decode(""), buildDeviceInfo(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wrapInObject(out);
    }

    public static JSONObject buildDeviceInfo(Context context) {

        JSONObject deviceInfo = new JSONObject();
        // These lookups sit outside the try, so an exception thrown by either one reaches the
        // caller.
        AppConfig3 deviceInfoProvider = ServiceLocator.get(AppConfig3.class);
        AccountManager userService = ServiceLocator.get(AccountManager.class);

        try {
            // A null context skips everything and returns an empty object.
            if (context != null) {
                String s1 = "";
                // When the provider reports disabled, a fixed decoded value replaces the real id,
                // and that value is still hashed and encoded below.
                if (deviceInfoProvider.isDisabled()) {
                    s1 = StringDecoder.decode("");
                } else {
                    s1 = deviceInfoProvider.getCachedDeviceId();
                    if (TextUtils.isEmpty(s1)) {
                        s1 = DeviceInfo2.resolveUserAgent(context);
                    }
                }

                try {
                    // The same id is stored twice, once hashed and once through Convert. Each
                    // inner try keeps a failure here from dropping the fields that follow.
                    String encryptedId = encryptField(s1);
                    deviceInfo.put(StringDecoder.decode(""), encryptedId);
                    String md5 = resolveCached(s1, true);
                    deviceInfo.put(StringDecoder.decode(""), md5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A failure reading or hashing the IMEI skips only this field.
                    String s2 = DeviceInfo2.getImei(context);
                    String encryptedImei = encryptField(s2);
                    deviceInfo.put(StringDecoder.decode(""), encryptedImei);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deviceInfo.put(StringDecoder.decode(""), StringDecoder.decode(""));
                deviceInfo.put(StringDecoder.decode(""), deviceInfoProvider.getOsName());
                deviceInfo.put(StringDecoder.decode(""), deviceInfoProvider.getChannel());
                deviceInfo.put(StringDecoder.decode(""), deviceInfoProvider.getAppVersionName());
                deviceInfo.put(StringDecoder.decode(""), deviceInfoProvider.getSdkVersionName());
                deviceInfo.put(StringDecoder.decode(""), deviceInfoProvider.getSDKVersionCode());
                // The version name is read from PackageHelper for the app's own package,
                // separately from the provider's app version.
                deviceInfo.put(StringDecoder.decode(""), PackageHelper.getVersionName(context, context.getPackageName()));
                deviceInfo.put(StringDecoder.decode(""), deviceInfoProvider.getUuid());
                deviceInfo.put(StringDecoder.decode(""), deviceInfoProvider.getSessionId());
                try {
                    // The SIM field is added only when the provider returns a non-empty serial.
                    String sim = deviceInfoProvider.getSimSerial();
                    if (!TextUtils.isEmpty(sim)) {
                        String encryptedSim = encryptField(sim);
                        deviceInfo.put(StringDecoder.decode(""), encryptedSim);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String carrier = deviceInfoProvider.getCarrier();
                // A null or empty carrier becomes an empty string. If the decoded charset is
                // unsupported, the outer catch ends the build, and every later field is absent.
                deviceInfo.put(StringDecoder.decode(""),
                        TextUtils.isEmpty(carrier) ? "" : URLEncoder.encode(carrier, StringDecoder.decode("")));
                deviceInfo.put(StringDecoder.decode(""), Build.BRAND);
                deviceInfo.put(StringDecoder.decode(""), Build.MANUFACTURER);
                deviceInfo.put(StringDecoder.decode(""), Build.MODEL);
                deviceInfo.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
                deviceInfo.put(StringDecoder.decode(""), context.getPackageName());
                // The open id is added only when non-empty; getOpenId is called twice.
                if (!TextUtils.isEmpty(deviceInfoProvider.getOpenId())) {
                    deviceInfo.put(StringDecoder.decode(""), deviceInfoProvider.getOpenId());
                }
                // With no user service or no logged-in user, the user id key is omitted.
                if (userService != null) {
                    UserInfo userInfo = userService.getUserInfo();
                    if (userInfo != null) {
                        deviceInfo.put(StringDecoder.decode(""), userInfo.getUserId());
                    }
                }
                // On Android, putting a null value removes the key, so a null token, like any null
                // value above, leaves that field out.
                deviceInfo.put(StringDecoder.decode(""), deviceInfoProvider.getToken());
            }
        } catch (JSONException e) {
            // Any exception here stops the remaining puts, and the fields added before it are
            // still returned.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }
}
