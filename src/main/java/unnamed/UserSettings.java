package unnamed;

import com.alibaba.fastjson.JSONObject;

/** The user settings that the SDK server's config carries; {@link ConfigManager} hands their data to the {@link UserService}. */
public class UserSettings {
    public JSONObject data;
}
