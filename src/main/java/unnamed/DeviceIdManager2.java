/*
 * Obtains a query ID and then a device label from the Main SDK and shares them with the rest of
 * the SDK. init sets up the SDK and calls requestQueryId. onQueryIdReceived validates the result
 * and retries once on failure. A valid ID goes to handleDeviceId for user binding and upload; the
 * manager is then marked ready, queued Runnables run and requestDeviceLabel is called.
 * onDeviceLabelReceived caches the label in deviceId and serves callbacks queued by
 * requestDeviceId. Each method times itself and prints the cost only above a fixed threshold.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

import org.json.JSONObject;

/**
 * 设备ID管理器
 */
public class DeviceIdManager2
{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DeviceIdManager2 instance;   // 实例
    /**
     * Set only by init after the key check; the query, cache-save and upload-success paths all
     * rely on it.
     */
    private Context context;                             // 上下文
    /**
     * Counts failed query results. onQueryIdReceived retries while the count is at most 1, so
     * exactly one retry follows the first failure.
     */
    private int retryCount = 0;                          // 重试次数
    /**
     * Turns true once a query cycle finishes, whether or not the ID was valid; from then on
     * runWhenReady stops queuing.
     */
    private AtomicBoolean ready = new AtomicBoolean(false); // 线程安全的状态标志
    /**
     * Holds the device label from onDeviceLabelReceived; requestDeviceId treats any non-null value
     * as available.
     */
    private volatile String deviceId = null;             // 缓存设备ID
    private List<Runnable> pendingRunnables = new CopyOnWriteArrayList<>(); // 等待就绪后执行的任务列表
    /**
     * Callbacks from requestDeviceId made before a label arrived; dispatchPendingCallbacks serves
     * them and then clears the list.
     */
    private List<Callback3<String>> pendingCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Set by handleDeviceId when no user info exists yet; flushPendingUpload sends it and then
     * clears it.
     */
    private String pendingId;                            // 等待用户信息就绪后上报的设备ID

