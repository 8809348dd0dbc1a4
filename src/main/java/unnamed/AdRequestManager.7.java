package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告请求管理核心：管理广告位配置、加载器与回调分发。
 */
public class AdRequestManager {

    private static final int FLAG_ACTIVE = 1 << 0;
    private static final int FLAG_CACHED = 1 << 2;
    private static final int FLAG_CACHED2 = 1 << 1;
    private static final int FLAG_HIGH_ECPM = 1 << 5;
    @Deprecated
    public static final String EMPTY = StringDecoder.decode("");
    private static final PreferenceStore preferenceStore = new PreferenceStore();
    /** 广告位 id */
    public String positionId;
    private AdRequest2 callback;
    private Context context;
    private AdContainer adStrategy2;
    private final String logTag;
    private String adSource;
    private AdCallback adConfig;
    private AdConfig2 adConfig2;
    private String adKey;
    private final Handler mainHandler;
    private String vAdPosId;
    private AdLoader currentLoader;
    private AdStateListener adCallback;
    private AdPositionController adStrategy3;
    private StringBuilder logBuilder;
    public volatile boolean readyFlag;
    private int adPositionType;
    private boolean cacheReady;
    private final AtomicBoolean cancelled;
    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean loadingFlag = new AtomicBoolean();
    private int stateFlags = 0;
    private final String posName;
    private AdEntryProvider adEntryProvider;
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    private BidInfo reporter;

