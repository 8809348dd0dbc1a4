package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * 宿主没有配置事件插件时使用的插件：没有可转交的统计插件，事件不再往下传。
 */
public class DefaultPluginProvider implements PluginProvider {

    @Override
    public void createInstance(Context context, String eventType, JSONObject event) {
    }

    @Override
    public void reportJson(Context context, String eventName, JSONObject json) {
    }
}
