/*
 * Coordinates loading of ad strategies. loadStrategy asks the repository for a protobuf strategy,
 * converts it, records the outcome in state, then wakes every callback queued by addReadyCallback.
 * fetchStrategyList and requestStrategyJson fetch table data, merge it with tables that the shared
 * AdStrategyManager produces asynchronously, and deliver one AdStrategy. File downloads go through
 * a FileDownloader built around that same manager. The single instance comes from getInstance;
 * state starts at STATE_NONE, any success sets STATE_SUCCESS, and a failure only replaces
 * STATE_NONE.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.yao.guang.adcore.ad.data.pb.AdAutoStrategyFileProto;
import com.yao.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdStrategyCenter {
    private final AutoStrategyRepository strategyApi = new AutoStrategyRepository(SdkCore.getApplication());
    /**
     * Callbacks waiting for the first load outcome. Access is guarded by synchronizing on the list
     * itself, and the list is emptied after each notification.
     */
    private final List<ResultCallback2<Boolean>> pendingCallbacks = new ArrayList<>();
    /**
     * Read by hasLoaded and addReadyCallback and written only by the two load outcome handlers; it
     * is never reset to STATE_NONE.
     */
    private int state = 0;

    public static final int STATE_SUCCESS = 1;
    public static final int STATE_NONE = 0;
    public static final int STATE_FAILED = 2;

    private static final String logTag = StringDecoder.decode("");

    private final AdStrategyManager strategyManager = AdStrategyManager.getInstance();

    private final FileDownloader strategyLoader;

    public static final boolean debugEnabled = false;

    /**
     * Registers this instance with the manager singleton before the downloader is created around
     * that same manager.
     */
    public AdStrategyCenter() {
        this.strategyManager.setDownloader(this);
        this.strategyLoader = new FileDownloader(strategyManager);
    }

    /**
     * State is set before the callback runs, so hasLoaded already returns true inside it; queued
     * ready callbacks then receive true.
     */
    private void onStrategyLoaded(Callback3 callback, AdAutoStrategyProto.AdAutoStrategyResponse pbResponse) {
        state = STATE_SUCCESS;
        AdStrategy response = StrategyConverter.convert(pbResponse);
        callback.onSuccess(response);
        notifyPendingCallbacks(true);
    }

    private void onStrategyError(Callback3 callback, VolleyError error) {
        callback.onFail(error.getMessage());
        // A failure after an earlier success leaves STATE_SUCCESS in place, so later ready
        // callbacks still receive true.
        if (state == STATE_NONE) {
            state = STATE_FAILED;
        }
        notifyPendingCallbacks(false);
    }

    private void notifyPendingCallbacks(boolean isSuccess) {
        synchronized (this.pendingCallbacks) {
            if (pendingCallbacks.size() > 0) {
                LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            }
            // Each queued callback runs on the background executor, not on the thread that
            // finished loading. Clearing the list while the lock is still held means a later
            // notification cannot deliver the same callback again.
            for (ResultCallback2<Boolean> callback : pendingCallbacks) {
                BackgroundExecutor.execute(() -> {
                    callback.onResult(isSuccess);
                });
            }
            pendingCallbacks.clear();
        }
    }

    /**
     * The merged list starts with the received tables, followed by those the manager returns for
     * the response pages. The callback, which may be null, fires only after that asynchronous
     * step.
     */
    private void handleStrategyFile(Callbacks.ResponseListener callback, AdAutoStrategyFileProto.AdAutoStrategyFileResponse json) {
        AdStrategy response = ResponseFormatter.format(json);
        ArrayList<AdStrategy.AdTable> list = new ArrayList<>();
        List<AdStrategy.AdTable> tables = response.getTables();
        list.addAll(tables);

        for (AdStrategy.AdTable table : tables) {
            // Each received table goes into the manager's cache before the page refresh starts.
            strategyManager.cacheTable(table);
        }

        strategyManager.refreshTables(response.getPages(), (resultList) -> {
            list.addAll(resultList);
            response.setTables(list);
            if (callback != null) callback.onResponse(response);
        });
    }

    /**
     * Builds the result from two arrays in the JSON: one is parsed with fastjson directly into
     * AdTable objects, and the other is passed to the manager, whose results are appended
     * afterwards.
     */
    private void handleStrategyJson(Callbacks.ResponseListener callback, JSONObject json) {
        AdStrategy response = new AdStrategy();
        ArrayList<AdStrategy.AdTable> list = new ArrayList<>();
        response.setTables(list);

        list.addAll(JSON.parseArray(json.optJSONArray(StringDecoder.decode("")).toString(), AdStrategy.AdTable.class));
        JSONArray adArray = json.optJSONArray(StringDecoder.decode(""));

        strategyManager.processAdArray(adArray, (resultList) -> {
            list.addAll(resultList);
            if (callback != null) callback.onResponse(response);
        });
    }

    /**
     * Holder idiom: the instance is created when this class is first initialized, and JVM class
     * initialization makes that creation happen once.
     */
    public static final class InstanceHolder {
        private static final AdStrategyCenter instance = new AdStrategyCenter();

        private InstanceHolder() {}

        public static AdStrategyCenter getInstance() {
            return instance;
        }
    }

    /**
     * Static accessor that the anonymous callback in downloadStrategyFile uses to reach the
     * manager of the given instance.
     */
    public static AdStrategyManager getStrategyManager(AdStrategyCenter instance) {
        return instance.strategyManager;
    }

    public static AdStrategyCenter getInstance() {
        return InstanceHolder.getInstance();
    }

    public void fetchStrategyList(Callbacks.ResponseListener<AdStrategy> callback, Callbacks.ErrorCallback errorCallback) {
        strategyApi.requestStrategyFile((response) -> {
            handleStrategyFile(callback, response);
        }, errorCallback);
    }

    public void fetchStrategyFile(String token, String cacheKey, Callback3<String> callback) {
        strategyLoader.download(token, cacheKey, callback);
    }

    /**
     * On a successful download the manager applies the strategy by token and cache key; the
     * downloaded string itself is not passed on.
     */
    public void downloadStrategyFile(String token, String cacheKey) {
        strategyLoader.download(token, cacheKey, new Callback3<String>() {
            @Override
            public void onSuccess(String result) {
                applyStrategy(result);
            }

            public void applyStrategy(String response) {
                AdStrategyCenter.getStrategyManager(AdStrategyCenter.this).applyStrategy(token, cacheKey);
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * True after either outcome, success or failure; only STATE_NONE counts as not loaded.
     */
    public boolean hasLoaded() {
        return state != STATE_NONE;
    }

    public void removeStrategyFile(String token, String cacheKey) {
        strategyLoader.prefetch(token, cacheKey);
    }

    public void loadStrategy(Callback3<AdStrategy> callback) {
        strategyApi.requestStrategy((response) -> {
            onStrategyLoaded(callback, response);
        }, (error) -> {
            onStrategyError(callback, error);
        });
    }

    /**
     * Queues the callback only while no outcome exists. Otherwise it runs at once on the caller's
     * thread, outside the lock, and receives true only for STATE_SUCCESS.
     */
    public void addReadyCallback(ResultCallback2<Boolean> callback) {
        synchronized (pendingCallbacks) {
            if (state == STATE_NONE) {
                LogUtil.logWarnDefault(null, StringDecoder.decode(""));
                pendingCallbacks.add(callback);
                return;
            }
        }
        callback.onResult(state == STATE_SUCCESS);
    }

    /**
     * Removing a callback that is not queued, or that was already notified, changes nothing.
     */
    public void removeReadyCallback(ResultCallback2<Boolean> callback) {
        synchronized (pendingCallbacks) {
            pendingCallbacks.remove(callback);
        }
    }

    /**
     * The JSON returned by the repository's reportStrategyLog goes to handleStrategyJson; errors
     * go straight to errorCallback.
     */
    public void requestStrategyJson(Callbacks.ResponseListener<AdStrategy> callback, Callbacks.ErrorCallback errorCallback) {
        strategyApi.reportStrategyLog((info) -> {
            handleStrategyJson(callback, info);
        }, errorCallback);
    }
}
