// Stand-in for the maker's SDK device/config provider service (registered in ServiceLocator): the SDK's
// version, whether events are cached before they are sent, and posting a device event, which goes nowhere.
package unnamed;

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
}
