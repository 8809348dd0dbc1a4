// Stand-in for the maker's SDK device/config provider service (registered in ServiceLocator): the SDK's
// version, whether events are cached before they are sent, and posting a device event, which goes nowhere.
package unnamed;

import android.app.Application;

import org.json.JSONObject;

public class AppConfig3 {

    /** The SDK's server mode (0: its release server). */
    public int getMode() {
        return 0;
    }

    public String getSdkVersionName() {
        return "0";
    }

    public int getSDKVersionCode() {
        return 0;
    }

    /** Whether events are kept in the local store instead of being sent at once. */
    public boolean shouldCache() {
        return false;
    }

    public void postEvent(String eventName, JSONObject payload) {
    }

    // ---- the device fields the provider fills for the device-info payload; the stand-in knows none ----

    /** The SDK's account state (0: none). */
    public int getStatus() {
        return 0;
    }

    public boolean isDisabled() {
        return false;
    }

    public boolean isAndroidIdDisabled() {
        return false;
    }

    public boolean isImeiDisabled() {
        return false;
    }

    public boolean isDebug() {
        return false;
    }

    /** The host application the SDK was started with; the stand-in was started with none. */
    public Application getApplication() {
        return null;
    }

    public String getCachedDeviceId() {
        return null;
    }

    public String getCustomId() {
        return null;
    }

    public String getIdentifierKey() {
        return null;
    }

    public String getOsName() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getAppVersionName() {
        return null;
    }

    public String getUuid() {
        return null;
    }

    public String getSessionId() {
        return null;
    }

    public String getSimSerial() {
        return null;
    }

    public String getCarrier() {
        return null;
    }

    public String getOpenId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    /** The event plugin the host app names; the stand-in names none, so the default provider is used. */
    public Class<? extends PluginProvider> getPluginClass() {
        return null;
    }

    /** Keeps a JSON value under a key in the SDK's store; the stand-in keeps nothing. */
    public void putJson(String key, JSONObject value) {
    }
}
