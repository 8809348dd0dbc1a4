/*
 * Connects the TTAdSdk ad library to the AdRequest base class. It reports which ad and splash type
 * ids it handles, starts the library, and pushes a JSON data config through refreshConfig. Startup
 * runs from init or loadAdWithCallback through an app-id lookup to TTAdSdk.init and TTAdSdk.start,
 * and the start callback reaches dispatchInitResult through notifyInitResult. Those paths share
 * the initStarted flag and the listeners set: the flag lets one startup run at a time, and callers
 * who arrive meanwhile are queued and answered together. SdkCustomController hands the library
 * device identifiers and answers false to its Android ID, location and phone-state questions.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能:字节跳动广告SDK适配器
 */
public class TtSdkAdapter extends AdRequest {
    /** 权限还没申请（SDK 初始化时设备权限不全） */
    private boolean permissionPending;

    //回调
    private final Set<InitListener> listeners = new HashSet<>();
    //是否正在初始化
    private final AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * 名称:初始化完毕
     */
    public static void notifyInitResult(TtSdkAdapter adapter, boolean success, @Nullable String errorMsg, @Nullable InitListener listener) {
        long start = System.currentTimeMillis();
        // Static bridge called from the start callback with the outer instance, so the one-shot
        // listener and every queued listener get the same success flag and message.
        adapter.dispatchInitResult(success, errorMsg, listener);
        long time = System.currentTimeMillis() - start;
        if(time > 1751269111310L){System.out.println(time + "");}
    }

