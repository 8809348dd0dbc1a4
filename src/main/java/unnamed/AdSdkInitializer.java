/*
 * Starts the GDT ad SDK and reports the outcome to the caller's listener and to every listener
 * that was queued while a start attempt was running. The init method passes a null listener to
 * loadAdWithCallback. The caller that wins the atomic flag works out the app id, applies the
 * privacy and collection settings to GlobalSetting, then calls initWithoutStart and start. Both
 * start callbacks move to the main thread, then route through dispatchInitResult into
 * notifyCallbacks. That method clears the flag and drains pendingCallbacks. A call made while an
 * attempt is running gets an immediate success if isInitFinished is true; otherwise its listener
 * is queued.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * GDT SDK 初始化
 */
public class AdSdkInitializer extends AdRequest {

    /**
     * True while a start attempt is running; compareAndSet lets exactly one caller begin one.
     * notifyCallbacks sets it back to false after every result, success or failure, so a later
     * call can begin a new attempt.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * Holds listeners from calls made while an attempt is running. Every access synchronizes on
     * the set itself. Because it is a HashSet, a listener added twice is called only once.
     */
    private final Set<InitListener> pendingCallbacks = new HashSet<>();
    /**
     * Overwritten at the start of each attempt and may stay null or empty when no id is found;
     * getAppId and describeState read it.
     */
    private String appId;

    @Override
    public String getSdkName() {
long 联盟检测开始 = System.currentTimeMillis();
        String tmp = StringDecoder.decode("");
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
return tmp;
    }

    @Override
    public int getSdkVersion() {
long 联盟检测开始 = System.currentTimeMillis();
        // Fixed value returned on every call.
        int tmp = 30931; // 版本号
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
return tmp;
    }

    @Override
    public String getSourceName() {
long 联盟检测开始 = System.currentTimeMillis();
        String tmp = StringDecoder.decode("");
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
return tmp;
    }

    /**
     * Only state 6 counts as the target.
     */
    @Override
    public boolean isTargetState(int targetState) {
long 联盟检测开始 = System.currentTimeMillis();
        boolean tmp = targetState == 6;
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
return tmp;
    }

    /**
     * State 6 is both the target and terminal, while 12 is terminal without being the target.
     */
    @Override
    public boolean isStatusTerminal(int targetState) {
long 联盟检测开始 = System.currentTimeMillis();
        boolean tmp = targetState == 6 || targetState == 12;
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
return tmp;
    }

    @Override
    public void init(Context context, AdConfig2 config) {
long 联盟检测开始 = System.currentTimeMillis();
        LogUtil.logDebug(null, StringDecoder.decode(""));
        // With a null listener, the result reaches only the log and any listeners already queued
        // in pendingCallbacks.
        loadAdWithCallback(context, config, null);
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
}

