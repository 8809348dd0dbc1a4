package unnamed;

import com.alibaba.fastjson.JSONObject;

/**
 * The SDK server's answer to a config request, read from its JSON by {@link ConfigParser}: the result code
 * (200 answered, 500 failed, -1 no network, -2 signed out), the token and the switches it hands out, and its
 * extra settings. {@link ConfigFilter#filter} may mark it filtered.
 */
public class ConfigResult {
    public int code;
    public String token;
    public boolean enabled;
    public int mode;
    public boolean allowed;
    public boolean filtered;
    public JSONObject extraConfig;
}
