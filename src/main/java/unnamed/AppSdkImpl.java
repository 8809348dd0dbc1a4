/*
 * Answers the DeviceInfoProvider contract from the SDK's shared static state. Nearly every getter
 * is a thin read of an SdkCore accessor, its config object or its user holder, and returns that
 * value unchanged. Writes go the other way: user info and events are handed to AdReporter3, and
 * initWithContext registers with Messenger. isSuccess and getTags read cached configs from
 * PositionConfigCache and log what they find, and getIconResId chooses between a debug-configured
 * icon and the app's own icon. Several getters dereference SdkCore.getConfigObject() without a
 * null check, so the config must be set before they are called, while getChannel and getSubChannel
 * tolerate its absence.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.List;

import org.json.JSONObject;

/**
 * AppSdkImpl 继承 BasePlugin 并实现 DeviceInfoProvider 接口, 对外提供 SDK 能力   <br>
 * 核心功能:
 * 设备信息和版本管理: 提供 SDK 版本码、调试模式及设备标识等参数<br>
 * 用户数据处理: 将用户信息和事件交给 AdReporter3 处理<br>
 * 配置管理: 读取配置对象和用户信息中的各项值<br>
 * 图标获取: 调试模式下可使用调试配置中的图标资源 ID, 否则读取应用图标<br>
 */
public class AppSdkImpl extends BasePlugin implements DeviceInfoProvider {

    /**
     * 将列表中的所有元素连接成一个字符串
     * @param list 需要连接的列表
     * @return 连接后的字符串
     */
    private String joinList(List<?> list) {
long startTime = System.currentTimeMillis();
        // The string is built as a decoded prefix, then each element followed by a decoded
        // separator, then a decoded suffix. The last element is also followed by the separator;
        // for a list [a, b] the result is prefix + a + sep + b + sep + suffix.
        StringBuilder tempSb = new StringBuilder();
        tempSb.append(StringDecoder.decode(""));
        // A null or empty list yields only the prefix and suffix. Elements are appended through
        // String.valueOf, so a null element appears as "null".
        if (list != null && list.size() > 0) {
            for (Object element : list) {
                tempSb.append(element).append(StringDecoder.decode(""));
            }
        }
        tempSb.append(StringDecoder.decode(""));
        String result = tempSb.toString();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return result;
    }

    @Override
    public String getDeviceId() {
long startTime = System.currentTimeMillis();
        // The value comes from SdkCore.getDeviceChannel for the application that SdkCore holds,
        // not from a separate device-id source.
        String deviceChannel = SdkCore.getDeviceChannel(SdkCore.getApplication());
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return deviceChannel;
    }

    @Override
    public int getSDKVersionCode() {
long startTime = System.currentTimeMillis();
// The version code is fixed here and is not read from the build or the manifest.
int versionCode  = 31003;
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return versionCode ;
    }

    @Override
    public boolean isDebug() {
long startTime = System.currentTimeMillis();
boolean debugEnabled= SdkCore.isDebugEnabled();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return debugEnabled;
    }

    @Override
    public void init(Application application) {
long startTime = System.currentTimeMillis();
// Adds nothing beyond BasePlugin's own init, so any setup done at startup lives there.
super.init(application);
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
}

    @Override
    public boolean isEnabledByConfig() {
long startTime = System.currentTimeMillis();
boolean configEnabled= ConfigManager2.getInstance().isConfigEnabled();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return configEnabled;
    }

    @Override
    public boolean isEnabled() {
long startTime = System.currentTimeMillis();
// Passes SdkCore.isSdkReady() through as is.
boolean sdkReady= SdkCore.isSdkReady();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return sdkReady;
    }

    @Override
    public String getChannel() {
long startTime = System.currentTimeMillis();
String channel = null;
        // Returns null while no config object has been set, instead of throwing as isAgreed or
        // getPlatformName would.
        if (SdkCore.getConfigObject() != null) {
            channel = SdkCore.getConfigObject().getChannel();
        }
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return channel;
    }

