package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * 事件插件：把 SDK 的事件交给宿主配置的统计插件（ProviderHolder 持有其唯一实例）。
 */
public interface PluginProvider {

    void createInstance(Context context, String eventType, JSONObject event);

    void reportJson(Context context, String eventName, JSONObject json);
}