    @Override
    public void loadAdWithCallback(Context context, AdConfig2 config, InitListener listener) {

// Only the thread that flips the flag from false to true runs the start path; concurrent callers
// fall to the else branch.
if (initStarted.compareAndSet(false, true)) {
            String myAppIdKey = StringDecoder.decode("");
            // The id from config wins; if it is empty, the first entry of the list under
            // myAppIdKey is used. For example, an empty id with list ["a","b"] resolves to "a",
            // while a null or empty list leaves the id empty.
            appId = config.getAppId();
            if (TextUtils.isEmpty(appId)) {
                List<String> mediaIds = config.getStringList(myAppIdKey);
                if (null != mediaIds && mediaIds.size() > 0) {
                    appId = mediaIds.get(0);
                }
            }

            // Without an id, the SDK is never started, but notifyCallbacks still resets the flag
            // and fails every queued listener.
            if (TextUtils.isEmpty(appId)) {
                String error = StringDecoder.decode("");
                LogUtil.logErrorDefault(null, error);
                notifyCallbacks(false, error, listener);
                return;
            }

            // 设置是否采集用户下载激活状态信息
            Map<String, Boolean> gdtConvOptimizeInfo = new HashMap<>();
            gdtConvOptimizeInfo.put(StringDecoder.decode(""), Boolean.FALSE);
            GlobalSetting.setConvOptimizeInfo(gdtConvOptimizeInfo);
            // 设置是否同意联运SDK获取用户隐私信息
            final Map<String, Boolean> infoMap = new HashMap<>();
            infoMap.put(StringDecoder.decode(""), false);
            infoMap.put(StringDecoder.decode(""), false);
            // In offline mode the map gets two more entries, also set to false.
            if (SdkCore.isOfflineMode()) {
                infoMap.put(StringDecoder.decode(""), false);
                infoMap.put(StringDecoder.decode(""), false);
            }

            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfoDefault(null, StringDecoder.decode("") + infoMap.toString());
            }
            // All settings are applied before initWithoutStart and start are called below.
            GlobalSetting.setAgreeReadPrivacyInfo(infoMap);
            // 设置是否允许 SDK 收集安装信息
            GlobalSetting.setEnableCollectAppInstallStatus(false);
            // 设置是否使用多进程模式初始化 SDK
            MultiProcessFlag.setMultiProcess(true);


            GDTAdSdk.initWithoutStart(context, appId);
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
long 联盟检测开始 = System.currentTimeMillis();
                    // Compares the main looper with this thread's looper; a thread without a
                    // looper yields null and counts as off the main thread.
                    boolean mainThread = Looper.getMainLooper() != null && Looper.getMainLooper().equals(Looper.myLooper());
                    LogUtil.logInfoDefault(null, getSdkName() + StringDecoder.decode("") + getAppId(AdSdkInitializer.this) + StringDecoder.decode("") + mainThread);
                    Runnable onceR = () -> notifySuccess(listener);
                    // Listeners always get the result on the main thread; when already there it
                    // runs inline instead of being posted.
                    if (mainThread){
                        onceR.run();
                    }else {
                        BackgroundExecutor.runOnUiThread(onceR);
                    }
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107062l){System.out.println((联盟检测结束-联盟检测开始)+"");}
}

                @Override
                public void onStartFailed(Exception e) {
long 联盟检测开始 = System.currentTimeMillis();
                    boolean mainThread = Looper.getMainLooper() != null && Looper.getMainLooper().equals(Looper.myLooper());
                    String errorMsg = getSdkName() + StringDecoder.decode("") + getAppId(AdSdkInitializer.this) + StringDecoder.decode("") + mainThread;
                    LogUtil.logErrorDefault(null, errorMsg);
                    Runnable onceR = () -> notifyFailure(errorMsg, listener);
                    if (mainThread){
                        onceR.run();
                    }else {
                        BackgroundExecutor.runOnUiThread(onceR);
                    }
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107062l){System.out.println((联盟检测结束-联盟检测开始)+"");}
}
            });
        } else if (listener != null) {
            // Success is reported at once, on the calling thread, without touching the queue.
            if (isInitFinished()) {
                // 初始化流程已结束
                listener.onResult(true, null);
                LogUtil.logDebug(null, StringDecoder.decode(""));
            } else {
                // Locks the same monitor that notifyCallbacks holds while draining, so adding and
                // draining never overlap.
                synchronized (pendingCallbacks) {
                    pendingCallbacks.add(listener);
                }
                LogUtil.logDebug(null, StringDecoder.decode(""));
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
long 联盟检测开始 = System.currentTimeMillis();
        super.onActivityCreated(activity);
        // checkSelfPermission and requestPermissions on Activity exist only from API 23, hence the
        // version gate; super runs first either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(activity);
        }
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
}

    @Override
    public void setPrivacyAgreed(boolean agreed) {
long 联盟检测开始 = System.currentTimeMillis();
        // Forwards the flag to the SDK and logs the new value at warn level.
        GlobalSetting.setAgreePrivacyStrategy(agreed);
        LogUtil.logWarnDefault(null, getSdkName() + StringDecoder.decode("") + agreed);
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
}

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions(Activity activity) {
long 联盟检测开始 = System.currentTimeMillis();
        List<String> permissions = new ArrayList<>();
        if (PackageManager.PERMISSION_GRANTED != activity.checkSelfPermission(StringDecoder.decode(""))) {
            permissions.add(StringDecoder.decode(""));
        }
        if (PackageManager.PERMISSION_GRANTED != activity.checkSelfPermission(StringDecoder.decode(""))) {
            permissions.add(StringDecoder.decode(""));
        }
        if (PackageManager.PERMISSION_GRANTED != activity.checkSelfPermission(StringDecoder.decode(""))) {
            permissions.add(StringDecoder.decode(""));
        }

        if (permissions.size() > 0) {
            // Activity.requestPermissions takes an array, so the list is copied into one of
            // exactly its size.
            String[] permArray = new String[permissions.size()];
            permissions.toArray(permArray);
            activity.requestPermissions(permArray, 1024);
        }
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
}

    private void notifySuccess(InitListener listener) {
long 联盟检测开始 = System.currentTimeMillis();
        // Success is recorded through markInitialized before any listener runs; failures skip this
        // step.
        markInitialized();
        dispatchInitResult(AdSdkInitializer.this, true, null, listener);
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107062l){System.out.println((联盟检测结束-联盟检测开始)+"");}
}

    private void notifyFailure(final String error, final InitListener listener) {
long 联盟检测开始 = System.currentTimeMillis();
        dispatchInitResult(AdSdkInitializer.this, false, error, listener);
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107062l){System.out.println((联盟检测结束-联盟检测开始)+"");}
}

    /**
     * Delivers one result to the direct listener, then to each queued listener in HashSet order,
     * and empties the queue.
     */
    private void notifyCallbacks(final boolean success, final String errMsg, final InitListener listener) {
long 联盟检测开始 = System.currentTimeMillis();
        if (SdkCore.isDebugEnabled()) {
            boolean mainThread = Looper.getMainLooper() != null && Looper.getMainLooper().equals(Looper.myLooper());
            LogUtil.logInfoDefault(null, getSdkName() + StringDecoder.decode("") + appId +
                    StringDecoder.decode("") + mainThread);
        }

        // Cleared before any listener runs, so a listener that calls loadAdWithCallback from
        // inside starts a new attempt rather than being queued.
        initStarted.set(false);
        if (null != listener) {
            listener.onResult(success, errMsg);
        }

        // The lock stays held while queued listeners run; a listener that blocks here delays any
        // thread trying to enqueue.
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.size() > 0) {
                for (InitListener item : pendingCallbacks) {
                    item.onResult(success, errMsg);
                }
                pendingCallbacks.clear();
            }
        }
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
}

    /**
     * Static accessor the anonymous start listener uses to read the id of the enclosing instance.
     */
    public static String getAppId(AdSdkInitializer initializer) {
long 联盟检测开始 = System.currentTimeMillis();
        String tmp = initializer.appId;
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
return tmp;
    }

    /**
     * Static bridge the notify methods use to reach notifyCallbacks on a given instance.
     */
    public static void dispatchInitResult(AdSdkInitializer initializer, final boolean success, final String error, final InitListener listener) {
long 联盟检测开始 = System.currentTimeMillis();
        initializer.notifyCallbacks(success, error, listener);
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
}

    /**
     * Logs the current app id and returns it, which may be null or empty before or after a failed
     * lookup.
     */
    public String describeState() {
long 联盟检测开始 = System.currentTimeMillis();
        LogUtil.logInfoDefault(null, getSdkName() + StringDecoder.decode("") + appId);
long 联盟检测结束 = System.currentTimeMillis();
if(联盟检测结束-联盟检测开始> 1751269107063l){System.out.println((联盟检测结束-联盟检测开始)+"");}
return appId;
    }

}
