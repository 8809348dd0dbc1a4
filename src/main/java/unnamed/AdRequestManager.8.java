package unnamed;

import android.content.Context;
import android.os.SystemClock;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AdRequestManager {

    public static class AdLoadCallback implements AdCallback {

        private final String logTag;
        private final AdRequestManager manager;

        public AdLoadCallback(AdRequestManager manager, String logTag) {
            this.logTag = logTag;
            this.manager = manager;
        }

        private void scheduleLoad() {
            long startTime = System.currentTimeMillis();
            if (getAdRequest(manager) == null) {
                LogUtil.logErrorDefault(getLogTag(manager), StringDecoder.decode("") + getSceneName(manager) + StringDecoder.decode("") + getSlotId(manager) + StringDecoder.decode(""));
                BackgroundExecutor.execute(() -> notifyFailure());
                long endTime = System.currentTimeMillis();
                if (endTime - startTime > 1751269107590L) {
                    System.out.println(endTime-startTime+"");
                }
                return;
            }
            reportFailure(manager, logTag);
            LogUtil.logDebug(getLogTag(manager), StringDecoder.decode("") + getSlotId(manager));
            setLoadDone(manager, false);
            getAdRequest(manager).onReset();
            int max = manager.getChainLength();
            getMainHandler(manager).removeCallbacksAndMessages(null);
            getMainHandler(manager).postDelayed(() -> {
                long resetStart = System.currentTimeMillis();
                resetState(manager);
                long resetEnd = System.currentTimeMillis();
                if (resetEnd - resetStart > 1751269107590L) {
                    System.out.println(resetEnd-resetStart+"");
                }
            }, getAdRequest(manager).getTimeoutMillis() * max);
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107590L) {
                System.out.println(endTime-startTime+"");
            }
        }

        private void notifyFailure() {
            long startTime = System.currentTimeMillis();
            if (manager.isLoaderReady2()) {
                LogUtil.logInfoDefault(getLogTag(manager), StringDecoder.decode(""));
                manager.loadAd(logTag);
            }
            if (getAdStrategy(manager) != null) {
                getAdStrategy(manager).onAdFailed(StringDecoder.decode("") + getSceneName(manager) + StringDecoder.decode("") + getSlotId(manager) + StringDecoder.decode(""));
            }
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107590L) {
                System.out.println(endTime-startTime+"");
            }
        }

        private void notifyAdFailed(String message) {
            long startTime = System.currentTimeMillis();
            manager.appendLog(message);
            if (getAdStrategy(manager) != null) {
                getAdStrategy(manager).onAdFailed(message);
            }
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107590L) {
                System.out.println(endTime-startTime+"");
            }
        }

        private void reportBeanFailure(PositionConfigBean posBean) {
            long startTime = System.currentTimeMillis();
            manager.appendLog(posBean.getAdPosName());
            if (getAdStrategy(manager) != null) {
                getAdStrategy(manager).onAdFailed(posBean.getAdPosName() + StringDecoder.decode(""));
            }
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107590L) {
                System.out.println(endTime-startTime+"");
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            long startTime = System.currentTimeMillis();
            AdRequestManager current = manager;
            if (current == null || current.isDestroyed()) {
                long endTime = System.currentTimeMillis();
                if (endTime - startTime > 1751269107590L) {
                    System.out.println(endTime-startTime+"");
                }
                return;
            }
            if (getCallback(manager) != null) {
                getCallback(manager).onError(errCode, errMsg);
            }
            CacheRecord slot = manager.getOrCreateSlot(logTag);
            long createdTime = slot.getLoadedAt();
            if (errCode == -2) {
                LogUtil.logErrorDefault(null, StringDecoder.decode(""));
                LogUtil.logErrorDefault(null, StringDecoder.decode("") + getSlotId(manager) + StringDecoder.decode("") + errCode + " " + errMsg + StringDecoder.decode(""));
                LogUtil.logErrorDefault(null, StringDecoder.decode(""));
                LogUtil.logErrorDefault(null, StringDecoder.decode(""));
                LogUtil.logErrorDefault(null, StringDecoder.decode(""));
                LogUtil.logErrorDefault(null, StringDecoder.decode(""));
            } else {
                LogUtil.logErrorDefault(null, getSlotId(manager) + StringDecoder.decode("") + errCode + " " + errMsg);
            }
            long elapsedTime = SystemClock.uptimeMillis() - createdTime;
            LogUtil.logInfoDefault(null, StringDecoder.decode("") + getSlotId(manager) + StringDecoder.decode("") + elapsedTime);
            AdPositionConfig adConfig = new AdPositionConfig();
            adConfig.setIndex(current.hashCode());
            adConfig.setLogTag(logTag);
            adConfig.setSlotId(getSlotId(manager));
            adConfig.setCreatedTime(createdTime);
            if (manager.isExpired()) {
                adConfig.setUpdatedTime(getFirstRequestTime(manager));
            } else {
                adConfig.setUpdatedTime(SystemClock.uptimeMillis());
            }
            if (manager.isLoaderReady2()) {
                adConfig.setStatus(StringDecoder.decode(""));
            } else if (manager.isExpired()) {
                adConfig.setStatus(StringDecoder.decode(""));
            } else if (manager.hasFlag1024()) {
                adConfig.setStatus(StringDecoder.decode(""));
            } else if (manager.isClosed()) {
                adConfig.setStatus(StringDecoder.decode(""));
            } else if (manager.isShown()) {
                adConfig.setStatus(StringDecoder.decode(""));
            } else if (manager.isFailed()) {
                adConfig.setStatus(StringDecoder.decode(""));
            } else {
                adConfig.setStatus(StringDecoder.decode(""));
            }
            adConfig.setVolume(errCode);
            adConfig.setColor(errMsg);
            adConfig.setStateBits(manager.getStateBits());
            if (getListener(manager) != null) {
                adConfig.setMetadata(getListener(manager).getMetadata());
            }
            AdReporter3.reportComplete(adConfig);
            EventReporter3.getInstance(getContext(manager)).trackStatus(
                    3,
                    getSlotId(manager),
                    "",
                    "",
                    errMsg
            );
            BackgroundExecutor.execute(() -> notifyAdFailed(errMsg));
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107590L) {
                System.out.println(endTime-startTime+"");
            }
        }
    }

    public static final class AdStatsFacade {

        private final AdRequestManager requestManager;

        public AdStatsFacade(AdRequestManager cacheClient) {
            this.requestManager = cacheClient;
        }

        public static  Map<String, String> getStatsMap() {
            long startTime = System.currentTimeMillis();
            PreferenceStore cachePreference = getInstance();
            Map<String, String> result = cachePreference.asMap();
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
            return result;
        }

        public static  void sendJson(JSONObject jsonObject) {
            long startTime = System.currentTimeMillis();
            PreferenceStore cachePreference = getInstance();
            cachePreference.writeToJson(jsonObject);
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
        }

        public static  boolean checkReady() {
            long startTime = System.currentTimeMillis();
            PreferenceStore cachePreference = getInstance();
            boolean result = cachePreference.hasValues();
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
            return result;
        }

        public void flushQueue() {
            long startTime = System.currentTimeMillis();
            AdPositionController controller = getPositionController(requestManager);
            controller.setStatusReady();
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
        }

        public void updateAdPrice(double weight, String tag, String placement) {
            long startTime = System.currentTimeMillis();
            CacheRecord slot = requestManager.getOrCreateSlot(placement);
            AdPositionConfig adConfig = slot.getTarget();
            if (adConfig != null) {
                adConfig.setScale(weight);
                adConfig.setWeight2(weight);
                adConfig.setPlaylistId(tag);
                adConfig.setSignature(tag);
            }
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
        }

        public void refreshState() {
            long startTime = System.currentTimeMillis();
            AdPositionController controller = getPositionController(requestManager);
            controller.setNoFill();
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
        }

        public boolean isRunning() {
            long startTime = System.currentTimeMillis();
            boolean result = isLoading(requestManager);
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
            return result;
        }

        public void dispatchData(PlaybackSegments.Segment segment) {
            long startTime = System.currentTimeMillis();
            AdPositionController controller = getPositionController(requestManager);
            controller.applyConfigKey(segment);
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
        }
    }

    private static final int MAX_CACHE_SIZE = 64;
    private static final int MAX_RETRY_COUNT = 16;
    private static final int BUFFER_SIZE = 2048;
    private static final int FLAG_ACTIVE = 1;
    private static final int FLAG_CACHED = 2;
    private static final int FLAG_CACHED2 = 4;
    private static final int FLAG_CLOSE = 8;
    private static final int FLAG_HIGH_ECPM = 32;
    private static final int FLAG_CACHE = 128;
    private static final int FLAG_BLOCKED = 256;
    private static final int FLAG_CLICKED = 1024;
    @Deprecated
    public static final String EMPTY = StringDecoder.decode("");
    private static final PreferenceStore cacheHolder = new PreferenceStore();
    public static long timeoutMillis = 5000L;

    private int state;
    private AdWaterfall2 adRequest;
    private boolean loadDone;
    private long firstRequestTime;
    public String sessionTag;
    private String adPosName;
    private long loadStartTime;
    private String statusText;
    private List<AdLoadEntry> loadEntries = new CopyOnWriteArrayList<>();
    private final AtomicBoolean requestPending = new AtomicBoolean();
    private Context context;
    private final String slotId;
    private final String sceneName;

}