    /**
     * 请求设备ID
     */
    private void requestQueryId()
    {
        long startMillis = System.currentTimeMillis();
        // elapsedRealtime is captured here and carried by the lambda into onQueryIdReceived, which
        // uses it to measure query latency.
        long startTime = SystemClock.elapsedRealtime();
        Main.getQueryID(context, SdkCore.getChannel(), buildQueryId(), 1, queryId -> onQueryIdReceived(startTime, queryId));
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 上报设备信息
     */
    private void uploadDeviceInfo(final String id)
    {
        long startMillis = System.currentTimeMillis();
        // The success lambda saves the ID through onUploadSuccess. The failure lambda only logs
        // the network response, so nothing here retries a failed upload.
        ServiceLocator.get(AccountManager.class).requestWithKey(id, response -> onUploadSuccess(id, response), error -> {
            long errorStartMillis = System.currentTimeMillis();
            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + error.networkResponse);
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - errorStartMillis;
            if (costMillis > 1751269107730L) {
                StringBuilder builder = new StringBuilder();
                builder.append(costMillis);
                builder.append("");
                System.out.println(builder.toString());
            }
        });
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 请求参数
     */
    private String buildQueryId()
    {
        long startMillis = System.currentTimeMillis();
        try {
            // The payload is the SDK prefix plus the context-derived body. Its CRC32 over the
            // default-charset bytes is formatted, lowercased and placed in front, and a fixed
            // suffix is appended.
            String result = SdkCore.getQueryPrefix() + SdkCore.getQueryBody(context);
            // 拼接 CRC32 校验值
            CRC32 crc32 = new CRC32();
            crc32.update(result.getBytes());
            long value = crc32.getValue();
            result = String.format(StringDecoder.decode(""), value).toLowerCase() + result + StringDecoder.decode("");
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107730L) {
                StringBuilder builder = new StringBuilder();
                builder.append(costMillis);
                builder.append("");
                System.out.println(builder.toString());
            }
            return result;
        } catch (Exception e){
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107730L) {
                StringBuilder builder = new StringBuilder();
                builder.append(costMillis);
                builder.append("");
                System.out.println(builder.toString());
            }
            return null;
        }
    }

    /**
     * 执行就绪以后需要调用的任务
     */
    private void runPendingTasks() {
        long startMillis = System.currentTimeMillis();
        // Runs the tasks on the calling thread, which onQueryIdReceived arranges to be a
        // background one, and then empties the list.
        if (pendingRunnables.size() > 0)
        {
            for (Runnable runnable : pendingRunnables)
            {
                runnable.run();
            }
            pendingRunnables.clear();
        }
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 分发设备ID
     */
    private void dispatchDeviceId(Callback3<String> callback)
    {
        long startMillis = System.currentTimeMillis();
        // Hands over whatever deviceId holds when this runs, which is later than the null check in
        // requestDeviceId.
        callback.onSuccess(deviceId);
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 请求设备ID回调
     */
    private void onQueryIdReceived(long startTime, String queryId)
    {
        long startMillis = System.currentTimeMillis();
        // An ID counts as valid only if, after trimming, it contains some character other than
        // '0'. Example: "0000" and "" are invalid, while " 00a1 " is valid.
        boolean isIdRight = false;
        if (!TextUtils.isEmpty(queryId))
        {
            char[] chars = queryId.trim().toCharArray();
            for (char ch : chars)
            {
                if (ch != '0')
                {
                    isIdRight = true;
                    break;
                }
            }
        }
        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + queryId);
        // An invalid ID is replaced with a fixed fallback value. That value is saved through
        // DeviceIdStore when caching is enabled and the network is connected.
        if (!isIdRight)
        {
            queryId = StringDecoder.decode("");
            LogUtil.e(StringDecoder.decode(""), queryId);
            if (SdkCore.isDeviceIdCacheEnabled() && DeviceInfo2.isNetworkConnected(context))
            {
                DeviceIdStore.save(context, queryId, true);
            }
            // On the first failure retryCount becomes 1, so the query is repeated and the ready
            // steps below are skipped. On the second failure the count is 2, so the code falls
            // through and finishes with isIdRight false.
            retryCount++;
            if (retryCount <= 1)
            {
                requestQueryId();
                long endMillis = System.currentTimeMillis();
                long costMillis = endMillis - startMillis;
                if (costMillis > 1751269107730L) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(costMillis);
                    builder.append("");
                    System.out.println(builder.toString());
                }
                return;
            }
        }
        else
        {
            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
            handleDeviceId(queryId);
        }
        // The steps below run when a query cycle ends, either after a valid ID or after the retry
        // is spent. They report latency, set ready and tell the config callback whether the ID was
        // valid. They then flush queued tasks and request the device label.
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        LogUtil.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + elapsed + StringDecoder.decode(""), 2);
        TimingReporter.report(StringDecoder.decode(""), SdkCore.getUserHolder().getChannel(), elapsed);
        ready.set(true);
        ResultCallback3 resultCallback = SdkCore.getConfigObject().getResultCallback();
        if (resultCallback != null)
        {
            resultCallback.onResult(isIdRight, SdkCore.getUserHolder().getChannel());
        }
        // Queued tasks run off the caller's thread through BackgroundExecutor.
        BackgroundExecutor.execute(() -> runPendingTasks());
        AdEventReporter.reportDeviceIdResult(isIdRight);
        // The device label is requested only after the query ID result is settled, whether valid
        // or not.
        requestDeviceLabel();
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 分发等待的回调
     */
    private void dispatchPendingCallbacks(String deviceId)
    {
        long startMillis = System.currentTimeMillis();
        // Each queued callback receives the label passed into this call, not a fresh read of the
        // field.
        if (pendingCallbacks.size() > 0)
        {
            for (Callback3<String> callback : pendingCallbacks)
            {
                callback.onSuccess(deviceId);
            }
            pendingCallbacks.clear();
        }
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 请求设备标签
     */
    private void requestDeviceLabel()
    {
        long startMillis = System.currentTimeMillis();
        long startTime = SystemClock.elapsedRealtime();
        // startTime travels with the callback so that onDeviceLabelReceived can report label
        // latency.
        Main.getDeviceLabel(1, deviceLabel -> onDeviceLabelReceived(startTime, deviceLabel));
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 上报成功
     */
    private void onUploadSuccess(String id, JSONObject response)
    {
        long startMillis = System.currentTimeMillis();
        // Persists the uploaded ID once the server accepts it; the response body is not read.
        new PrefStore(context, StringDecoder.decode("")).putString(StringDecoder.decode(""), id);
        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 校验设备id
     */
    private boolean isEmptyId(String queryId)
    {
        long startMillis = System.currentTimeMillis();
        // True for null or empty input, or for one fixed decoded value. The result is used only to
        // choose the log wording.
        boolean result = (TextUtils.isEmpty(queryId) || StringDecoder.decode("").equals(queryId));
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
        return result;
    }

    /**
     * 获取单例实例
     */
    public static DeviceIdManager2 getInstance() {
        long startMillis = System.currentTimeMillis();
        // Double-checked locking: the outer check skips the lock once the instance exists. The
        // inner check stops two threads that both passed the outer check from each building an
        // instance.
        if (instance == null) {
            synchronized (DeviceIdManager2.class) {
                if (instance == null) {
                    instance = new DeviceIdManager2();
                }
            }
        }
        DeviceIdManager2 result = instance;
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
        return result;
    }

    /**
     * 处理设备id
     */
    private void handleDeviceId(String queryId)
    {
        long startMillis = System.currentTimeMillis();
        // Nothing is rebound or uploaded when the ID already equals the current user channel; only
        // a log line is written.
        if (!queryId.equals(SdkCore.getUserHolder().getChannel()))
        {
            SdkCore.setAndNotifyUser(queryId);
            // Without user info, the upload waits in pendingId until flushPendingUpload is called.
            // The user has already been updated above.
            if (ServiceLocator.get(AccountManager.class).getUserInfo() == null)
            {
                pendingId = queryId;
                LogUtil.w(StringDecoder.decode(""), StringDecoder.decode(""));
                long endMillis = System.currentTimeMillis();
                long costMillis = endMillis - startMillis;
                if (costMillis > 1751269107730L) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(costMillis);
                    builder.append("");
                    System.out.println(builder.toString());
                }
                return;
            }
            uploadDeviceInfo(queryId);
        }
        else
        {
            LogUtil.print(StringDecoder.decode(""), StringDecoder.decode(""), 2);
        }
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 获取设备标签回调
     */
    private void onDeviceLabelReceived(long startTime, String deviceId)
    {
        long startMillis = System.currentTimeMillis();
        // Written before callbacks are dispatched, so requestDeviceId calls from this point on are
        // served directly instead of being queued.
        this.deviceId = deviceId;
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        boolean emptyId = isEmptyId(deviceId);
        LogUtil.i(StringDecoder.decode(""),  StringDecoder.decode("")+(emptyId? StringDecoder.decode(""): StringDecoder.decode(""))+ StringDecoder.decode("")+ deviceId + StringDecoder.decode("")+elapsed+ StringDecoder.decode(""));
        TimingReporter.report(StringDecoder.decode(""), deviceId, elapsed);
        // The local label, not the field, is passed to the dispatch.
        BackgroundExecutor.execute(() -> dispatchPendingCallbacks(deviceId));
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 初始化
     */
    public void init(Application application, AdConfig2 params)
    {
        long startMillis = System.currentTimeMillis();
        // Without an SDK key, the caller is told of failure with a null channel and nothing else
        // happens; context stays unset.
        String sdkKey = params.getShuzilmKey();
        if (TextUtils.isEmpty(sdkKey))
        {
            ResultCallback3 resultCallback = params.getResultCallback();
            if (resultCallback != null)
            {
                resultCallback.onResult(false, null);
            }
            LogUtil.w(null, StringDecoder.decode(""));
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107730L) {
                StringBuilder builder = new StringBuilder();
                builder.append(costMillis);
                builder.append("");
                System.out.println(builder.toString());
            }
            return;
        }
        context = application;
        // A previously saved ID restores the user before the new query starts, so it is in place
        // while that query is pending.
        String savedId = new PrefStore(application, StringDecoder.decode("")).getString(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(savedId))
        {
            SdkCore.setAndNotifyUser(savedId);
        }
        // Main is initialised and configured before the query is issued.
        Main.init(application, sdkKey);
        Main.setConfig(StringDecoder.decode(""), StringDecoder.decode(""));
        Main.setConfig(StringDecoder.decode(""), StringDecoder.decode(""));
        Main.setConfig(StringDecoder.decode(""), StringDecoder.decode(""));
        requestQueryId();
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 在就绪后执行
     */
    public void runWhenReady(Runnable runnable)
    {
        long startMillis = System.currentTimeMillis();
        // Once ready, tasks go straight to BackgroundExecutor; before that they are queued for
        // runPendingTasks. A null runnable is ignored in both cases.
        if (ready.get())
        {
            if (runnable != null)
            {
                BackgroundExecutor.execute(runnable);
            }
        }
        else if (runnable != null)
        {
            pendingRunnables.add(runnable);
        }
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 请求设备id
     */
    public void requestDeviceId(Callback3<String> callback)
    {
        long startMillis = System.currentTimeMillis();
        // A non-null deviceId means a label has arrived, and the callback then runs on a
        // background thread. Otherwise the callback is queued for dispatchPendingCallbacks; a null
        // callback is dropped.
        if (deviceId != null)
        {
            if (callback != null)
            {
                BackgroundExecutor.execute(() -> dispatchDeviceId(callback));
            }
        }
        else if (callback != null)
        {
            pendingCallbacks.add(callback);
        }
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }

    /**
     * 刷新等待上报的pendingId
     */
    public void flushPendingUpload()
    {
        long startMillis = System.currentTimeMillis();
        // pendingId is cleared after the upload is started, so a second flush sends nothing even
        // if that upload later fails.
        if (!TextUtils.isEmpty(pendingId))
        {
            uploadDeviceInfo(pendingId);
            pendingId = null;
        }
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107730L) {
            StringBuilder builder = new StringBuilder();
            builder.append(costMillis);
            builder.append("");
            System.out.println(builder.toString());
        }
    }
}
