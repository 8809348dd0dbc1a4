package unnamed;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdRequestManager {

    private static final int MAX_RETRY_COUNT = 16;
    private static final int FLAG_CACHED = 1 << 2;   // 4
    private static final int MAX_CACHE_SIZE = 64;
    private static final int BUFFER_SIZE = 2048;
    private static final int FLAG_BLOCKED = 1 << 8;      // 256
    private static final int FLAG_CACHED2 = 1 << 1;  // 2
    private static final int FLAG_CACHE = 1 << 7;      // 128
    private static final int FLAG_HIGH_ECPM = 1 << 5;      // 32
    private static final int FLAG_ACTIVE = 1 << 0;  // 1
    private static final int FLAG_CLOSE = 1 << 3;  // 8
    private static final int FLAG_DRAW = 1 << 9;  // 512
    @Deprecated
    public static final String LEGACY_VALUE = StringDecoder.decode("");

    public static long timeoutMillis = 5000;

    private static final PreferenceStore cacheHolder = new PreferenceStore();

    private Context context;
    private final String logTag;
    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();

    private final java.util.concurrent.atomic.AtomicBoolean loadingFlag = new java.util.concurrent.atomic.AtomicBoolean();
    private int adPositionType;
    private AdWaterfall2 adStrategy;
    private long startTime;
    public String positionId;
    private long lastTime;
    private long lastRequestTime;
    public volatile boolean hasFailed;

    // ==================== Callback ====================

    /**
     * 收到广告位配置后，决定复用已有加载器、使用缓存或发起新的加载。
     */
    public static class AdLoadCallback implements AdCallback {

        private final AdRequestManager manager;
        private final String logTag;

        AdLoadCallback(AdRequestManager pd, String logTag) {
            this.manager = pd;
            this.logTag = logTag;
        }

        @Override
        public void request(PositionConfigBean configBean) {
            long startTime = System.currentTimeMillis();
            if (manager == null || manager.isCancelled()) {
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime > 1751269107589L) {
                    System.out.println(costTime + "");
                }
                return;
            }
            if (AdRequestManager.getCallback(manager) != null) {
                AdRequestManager.getCallback(manager).request(configBean);
            }

            AdRequestManager.setPositionTag(manager, configBean.getVAdPosId());
            AdRequestManager.setAdPositionType(manager, configBean.getAdPositionType());
            AdRequestManager.setPositionTypeName(manager, configBean.getAdPositionTypeName());

            AdRequestManager.getController(manager).fillFromConfig(configBean, logTag);

            if (manager.isExpired() || manager.hasFlag1024()) {
                manager.positionId = String.valueOf(configBean.getAdPositionType());
            } else {
                manager.positionId = manager.getPositionKey();
            }

            if (configBean.isAutoStrategy() || configBean.isBidStrategy()) {
                LogUtil.logInfoDefault(AdReporter3.logTag, manager.getLogTag() + StringDecoder.decode(""));
                AdPosConfigManager.getInstance().refreshAsync();
            }

            if (manager.hasFlag1()) {
                if (!TextUtils.isEmpty(AdRequestManager.getPositionName(manager))) {
                    boolean showTrigger = AdConfigManager.getInstance().recordEvent(AdRequestManager.getPositionName(manager), manager);
                    if (showTrigger) {
                        LogUtil.logVerboseDefault(AdRequestManager.getTag(manager), StringDecoder.decode("") + AdRequestManager.getSlotId(manager) + StringDecoder.decode("") + AdRequestManager.getPositionName(manager) + StringDecoder.decode(""));
                        long costTime = System.currentTimeMillis() - startTime;
                        if (costTime > 1751269107589L) {
                            System.out.println(costTime + "");
                        }
                        return;
                    }
                    LogUtil.logVerboseDefault(AdRequestManager.getTag(manager), StringDecoder.decode("") + AdRequestManager.getSlotId(manager) + StringDecoder.decode("") + AdRequestManager.getPositionName(manager) + StringDecoder.decode(""));
                }
                // 需找加载器
                AdLoader loader = findAdLoader(manager, configBean, false);
                if (loader != null) {
                    AdRequestManager.startLoad(manager, configBean, loader, logTag);
                    long costTime = System.currentTimeMillis() - startTime;
                    if (costTime > 1751269107589L) {
                        System.out.println(costTime + "");
                    }
                    return;
                }
            }
            if (manager.hasFlag8() && AdRequestManager.getLoader(manager) != null) {
                AdRequestManager.bindLoader(manager, configBean, AdRequestManager.getLoader(manager));
                LogUtil.logVerboseDefault(AdRequestManager.getTag(manager), AdRequestManager.getSlotId(manager) + " " + AdRequestManager.getPositionName(manager) + StringDecoder.decode(""));
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime > 1751269107589L) {
                    System.out.println(costTime + "");
                }
                return;
            }
            else if (manager.hasFlag128() && AdRequestManager.findAdLoader(manager, configBean, true) != null) {
                LogUtil.logDebug(AdRequestManager.getTag(manager), AdRequestManager.getSlotId(manager) + " " + AdRequestManager.getPositionName(manager) + StringDecoder.decode(""));
                AdRequestManager.getController(manager).setStatusReady(configBean);
                if (AdRequestManager.getListener(manager) != null) {
                    AdRequestManager.getListener(manager).onAdLoaded();
                }
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime > 1751269107589L) {
                    System.out.println(costTime + "");
                }
                return;
            }
            // 否则，启动加载
            AdRequestManager.getController(manager).dispatchLoad(configBean);
            int positionType = configBean.getAdPositionType();
            int initialRetryCount = AdPosConfigManager.getInstance().getAdSource(positionType).retryCount;

            CacheRecord slot = manager.getOrCreateSlot(logTag);
            long cacheWindow = slot.getLoadedAt();

            if (configBean.isEmpty() && !TextUtils.isEmpty(configBean.getStgId())) {
                AdPositionConfig config = AdPositionConfig.createFrom(configBean);
                config.setIndex(manager.hashCode());
                AdReporter3.reportWithBean(config, configBean);
                config.setUid(logTag);
                config.setSlotId(AdRequestManager.getSlotId(manager));
                config.setTimestamp(SystemClock.uptimeMillis());
                String kind;
                if (manager.isLoaderReady2()) {
                    kind = StringDecoder.decode("");
                } else if (manager.isExpired()) {
                    kind = StringDecoder.decode("");
                } else if (manager.hasFlag1024()) {
                    kind = StringDecoder.decode("");
                } else if (manager.isClosed()) {
                    kind = StringDecoder.decode("");
                } else if (manager.isShown()) {
                    kind = StringDecoder.decode("");
                } else if (manager.isFailed()) {
                    kind = StringDecoder.decode("");
                } else if (configBean.isConfigFromCache()) {
                    kind = StringDecoder.decode("");
                } else {
                    kind = StringDecoder.decode("");
                }
                config.setKind(kind);
                config.setFromCache(configBean.isConfigFromCache());
                if (manager.isExpired()) {
                    config.setLoadTime(AdRequestManager.getCachedAt(manager));
                } else {
                    config.setLoadTime(SystemClock.uptimeMillis());
                }
                config.setRetry(0);
                config.setPriorityValue(initialRetryCount);
                config.setStateBits(manager.getStateBits());
                if (AdRequestManager.getAdConfig(manager) != null) {
                    config.setPageConfig(AdRequestManager.getAdConfig(manager).getPageConfigValue());
                }
                AdReporter3.report(config);
                LogUtil.logVerboseDefault(AdRequestManager.getTag(manager), AdRequestManager.getSlotId(manager) + " " + AdRequestManager.getPositionName(manager) + StringDecoder.decode(""));
                BackgroundExecutor.runAsync(() -> {
                    manager.reportBeanFailure(configBean);
                });
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime > 1751269107590L) {
                    System.out.println(costTime + "");
                }
                return;
            }
            long time = SystemClock.uptimeMillis();
            slot.setLoadedAt(time);
            AdPositionConfig config = AdPositionConfig.createFrom(configBean);
            config.setUid(logTag);
            config.setSlotId(AdRequestManager.getSlotId(manager));
            config.setFillNum(configBean.getFillAdTargetNum());
            config.setTimestamp(time);
            if (manager.isLoaderReady2()) {
                String kind;
                kind = StringDecoder.decode("");
                config.setKind(kind);
            } else if (manager.isExpired()) {
                config.setKind(StringDecoder.decode(""));
            } else if (manager.hasFlag1024()) {
                config.setKind(StringDecoder.decode(""));
            } else if (manager.isClosed()) {
                config.setKind(StringDecoder.decode(""));
            } else if (manager.isShown()) {
                config.setKind(StringDecoder.decode(""));
            } else if (manager.isFailed()) {
                config.setKind(StringDecoder.decode(""));
            } else if (configBean.isConfigFromCache()) {
                config.setKind(StringDecoder.decode(""));
            } else {
                config.setKind(StringDecoder.decode(""));
            }
            long retryCount = initialRetryCount;
            config.setPriorityValue(retryCount);
            config.setFromCache(configBean.isConfigFromCache());
            config.setUsePresetCache(configBean.isUsePresetCache());
            config.setLocalStgReason(configBean.getUseLocalStgReason());
            config.setStateBits(manager.getStateBits());
            if (AdRequestManager.getAdConfig(manager) != null) {
                config.setPageConfig(AdRequestManager.getAdConfig(manager).getPageConfigValue());
            }
            config.setEcpm(manager.getEcpm());
            AdReporter3.reportWithBean(config, configBean);
            slot.setTarget(config);

            AdPositionConfig config2 = AdPositionConfig.createFrom(configBean);

            AdReporter3.reportWithBean(config2, configBean);

            config2.setUid(logTag);
            config2.setIndex(manager.hashCode());
            config2.setSlotId(AdRequestManager.getSlotId(manager));

            config2.setTimestamp(cacheWindow);

            String kind2;
            if (manager.isLoaderReady2()) {
                kind2 = StringDecoder.decode("");
                config2.setKind(kind2);
            } else if (manager.isExpired()) {
                config2.setKind(StringDecoder.decode(""));
            } else if (manager.hasFlag1024()) {
                config2.setKind(StringDecoder.decode(""));
            } else if (manager.isClosed()) {
                config2.setKind(StringDecoder.decode(""));
            } else if (manager.isShown()) {
                config2.setKind(StringDecoder.decode(""));
            } else if (manager.isFailed()) {
                config2.setKind(StringDecoder.decode(""));
            } else if (configBean.isConfigFromCache()) {
                config2.setKind(StringDecoder.decode(""));
            } else {
                config2.setKind(StringDecoder.decode(""));
            }
            config2.setFromCache(configBean.isConfigFromCache());
            config2.setLocalStgReason(configBean.getUseLocalStgReason());
            if (manager.isExpired()) {
                config2.setLoadTime(AdRequestManager.getCachedAt(manager));
            } else {
                config2.setLoadTime(SystemClock.uptimeMillis());
            }
            config2.setRetry(0);
            config2.setPriorityValue(retryCount);
            config2.setStateBits(manager.getStateBits());
            if (AdRequestManager.getAdConfig(manager) != null) {
                config2.setPageConfig(AdRequestManager.getAdConfig(manager).getPageConfigValue());
            }
            AdReporter3.report(config2);
            manager.appendLog(StringDecoder.decode("") + AdRequestManager.getSceneName(manager));
            manager.appendLog(StringDecoder.decode("") + AdRequestManager.getSlotId(manager));
            manager.appendLog(StringDecoder.decode("") + configBean.getCpAdPosId());
            manager.appendLog(StringDecoder.decode("") + configBean.getVAdPosId());
            manager.appendLog(StringDecoder.decode("") + configBean.getAdPosName());
            manager.appendLog(StringDecoder.decode("") + configBean.getStgId());
            LogUtil.logDebug(AdRequestManager.getTag(manager), StringDecoder.decode("") + AdRequestManager.getSceneName(manager) + StringDecoder.decode("") + AdRequestManager.getSlotId(manager) + StringDecoder.decode("") + configBean.getVAdPosId());
            // 加载

            AdRequestManager.loadAdStatic(manager, logTag, configBean, () -> {
                manager.scheduleLoad();
            });
            long costTime = System.currentTimeMillis() - startTime;
            if (costTime > 1751269107590L) {
                System.out.println(costTime + "");
            }
        }
    }

}
