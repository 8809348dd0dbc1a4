package unnamed;

import com.alibaba.fastjson.JSONObject;

/**
 * The SDK's user service as {@link ConfigManager} looks it up in the {@link ServiceLocator}: it takes the user
 * settings of a new config and fetches the user's info. No module of this build registers one.
 */
public interface UserService {
    void updateSettings(JSONObject data);

    void fetchUserInfo(AsyncCallbacks.SuccessHandler success, AsyncCallbacks.ErrorListener error);
}