    @Override
    public void handleUserInfo(JSONObject userInfo) {
long startTime = System.currentTimeMillis();
        // The label is a decoded constant, and only the two values read below come from the
        // caller.
        UserInfo2 info = new UserInfo2();
        info.label = StringDecoder.decode("");
        // optString returns an empty string for a missing key, so absent fields are reported as
        // empty rather than null. userInfo itself must be non-null.
        String firstValue = userInfo.optString(StringDecoder.decode(""));
        String secondValue = userInfo.optString(StringDecoder.decode(""));
        info.firstValue = firstValue;
        info.secondValue = secondValue;
        AdReporter3.reportUserInfo(info);
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
}

    @Override
    public void handleEvent(String eventName, JSONObject eventData) {
long startTime = System.currentTimeMillis();
        // The name and data are forwarded unchanged, with no validation at this layer.
        AdReporter3.reportEvent(eventName, eventData);
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
}

    @Override
    public boolean isAgreed() {
long startTime = System.currentTimeMillis();
// Throws NullPointerException when no config object is set; isNotConfigured can be checked first.
boolean agreed= SdkCore.getConfigObject().isAgreed();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return agreed;
    }

    @Override
    public String getUserToken() {
long startTime = System.currentTimeMillis();
// Assumes SdkCore.getUserHolder() is non-null. getChannelId and getRegion make the same
// assumption.
String userToken= SdkCore.getUserHolder().getUserToken();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return userToken;
    }

    @Override
    public String getPlatformName() {
long startTime = System.currentTimeMillis();
String platformName= SdkCore.getConfigObject().getPlatformName();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return platformName;
    }

    @Override
    public boolean isNotConfigured() {
long startTime = System.currentTimeMillis();
// This is the only check that reports a missing config. True means that isAgreed, getPlatformName,
// getConfigVersion, getSessionId and getServiceClass would throw if called.
boolean notConfigured=SdkCore.getConfigObject() == null;
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return notConfigured;
    }

    @Override
    public boolean isOffline() {
long startTime = System.currentTimeMillis();
// Returns the result of SdkCore.isInitialized() as is.
boolean initialized=SdkCore.isInitialized();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return initialized;
    }

    @Override
    public String getChannelId() {
long startTime = System.currentTimeMillis();
String channelId= SdkCore.getUserHolder().getChannelId();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return channelId;
    }

    @Override
    public boolean isReady() {
long startTime = System.currentTimeMillis();
// Passes SdkCore.isNormalState() through unchanged.
boolean normalState= SdkCore.isNormalState();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return normalState;
    }

    @Override
    public int getStatus2() {
long startTime = System.currentTimeMillis();
int statusCode= SdkCore.getStatusCode();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return statusCode;
    }

    @Override
    public String getSubChannel() {
long startTime = System.currentTimeMillis();
        String subChannel = null;
        if (SdkCore.getConfigObject() != null) {
            subChannel = SdkCore.getConfigObject().getSubChannel();
        }
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return subChannel;
    }

    @Override
    public String getDefaultValue() {
long startTime = System.currentTimeMillis();
// The constant is decoded again on every call, not cached.
String defaultValue = StringDecoder.decode("");
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return defaultValue;
    }

    @Override
    public String getGameId() {
long startTime = System.currentTimeMillis();
// Reads SdkCore.getChannelId(), which is a different source from getChannelId() in this class,
// which reads the user holder.
String gameId= SdkCore.getChannelId();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return gameId;
    }

    @Override
    public boolean isSuccess() {
long startTime = System.currentTimeMillis();
boolean success=true;
        // Reads the stored switch config on each call. The result is true only when a config
        // exists and its status equals 1. For example, status 1 gives true, while status 0, status
        // 2 or a missing config give false.
        AdConfig positionConfig = PositionConfigCache.readSwitchConfigFromStore();
        if (positionConfig == null) {
            LogUtil.log(null, StringDecoder.decode(""));
        } else {
            // The logged suffix is one of two decoded labels, chosen by whether status is 1.
            String result = StringDecoder.decode(positionConfig.status == 1 ? "" : "");
            LogUtil.log(null, StringDecoder.decode("")+ result);
        }
        // The decision repeats the status test on its own, so changing the log branch above does
        // not alter the result.
        if (positionConfig == null || positionConfig.status != 1) {
            success = false;
        }
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return success;
    }