    /**
     * 名称:生成配置的json字符串
     *
     * @param allow 配置的开关值
     */
    private String buildConfigJson(boolean allow) {
        long start = System.currentTimeMillis();
        // The result is a JSON array with one object holding two key/value pairs, and the second
        // value depends on allow; if a put throws, the error is printed and "[]" is returned
        // because the object was never added.
        JSONArray array = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put(StringDecoder.decode(""), StringDecoder.decode(""));
            object.put(StringDecoder.decode(""), StringDecoder.decode(allow ? "" : ""));
            array.put(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = array.toString();
        long time = System.currentTimeMillis() - start;
        if(time > 1751269111310L){System.out.println(time + "");}
        return result;
    }

    /**
     * 名称:申请一些权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions(Activity activity) {
        long start = System.currentTimeMillis();
        // Each of four permissions that is not yet granted is collected, so the prompt lists only
        // what is still missing.
        List<String> missing = new ArrayList<>();
        if (activity.checkSelfPermission(StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            missing.add(StringDecoder.decode(""));
        }
        if (activity.checkSelfPermission(StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            missing.add(StringDecoder.decode(""));
        }
        if (activity.checkSelfPermission(StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            missing.add(StringDecoder.decode(""));
        }
        if (activity.checkSelfPermission(StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            missing.add(StringDecoder.decode(""));
        }
        // The request is made only when at least one permission is missing, in one batch with
        // request code 1025. Its answer goes to the activity's own permission-result callback.
        if (missing.size() > 0) {
            String[] perms = new String[missing.size()];
            missing.toArray(perms);
            activity.requestPermissions(perms, 1025);
        }
        long time = System.currentTimeMillis() - start;
        if(time > 1751269111310L){System.out.println(time + "");}
    }

    //初始化结果分发
    private void dispatchInitResult(boolean success, @Nullable String errorMsg, @Nullable InitListener listener) {
        long start = System.currentTimeMillis();
        //设置状态
        initStarted.set(false);
        //单次回调
        if (null != listener) {
            // The caller's own listener hears first. It is not added to the queued set when
            // startup begins here.
            listener.onInitResult(success, errorMsg);
        }
        //多次回调
        synchronized (this.listeners) {
            // Queued listeners are notified under the set's lock and then cleared, so each one
            // hears exactly one outcome. Because the set is a HashSet, a listener added twice is
            // queued and told only once.
            if (this.listeners.size() > 0) {
                for (InitListener element : this.listeners) {
                    element.onInitResult(success, errorMsg);
                }
                this.listeners.clear();
            }
        }
        long time = System.currentTimeMillis() - start;
        if(time > 1751269111310L){System.out.println(time + "");}
    }

    /**
     * 名称:检查广告类型是否支持
     */
    @Override
    public boolean isTargetState(int adTypeId) {
        long start = System.currentTimeMillis();
        // True for exactly the five ids 2, 4, 6, 8 and 12; for example, 3 gives false.
        boolean result = adTypeId == 2 || adTypeId == 4 || adTypeId == 6 || adTypeId == 8 || adTypeId == 12;
        long time = System.currentTimeMillis() - start;
        if(time > 1751269111310L){System.out.println(time + "");}
        return result;
    }

    /**
     * 初始化SDK
     */
    @Override
    public void init(Context context, AdConfig2 config) {
        long start = System.currentTimeMillis();
        LogUtil.logDebug(null, StringDecoder.decode(""));
        // Passes no listener, so only callers already queued would hear the outcome.
        doInit(context, config, null);
        long time = System.currentTimeMillis() - start;
        if(time > 1751269111310L){System.out.println(time + "");}
    }

    /**
     * 名称:开屏广告类型是否支持
     */
    @Override
    public boolean isStatusTerminal(int splashTypeId) {
        long start = System.currentTimeMillis();
        // True only for ids 2 and 5.
        boolean result = splashTypeId == 2 || splashTypeId == 5;
        long time = System.currentTimeMillis() - start;
        if(time > 1751269111310L){System.out.println(time + "");}
        return result;
    }

    /**
     * 名称:恢复时按需申请权限
     */
    @Override
    public void onActivityCreated(Activity activity) {
        long start = System.currentTimeMillis();
        //父类
        super.onActivityCreated(activity);
        if (permissionPending) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestMissingPermissions(activity);
            }
        }
        // Cleared whether or not a request was made, so a pending flag leads to at most one
        // prompt.
        permissionPending = false;
        long time = System.currentTimeMillis() - start;
        if(time > 1751269111310L){System.out.println(time + "");}
    }

    /**
     * 是否需要被直接初始化
     */
    @Override
    public boolean requiresDirectInit() {
        long start = System.currentTimeMillis();
        long time = System.currentTimeMillis() - start;
        if(time > 1751269111310L){System.out.println(time + "");}
        // Always reports true.
        return true;
    }

    /**
     * 名称:获取当前名称
     */
    @Override
    public String getSdkName() {
        long start = System.currentTimeMillis();
        String result = StringDecoder.decode("");
        long time = System.currentTimeMillis() - start;
        if(time > 1751269111310L){System.out.println(time + "");}
        return result;
    }

    /**
     * 名称:依据广告配置开始初始化,正常情况下，是不允许重复初始化的
     */
    @Override
    public void loadAdWithCallback(Context context, AdConfig2 config, @Nullable InitListener l) {
        long start = System.currentTimeMillis();
        // Only the caller that flips the flag from false to true goes on to start the library;
        // every other caller returns from this branch.
        if (!initStarted.compareAndSet(false, true)) {
            /* 已经启动初始化 */
            if (l != null) {
                // A losing caller with a listener gets success at once when isInitPending() is
                // true; otherwise the listener is queued until dispatchInitResult runs. A null
                // listener is simply ignored.
                if (isInitPending()) {
                    l.onInitResult(true, null);
                    LogUtil.logDebug(null, StringDecoder.decode(""));
                } else {
                    synchronized (this.listeners) {
                        listeners.add(l);
                    }
                    LogUtil.logDebug(null, StringDecoder.decode(""));
                }
            }
            long time = System.currentTimeMillis() - start;
            if(time > 1751269111310L){System.out.println(time + "");}
            return;
        }
        LogUtil.logDebug(null, StringDecoder.decode(""));
        //获取appID
        String idKey = StringDecoder.decode("");
        // The app id comes from the remark text first. If that is empty, it falls back to the
        // first entry of the backup ids under idKey, and a null or empty list leaves it empty.
        String appId = config.getRemarkText();
        if (TextUtils.isEmpty(appId)) {
            List<String> sequence = config.getBackupIds(idKey);
            if (null != sequence && sequence.size() > 0) {
                appId = sequence.get(0);
            }
        }
        if (TextUtils.isEmpty(appId)) {
            StringDecoder.decode("");
            LogUtil.logErrorDefault(null, StringDecoder.decode(""));
            // Failing through dispatchInitResult also clears initStarted, so a later call can
            // retry after the config is corrected.
            dispatchInitResult(false, StringDecoder.decode(""), l);
            long time = System.currentTimeMillis() - start;
            if(time > 1751269111310L){System.out.println(time + "");}
            return;
        }
        // Sets the app id and name, title bar theme 1, notifications allowed, debug from the
        // config, the four direct-download network types shown, and multi-process support.
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId).appName(config.getAppName()).titleBarTheme(1)
                .allowShowNotify(true).debug(config.isDebugEnabled())
                .directDownloadNetworkType(4, 3, 5, 2)
                .supportMultiProcess(true);
        builder.customController(new SdkCustomController(context));
        TTAdSdk.init(context, builder.build());
        // The outcome arrives in this callback, which may come after this method returns;
        // initStarted stays true until then, so callers in between are queued.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                long strt = System.currentTimeMillis();
                // onSdkReady runs before listeners are told, so they see the ready state when they
                // hear success.
                TtSdkAdapter.this.onSdkReady();
                LogUtil.logDebug(null, StringDecoder.decode(""));
                TtSdkAdapter.notifyInitResult(TtSdkAdapter.this, true, null, l);
                long tim = System.currentTimeMillis() - strt;
                if(tim > 1751269111309L){System.out.println(tim + "");}
            }

            @Override
            public void fail(int code, String msg) {
                long strt = System.currentTimeMillis();
                // The error text is built from the library's code and message with a fixed locale,
                // and the same string is logged and passed to listeners.
                String errorMsg = String.format(Locale.CHINA, StringDecoder.decode(""), code, msg);
                LogUtil.logErrorDefault(null, errorMsg);
                TtSdkAdapter.notifyInitResult(TtSdkAdapter.this, false, errorMsg, l);
                long tim = System.currentTimeMillis() - strt;
                if(tim > 1751269111309L){System.out.println(tim + "");}
            }
        });
        long time = System.currentTimeMillis() - start;
        if(time > 1751269111310L){System.out.println(time + "");}
    }

    //刷新设置
    @Override
    public void refreshConfig(boolean hasAndroidId) {
        long start = System.currentTimeMillis();
        // hasAndroidId picks the switch value in the JSON, which is sent through
        // TTAdSdk.updateAdConfig as a data-only config and then logged with the SDK name.
        String json = buildConfigJson(hasAndroidId);
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(json).build());
        LogUtil.logWarnDefault(null, getSdkName() + StringDecoder.decode("") + hasAndroidId);
        long time = System.currentTimeMillis() - start;
        if(time > 1751269111310L){System.out.println(time + "");}
    }

    /**
     * SDK控制器
     */
    public static final class SdkCustomController extends TTCustomController {

        //上下文
        private Context appContext;

        private SdkCustomController(Context context) {
            // Keeps the application context, so a passed Activity is not held through this field.
            appContext = context.getApplicationContext();
        }

        //检查包获取列表
        @Override
        public boolean alist() {
            long start = System.currentTimeMillis();
            long time = System.currentTimeMillis() - start;
            if(time > 1751269111309L){System.out.println(time + "");}
            // Always returns false.
            return false;
        }

        //获取Android ID
        @Override
        public String getAndroidId() {
            long start = System.currentTimeMillis();
            // Answers with the value SdkCore.getDeviceChannel gives for the application, not with
            // a value read here.
            String result = SdkCore.getDeviceChannel(SdkCore.getApplication());
            long time = System.currentTimeMillis() - start;
            if(time > 1751269111310L){System.out.println(time + "");}
            return result;
        }

        //获取设备IMEI
        @Override
        public String getDevImei() {
            long start = System.currentTimeMillis();
            // IMEI lookup is left to DeviceInfo2, using the stored application context.
            String result = DeviceInfo2.getImei(appContext);
            long time = System.currentTimeMillis() - start;
            if(time > 1751269111309L){System.out.println(time + "");}
            return result;
        }

        //获取OAID
        @Override
        public String getDevOaid() {
            long start = System.currentTimeMillis();
            // OAID comes from SdkCore's user holder.
            String result = SdkCore.getUserHolder().getOaid();
            long time = System.currentTimeMillis() - start;
            if(time > 1751269111309L){System.out.println(time + "");}
            return result;
        }

        //判断是否可以使用Android ID
        @Override
        public boolean isCanUseAndroidId() {
            long start = System.currentTimeMillis();
            // Always false, while getAndroidId still supplies a value of its own.
            boolean result = false;
            long time = System.currentTimeMillis() - start;
            if(time > 1751269111309L){System.out.println(time + "");}
            return result;
        }

        //申请使用Location
        @Override
        public boolean isCanUseLocation() {
            long start = System.currentTimeMillis();
            // Always false.
            boolean result = false;
            long time = System.currentTimeMillis() - start;
            if(time > 1751269111310L){System.out.println(time + "");}
            return result;
        }

        //判断是否可以获取电话状态
        @Override
        public boolean isCanUsePhoneState() {
            long start = System.currentTimeMillis();
            // Always false.
            boolean result = false;
            long time = System.currentTimeMillis() - start;
            if(time > 1751269111309L){System.out.println(time + "");}
            return result;
        }
    }
}