    public String getAdPosIdOrTag() {
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(vAdPosId)) {
            String result = logTag;
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107591L) {
                System.out.println(elapsed + "");
            }
            return result;
        }
        String result = vAdPosId;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public Double getBidLimitEcpm() {
        long startTime = System.currentTimeMillis();
        if (highEcpmItem == null) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107591L) {
                System.out.println(elapsed + "");
            }
            return null;
        }
        Double result = highEcpmItem.bidLimitEcpm;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /** 获取广告位 id */
    public String getPositionId() {
        long startTime = System.currentTimeMillis();
        String result = positionId;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public void bumpVersion(String positionId) {
        long startTime = System.currentTimeMillis();
        AdSlotRecord record = getOrCreateSlot(positionId);
        record.setVersion(record.getVersion() + 1);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    public boolean isLoading() {
        long startTime = System.currentTimeMillis();
        boolean result = loadingFlag.get();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    @Deprecated
    public void reportCurrentStrategy() {
        long startTime = System.currentTimeMillis();
        if (DebugConfig.isDebugEnabled()) {
            Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
        }
        adStrategy3.reportFailure(adStrategy2 != null ? adStrategy2.getContainerId() : null);

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    public void incrementRetryCount(String positionId) {
        long startTime = System.currentTimeMillis();
        AdSlotRecord record = getOrCreateSlot(positionId);
        record.setRetryCount(record.getRetryCount() + 1);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    public boolean isRecordActive(String positionId) {
        long startTime = System.currentTimeMillis();
        boolean result = getOrCreateSlot(positionId).isActive();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * 获取广告上报价格
     *
     * @return Double
     */
    public Double getBidEcpm() {
        long startTime = System.currentTimeMillis();
        if (reporter == null) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107591L) {
                System.out.println(elapsed + "");
            }
            return null;
        }
        Double result = reporter.getEcpm();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public void applySegmentToAd(String positionId, PlaybackSegments.Segment segment) {
        long startTime = System.currentTimeMillis();
        if (segment == null) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107592L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        AdPositionConfig config = getOrCreateSlot(positionId).getAdPosConfig();
        if (config != null) {
            config.setSignature(segment.key);
            config.setPlaylistId(segment.title);
            config.setWeight2(segment.offset);
            config.setDuration(segment.minValue);
            config.setDisplayNames(segment.names);
            config.setStageCount(2);
            if (config.getIndex() > 0) {
                config.setStageCount(config.getIndex());
            } else {
                config.setStageCount(2);
            }
            if (segment.owner != null) {
                config.setRetryCount(segment.owner.getRetryCount());
                config.setPairLabel(segment.owner.getPairA(), segment.owner.getPairB());
            }
        }

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 回调监听
     *
     */
    public void addListener(AdListener2 adListener) {
        long startTime = System.currentTimeMillis();
        listeners.add(adListener);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 广告加载
     */
    public void loadAd(final Activity activity, final int timeout) {
        long startTime = System.currentTimeMillis();
        // 正在加载或状态未设置时不处理
        if (isLoading() || stateFlags == 0) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107592L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        // 按 logTag 读取广告位配置
        PositionConfigBean bean = PositionConfigCache.savePositionConfig(logTag);

        if (bean == null) {
            adConfig = new AdCallback() {
                @Override
                public void onError(int code, String message) {
                    long callbackStart = System.currentTimeMillis();
                    if (getAdStrategy(AdRequestManager.this) != null) {
                        AdError2 error = new AdError2();
                        error.setErrorCode(code);
                        error.setMessage(message);
                        getAdStrategy(AdRequestManager.this).handleError(error);
                    }
                    long callbackElapsed = System.currentTimeMillis() - callbackStart;
                    if (callbackElapsed > 1751269107589L) {
                        System.out.println(callbackElapsed + "");
                    }
                }

                @Override
                public void request(PositionConfigBean configBean) {
                    long callbackStart = System.currentTimeMillis();
                    onBeanLoaded(AdRequestManager.this, activity, timeout, configBean);
                    long callbackElapsed = System.currentTimeMillis() - callbackStart;
                    if (callbackElapsed > 1751269107589L) {
                        System.out.println(callbackElapsed + "");
                    }
                }
            };
            if (cacheReady) {
                LogUtil.logDebug(adKey, StringDecoder.decode("") + logTag);
                // 回调出去
                adConfig.onError(701, StringDecoder.decode(""));
            } else {
                LogUtil.logDebug(adKey, StringDecoder.decode("") + logTag);
            }
        } else {
            LogUtil.logDebug(adKey, StringDecoder.decode("") + logTag);
            loadWithBean(activity, timeout, bean);
        }

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /** 清理状态，设置加载状态，
     * 执行 doLoad 方法开始广告加载 */
    public void resetForLoad() {
        long startTime = System.currentTimeMillis();
        clearState();
        addStateFlag(FLAG_CACHED2);
        doLoad();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
    }

    /** 重置并加载。执行doLoad方法开始广告加载 */
    public void resetAndLoad() {
        long startTime = System.currentTimeMillis();
        clearState();
        addStateFlag(512);
        addStateFlag(FLAG_CACHED2);
        doLoad();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 加载器赋值
     *
     */
    public void copyLoaderInfo(String positionId, AdLoader loader) {
        long startTime = System.currentTimeMillis();
        AdSlotRecord record = getOrCreateSlot(positionId);
        AdPositionConfig source = loader.getAdPositionConfig();
        AdPositionConfig target = record.getAdPosConfig();
        if (target != null) {
            target.setLegacyTag(source.getCode());
            target.setCategory(source.getTimestamp());
            target.setName(source.getHash());
            target.setCursor(source.getComment());
            target.setRating(source.getRate2());
            target.setSpeed2(source.getValueOrDefault());
            target.setPremium(source.getStatus());
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 获取对应广告位策略
     *
     * @return AdEntryProvider
     */
    public AdEntryProvider getEntryProvider() {
        long startTime = System.currentTimeMillis();
        if (adEntryProvider != null) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107592L) {
                System.out.println(elapsed + "");
            }
            return adEntryProvider;
        }
        if (isExpired()) {
            adEntryProvider = EntryProviderFactory.createNode(positionId);
        } else {
            if (hasFlag1024()) {
                adEntryProvider = EntryProviderFactory.createNamedFactory(positionId);
            } else {
                adEntryProvider = EntryProviderFactory.createConfigFor(positionId);
            }
        }
        AdEntryProvider provider = adEntryProvider;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return provider;
    }

    public String logSelf() {
        long startTime = System.currentTimeMillis();
        String result = adSource;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public void logSelfDebug() {
        long startTime = System.currentTimeMillis();
        LogUtil.logDebug(adKey, this + StringDecoder.decode(""));
        clearState();
        addStateFlag(FLAG_ACTIVE);
        doLoad();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 是否有加载好的加载器
     *
     * @return boolean
     */
    public boolean hasReadyLoader() {
        long startTime = System.currentTimeMillis();
        boolean result = getLoader() != null && getLoader().isReady();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public void addLoaderToPool(String positionId, AdLoader loader) {
        long startTime = System.currentTimeMillis();
        getEntryProvider().addLoader(positionId, loader);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    public void setLoaderDirty(String positionId, boolean dirty) {
        long startTime = System.currentTimeMillis();
        getOrCreateSlot(positionId).getAdPosConfig().setDirty(dirty);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    public void onClose() {
        long startTime = System.currentTimeMillis();
        if (adCallback != null) {
            adCallback.onAdClosed();
        }
        AdLoader loader = getLoader();
        if (loader != null && loader.needsCloseHandling()) {
            handleClosedLoader(loader);
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    public void show(Activity activity) {
        long startTime = System.currentTimeMillis();
        doShow(activity, -1, null);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    public AdRequestManager(Context context, @NonNull AdRequest2 callback, AdContainer adStrategy2) {
        this(context, callback, adStrategy2, null);
    }

    public AdRequestManager(Context context, @NonNull AdRequest2 callback, AdContainer adStrategy2, AdListener2 dispatcher) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        if (ConfigHolder.getInstance().isFeatureEnabled(callback.getPosId())) {
            this.posName = callback.getPosId();
            // 获取广告位信息
            this.logTag = ConfigHolder.getInstance().getPositionId(posName);
        } else {
            this.posName = null;
            this.logTag = callback.getPosId();
        }
        this.adStrategy2 = adStrategy2;
        setupListener(dispatcher);
        this.callback = callback;
        this.adKey = StringDecoder.decode("") + logTag;
        this.cancelled = new AtomicBoolean(false);
        this.adStrategy3 = new AdPositionController(logTag);
        this.readyFlag = false;
    }
}