    @Override
    public String getToken() {
long startTime = System.currentTimeMillis();
// The token is SdkCore's device id.
String token= SdkCore.getDeviceId();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return token;
    }

    @Override
    public String getUid() {
long startTime = System.currentTimeMillis();
// The uid is SdkCore's app key.
String appKey= SdkCore.getAppKey();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return appKey;
    }

    @Override
    public int getConfigVersion() {
long startTime = System.currentTimeMillis();
int configVersion= SdkCore.getConfigObject().getConfigVersion();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return configVersion;
    }

    @Override
    public JSONObject getExtra() {
long startTime = System.currentTimeMillis();
// A fresh device-info object is built by SdkCore on each call.
JSONObject deviceInfo= SdkCore.buildDeviceInfo();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return deviceInfo;
    }

    @Override
    public List<String> getTags() {
long startTime = System.currentTimeMillis();
        List<String> list = null;
        // Reads the stored show config, which is a different entry from the switch config used by
        // isSuccess.
        AdConfig positionConfig = PositionConfigCache.readShowConfigFromStore();
        if (positionConfig == null) {
            LogUtil.log(null, StringDecoder.decode(""));
        } else {
            // The config's own tag list is returned by reference, with no copy made here. It is
            // null when the config has no tags and when no config is stored.
            list = positionConfig.tags;
            // Tags are joined and logged only when the list is non-empty; an empty list is
            // returned silently.
            if (list != null && list.size() > 0) {
                LogUtil.log(null, StringDecoder.decode("")+ joinList(list));
            }
        }
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return list;
    }

    @Override
    public String getSessionId() {
long startTime = System.currentTimeMillis();
String sessionId= SdkCore.getConfigObject().getSessionId();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return sessionId;
    }

    @Override
    public String getFallbackName() {
long startTime = System.currentTimeMillis();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
// Always returns the literal empty string, without decoding it.
return "";
    }

    @Override
    public Class<? extends PluginProvider> getServiceClass() {
long startTime = System.currentTimeMillis();
// There is no null check on the config object here.
Class<? extends PluginProvider> serviceClass = SdkCore.getConfigObject().getServiceClass();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return serviceClass;
    }

    @Override
    public String getRegion() {
long startTime = System.currentTimeMillis();
String serverRegion= SdkCore.getUserHolder().getRegion();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return serverRegion;
    }

    @Override
    public int getIconResId() {
long startTime = System.currentTimeMillis();
// The context is only needed for the fallback path below. It is fetched first because a debug icon
// may not be configured.
Context context = SdkCore.getApplication();
        // 调试模式下优先使用调试配置中的图标资源 ID
        if (isDebug()) {
            String value = DebugConfig.getIconId();
            // A debug value is used only when it is non-null and parses to a positive int. For
            // example, "42" returns 42, while "0" or "-5" falls through to the app icon. A
            // non-numeric value makes Integer.parseInt throw NumberFormatException rather than
            // fall back.
            if (value != null && Integer.parseInt(value) > 0) {
                int resId = Integer.parseInt(value);
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return resId;
            }
        }
        String pkgName = context.getPackageName();
        // Looks up the icon registered for the app's own package.
        int iconResId = PackageHelper.getAppIconRes(context, pkgName);
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return iconResId;
    }

    @Override
    public String getServerHost() {
long startTime = System.currentTimeMillis();
// The host value is SdkCore.getChannel(), passed through unchanged.
String serverHost= SdkCore.getChannel();
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
return serverHost;
    }

    @Override
    public void initWithContext(Context context, String deviceId) {
long startTime = System.currentTimeMillis();
// The context and id go to Messenger unchanged.
Messenger.register(context, deviceId);
long elapsed = System.currentTimeMillis() - startTime;
if (elapsed > 1751269107699L) {
System.out.println(elapsed + "");
}
}
}
