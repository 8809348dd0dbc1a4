/*
 * Holds the current user profile and serves it from memory, from an MMKV cache or from a network
 * refresh, then hands the result to waiting callbacks. loadUserInfo is the main entry: it answers
 * at once if a profile is in memory, queues callers while a load is pending, accepts a cached
 * profile synced within 30 minutes, and otherwise calls httpClient.refresh. That refresh ends in
 * parseUserInfo→applyUserInfo or in onRefreshError, and both clear the pending lists. The bind
 * paths replace and persist the profile and set the bind flags, while both ctime values are kept
 * in MMKV for getLatestCtime.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.tencent.mmkv.MMKV;
import com.yao.guang.base.beans.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 用户信息管理器，负责加载、缓存和刷新用户数据
 */
public class UserInfoManager implements AccountManager {

    /**
     * Every network call in this class goes through this client.
     */
    private final UserHttpClient httpClient;
    // 回调列表
    private final List<Callbacks.ResponseListener<UserInfo>> successCallbacks;
    /**
     * While either pending list is non-empty, loadUserInfo treats a load as in flight.
     * Copy-on-write lists iterate over a snapshot, so adding a callback during dispatch does not
     * throw.
     */
    private final List<Callbacks.ErrorCallback> errorCallbacks;
    /**
     * This list is never cleared, so each listener is called again on every later success or
     * failure dispatch.
     */
    private List<UserInfoCallback> userInfoListeners;
    private UserInfo userInfo;
    /**
     * Set only when a refresh fails with no usable cache, and reset before the next network load.
     * While it is set, addUserInfoListener fails new listeners at once.
     */
    private boolean loginFailed = false; // 登录失败标志

    /**
     * Both ctime values are restored in the constructor and written back by their setters, which
     * ignore zero.
     */
    private long cachedCtime;   // 本地缓存的最新时间戳
    private long serverCtime;   // 服务器最新时间戳

    // MMKV缓存Key
    private static final String mmkvName = StringDecoder.decode("");
    private static final String cachedCtimeKey = StringDecoder.decode("");
    private static final String serverCtimeKey = StringDecoder.decode("");
    private static final String userInfoKey = StringDecoder.decode("");

    // 微信/阿里绑定状态标志
    private boolean bindWeixinFlag;
    /**
     * These flags mirror the profile's flags but can also be set on their own by the bind paths
     * and setAliUserId.
     */
    private boolean bindAliFlag;
    // 标识是否已加载本地缓存数据
    private boolean cacheLoaded = false;
    
    // 上次同步User的时间戳
    private static final String lastSyncTimeKey = StringDecoder.decode("");
    /**
     * Only the two ctime values are read from MMKV here. The profile itself stays null until
     * loadUserInfo or a bind path supplies one.
     */
    public UserInfoManager(Context context) {
        this.httpClient = new UserHttpClient(context);
        this.successCallbacks = new CopyOnWriteArrayList<>();
        this.errorCallbacks = new CopyOnWriteArrayList<>();
        MMKV mmkv = MmkvHelper.openMmkv(StringDecoder.decode(""));
        this.cachedCtime = mmkv.decodeLong(StringDecoder.decode(""));
        this.serverCtime = mmkv.decodeLong(StringDecoder.decode(""));
        this.userInfoListeners = new CopyOnWriteArrayList<>();
    }

    // 解析刷新接口返回的用户信息
    private void parseUserInfo(JSONObject response) {

        // 使用fastjson将JSONObject转换为UserInfo对象
        UserInfo userInfo = JSON.parseObject(response.toString(), UserInfo.class);
        // Passing fromCache=false makes a network result get its version recorded, ads preloaded,
        // and its ctime and JSON persisted.
        applyUserInfo(userInfo, false);


    }

    // 专门处理微信绑定回传的数据
    private void onWeixinBindResult(JSONObject response) {

        // Unlike applyUserInfo, this path does not mark the user logged in or notify callbacks,
        // and it only ever sets bindWeixinFlag to true, never back to false.
        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + response);
        // 使用fastjson将JSONObject转换为UserInfo对象
        userInfo = JSON.parseObject(response.toString(), UserInfo.class);
        // 保存用户信息到MMKV
        saveUserInfo(userInfo);

        // 保存服务器时间戳到缓存
        setCachedCtime(userInfo.getCtime());

        if (userInfo != null && userInfo.isBindWeixinFlag()) {
            this.bindWeixinFlag = true;
        }

    }

    // 专门处理用户信息更新后回传的业务数据
    // 注意此接口会更新全局user info对象，慎用
    private void updateUserInfo(JSONObject response) {

        // 使用fastjson将JSONObject转换为UserInfo对象
        UserInfo userInfo = JSON.parseObject(response.toString(), UserInfo.class);

        // A null parse leaves all state untouched. Otherwise the profile and both flags are
        // replaced, but nothing is persisted and no callback runs.
        if (userInfo != null) {
            this.userInfo = userInfo;
            this.bindWeixinFlag = this.userInfo.isBindWeixinFlag();
            this.bindAliFlag = this.userInfo.isBindAliFlag();

            VersionRecorder.recordVersion(this.userInfo.getCurrentTimeStamp());
        }

    }

    /**
     * Returns null for an empty stored string, a deviceId that differs from the current device
     * channel, or any exception while reading or parsing. A cached profile with no deviceId is
     * accepted.
     */
    private UserInfo loadCachedUserInfo() {
        try {
            MMKV mmkv = MmkvHelper.openMmkv(mmkvName);
            String json = mmkv.decodeString(userInfoKey);
            if (!TextUtils.isEmpty(json)) {
                UserInfo cached = JSON.parseObject(json, UserInfo.class);
                // 校验缓存的deviceId与当前设备一致
                if (TextUtils.isEmpty(cached.getDeviceId()) || cached.getDeviceId().equals(SdkCore.getDeviceChannel(SdkCore.getApplication()))) {
                    // 更新缓存时间戳
                    cached.setCurrentTimeStamp(System.currentTimeMillis());
                    // currentTimeStamp is reset to load time, so the cached copy reports when it
                    // was read rather than when it was saved.
                    return cached;
                }
            }
        } catch (Exception e) {
            // 缓存读取失败时视为无缓存
        }
        return null;
    }

    /**
     * The cache is used here whatever its age, unlike the 30-minute rule in loadUserInfo. A cache
     * hit counts as success, so error callbacks never run in that case.
     */
    private void onRefreshError(VolleyError error) {
        UserInfo cached = loadCachedUserInfo();
        if (cached != null) {
            applyUserInfo(cached, true);
        } else {
            loginFailed = true;
            ConfigManager.getInstance().setLoggedIn(false);
            for (Callbacks.ErrorCallback cb : errorCallbacks) {
                if (cb != null) cb.onError(error);
            }
            if (this.userInfoListeners != null) {
                for (UserInfoCallback cb : this.userInfoListeners) {
                    cb.onFail(error.getMessage());
                }
            }
        }
        // Clearing both lists ends the in-flight state, so the next loadUserInfo call starts a new
        // load.
        successCallbacks.clear();
        errorCallbacks.clear();
    }

    // 设置本地最新时间戳
    private void setCachedCtime(long ctime) {
        // A ctime of 0 means absent, so it never overwrites a stored value.
        if (ctime == 0) {
            return;
        }
        cachedCtime = ctime;
        MMKV mmkv = MmkvHelper.openMmkv(mmkvName);
        mmkv.encode(cachedCtimeKey, cachedCtime);
    }

    // 保存用户信息到MMKV
    private void saveUserInfo(final UserInfo userInfo) {
        // 设置deviceId
        userInfo.setDeviceId(SdkCore.getDeviceChannel(SdkCore.getApplication()));
        // 异步保存
        BackgroundExecutor.execute(new Runnable() {
            // deviceId is set on the caller's thread before queuing. The JSON is built later on
            // the background thread from the same object, so any change made before the task runs
            // is written too.
            @Override
            public void run() {
                MMKV mmkv = MmkvHelper.openMmkv(StringDecoder.decode(""));
                mmkv.encode(StringDecoder.decode(""), JSON.toJSONString(userInfo));
                // 保存写入时间
                mmkv.encode(StringDecoder.decode(""), System.currentTimeMillis());
            }
        });
    }

    /**
     * Persists the profile and updates ctime like the WeChat bind path, then answers only this
     * listener. The pending lists and userInfoListeners are left alone.
     */
    private void onRemoteUserInfo(Callbacks.ResponseListener<UserInfo> listener, JSONObject response) {
        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + response);
        userInfo = JSON.parseObject(response.toString(), UserInfo.class);
        saveUserInfo(userInfo);
        setCachedCtime(userInfo.getCtime());
        if (userInfo != null && userInfo.isBindWeixinFlag()) {
            this.bindWeixinFlag = true;
        }
        if (listener != null) {
            listener.onResponse(userInfo);
        }
    }

    /**
     * A null info still clears the pending lists and calls each userInfoListener's onSuccess with
     * null. With fromCache=true the profile is applied and dispatched but not written back, and
     * its version is not recorded.
     */
    private void applyUserInfo(UserInfo info, boolean fromCache) {
        this.userInfo = info;
        if (info != null) {
            ConfigManager.getInstance().setLoggedIn(true);
            this.bindWeixinFlag = this.userInfo.isBindWeixinFlag();
            this.bindAliFlag = this.userInfo.isBindAliFlag();
            if (!fromCache) {
                VersionRecorder.recordVersion(this.userInfo.getCurrentTimeStamp());
                AdPreloader.preload();
                setCachedCtime(userInfo.getCtime());
                saveUserInfo(userInfo);
            }
            // Runs for both cache and network profiles, once a non-null profile is in place.
            DeviceIdManager2.getInstance().flushPendingUpload();
            for (Callbacks.ResponseListener<UserInfo> cb : successCallbacks) {
                if (cb != null) cb.onResponse(userInfo);
            }
        }
        // The lists are cleared after dispatch, so a callback queued during dispatch may be
        // dropped without a call.
        successCallbacks.clear();
        errorCallbacks.clear();
        if (this.userInfoListeners != null) {
            for (UserInfoCallback cb : this.userInfoListeners) {
                cb.onSuccess(this.userInfo);
            }
        }
    }

    /**
     * 根据key请求服务接口，并返回结果
     *
     * @param key      请求的key
     * @param listener 成功回调
     * @param error    错误回调
     */
    public void requestWithKey(String key, Callbacks.ResponseListener<JSONObject> listener, Callbacks.ErrorCallback error) {

        // Requires a loaded profile. The error callback is used without a null check, so callers
        // must pass one.
        if (userInfo == null) {
            error.onError(new VolleyError(StringDecoder.decode("")));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(""), key);
        httpClient.post(params, listener, error);

    }

    /**
     * A loaded profile answers at once and a failed login fails at once. Otherwise the listener
     * waits in userInfoListeners for the next dispatch.
     */
    public void addUserInfoListener(UserInfoCallback listener) {
        if (this.userInfo != null) {
            listener.onSuccess(userInfo);
        } else if (loginFailed) {
            listener.onFail(StringDecoder.decode(""));
        } else {
            if (this.userInfoListeners != null) {
                this.userInfoListeners.add(listener);
            }
        }
    }
    public void loadUserInfo(Callbacks.ResponseListener<UserInfo> listener, Callbacks.ErrorCallback error) {
        // 如果本地用户可用，直接回调
        if (userInfo != null) {
            if (listener != null) listener.onResponse(userInfo);
            return;
        }
        // 正在加载中，则将回调加入列表，等待加载完成统一回调
        if (!successCallbacks.isEmpty() || !errorCallbacks.isEmpty()) {
            if (listener != null) successCallbacks.add(listener);
            if (error != null) errorCallbacks.add(error);
            LogUtil.logInfoDefault(null, StringDecoder.decode(""));
            return;
        }
        if (listener != null) successCallbacks.add(listener);
        if (error != null) errorCallbacks.add(error);
        // 尝试从本地缓存加载
        if (!SdkCore.isDebugEnabled()) {
            UserInfo cached = loadCachedUserInfo();
            long lastSyncTime = MmkvHelper.openMmkv(mmkvName).decodeLong(lastSyncTimeKey);
            // 如果缓存存在且未过期（30分钟内），直接使用缓存
            if (cached != null && (System.currentTimeMillis() - lastSyncTime < 30 * 60 * 1000)) {
                LogUtil.logInfoDefault(null, StringDecoder.decode(""));
                // Tells retryPendingBind that the current profile came from the cache and may need
                // a server refresh.
                cacheLoaded = true;
                applyUserInfo(cached, true);
                return;
            }
        }

        // 本地无有效缓存，发起网络请求
        loginFailed = false;

        // Success goes through parseUserInfo and failure through onRefreshError. Each one clears
        // the pending lists when it finishes.
        httpClient.refresh(response -> parseUserInfo(response), e -> onRefreshError(e));

    }

    /**
     * Ignored when the id is empty or no profile is loaded. The change is held in memory only and
     * is not saved to MMKV.
     */
    public void setAliUserId(String userId) {
        if (!TextUtils.isEmpty(userId) && this.userInfo != null) {
            this.userInfo.setAliUserId(userId);
            this.userInfo.setBindAliFlag(true);  // 更新绑定状态
            this.bindAliFlag = true;  // 更新绑定状态
        }
    }

    /**
     * 获取最新时间戳，优先返回服务器时间戳，如果服务器时间戳为0，则返回本地缓存时间戳
     *
     * @return 最新时间戳
     */
    public long getLatestCtime() {
        // For example, serverCtime 0 and cachedCtime 500 returns 500, while serverCtime 800
        // returns 800 whatever the cached value is.
        if (this.serverCtime > 0) {
            return this.serverCtime;
        }
        return this.cachedCtime;
    }

    // 若之前使用了本地缓存，重新请求并更新用户信息
    public void retryPendingBind() {
        // Runs at most once per cache-based load, because the flag is cleared before the request.
        // Errors are swallowed, and a success goes through updateUserInfo without notifying
        // anyone.
        if (this.cacheLoaded) {
            // 重置标志，避免重复更新
            this.cacheLoaded = false;
            httpClient.refresh(response -> updateUserInfo(response), new Callbacks.ErrorCallback() {
                @Override
                public void onError(VolleyError error) {
                }
            });
        }
    }

    public long getCachedCtime() {
        return this.cachedCtime;
    }

    public boolean isBindAli() {
        return this.bindAliFlag;
    }

    /**
     * 根据key请求服务接口，并返回结果
     *
     * @param paramName   请求的key
     * @param listener 成功回调
     * @param error    错误回调
     */
    public void requestWithParam(String paramName, Callbacks.ResponseListener<JSONObject> listener, Callbacks.ErrorCallback error) {

        if (userInfo == null) {
            error.onError(new VolleyError(StringDecoder.decode("")));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(""), paramName);
        httpClient.post(params, listener, error);

    }

    /**
     * 使用Profile加载用户信息
     *
     * @param profile  Profile对象，包含用户信息
     * @param listener 成功回调
     * @param error    错误回调
     */
    public void loadFromRequest(Profile profile, Callbacks.ResponseListener<UserInfo> listener, Callbacks.ErrorCallback error) {
        // A missing profile fails through the error callback, if there is one, and sends no
        // request.
        if (profile == null) {
            if (error != null) {
                error.onError(new VolleyError(StringDecoder.decode("")));
            }
            return;
        }

        Profile.ConnectionInfo info = profile.getOptions();
        // Missing connection options become empty host and user strings rather than nulls.
        String regionId = info != null ? info.getHost() : "";
        String userId = info != null ? info.getUser() : "";

        // 使用httpClient发送bind账户的请求
        httpClient.bindAccount(userId, regionId, profile.getName(), profile.getLabel(),
                response -> {
                    onRemoteUserInfo(listener, response);
                },
                err -> {
                    LogUtil.logErrorDefault(StringDecoder.decode(""), StringDecoder.decode("") + err.getMessage());
                    if (error != null) {
                        error.onError(err);
                    }
                });
    }

    /**
     * Zero is ignored, so getLatestCtime keeps falling back to the cached ctime until a real
     * server value arrives.
     */
    public void setServerCtime(long serverCtime) {
        if (serverCtime == 0) {
            return;
        }
        this.serverCtime = serverCtime;
        MMKV mmkv = MmkvHelper.openMmkv(mmkvName);
        mmkv.encode(serverCtimeKey, this.serverCtime);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void refreshUserInfo(Callbacks.ResponseListener<UserInfo> listener, Callbacks.ErrorCallback error) {
        // 从服务器获取用户信息，不更新本地状态
        httpClient.fetchUserInfo(response -> {
                    if (listener != null) {
                        listener.onResponse(JSON.parseObject(response.toString(), UserInfo.class));
                    }
                },
                err -> {
                    if (listener != null) {
                        LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode("") + err.getMessage());
                        error.onError(err);
                    }
                });
    }

    // 微信绑定
    public void bindWeixinAccount(String openId, String nickname, String accessToken, String refreshToken) {
        // Once the flag is set the call returns without a request. A failed bind is only logged
        // and the flag stays false.
        if (this.bindWeixinFlag) {
            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        httpClient.bindAccount(openId, nickname, accessToken, refreshToken,
                response -> onWeixinBindResult(response),
                err -> {
                    LogUtil.logErrorDefault(StringDecoder.decode(""), StringDecoder.decode("") + err.getMessage());
                });

    }

    public boolean isBindWeixin() { 
        return this.bindWeixinFlag; 
    }

}
