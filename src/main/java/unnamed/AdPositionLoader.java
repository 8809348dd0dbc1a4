/*
 * Works out the ad position configuration for an ad request and hands it to that request's
 * callback, and separately fetches server configs for high-eCPM ad pools, product-to-position
 * mappings and preloading. loadPosition either replays a preset config from StrategyManager or
 * asks AdConfigFetcher for one. A successful response goes through requestPositionConfig into
 * dispatchBean, which copies request and strategy fields onto every config item before invoking
 * the callback. A failed request goes through handleRequestError, which falls back to a cached or
 * strategy-supplied config and reports an error only when neither exists. Configs are written to
 * PositionConfigCache, persistently or only in memory as isCacheAllowed decides, and one shared
 * instance is obtained through getInstance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.data.PreLoadBean;
import com.yao.guang.adcore.ad.loader.config.AdProdID2PosAdIDBean;
import com.yao.guang.base.net.YGServerError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPositionLoader {
    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a partly
     * constructed instance.
     */
    private static volatile AdPositionLoader instance;
    /**
     * Holds the application context rather than the caller's, so the long-lived singleton does not
     * keep the passed context alive.
     */
    private final Context appContext;
    private final AdConfigFetcher configStore;
    private final BottomAdPoolConfigLoader localRecorder;
    private static final String decodedText = StringDecoder.decode("");

    /**
     * Static bridge that lets the anonymous AdCallback in requestPositionConfig call the private
     * isCacheAllowed. The elapsed-time check around it only prints and never changes the returned
     * value.
     */
    public static boolean canUseBean(AdPositionLoader adPositionLoader, AdRequestBuilder adRequestBuilder, PositionConfigBean positionConfigBean) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isCacheAllowed = adPositionLoader.isCacheAllowed(adRequestBuilder, positionConfigBean);
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107387L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return isCacheAllowed;
    }

    /**
     * Prepares pool configs from the high-eCPM response, which carry pool ids and names instead of
     * position ids. The three setters must run before copyBeanToItems, because that method reads
     * the CP id, V id and position name back from the bean. A null list leaves everything
     * unchanged.
     */
    private void fillPositionIds(List<? extends PositionConfigBean> list) {
        long currentTimeMillis = System.currentTimeMillis();
        if (list != null) {
            for (PositionConfigBean positionConfigBean : list) {
                positionConfigBean.setCpAdPosId(positionConfigBean.getAdPoolId());
                positionConfigBean.setVAdPosId(positionConfigBean.getAdPoolId());
                positionConfigBean.setAdPosName(positionConfigBean.getAdPoolName());
                // The product id is passed as null because these pool configs are not tied to a
                // request's product; the pool id stands in as the position id.
                copyBeanToItems(null, positionConfigBean.getAdPoolId(), positionConfigBean, positionConfigBean.getAdConfig());
                copyBeanToItems(null, positionConfigBean.getAdPoolId(), positionConfigBean, positionConfigBean.getBidConfigs());
            }
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107387L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Stamps the parent bean's position, strategy, crowd, module and limit fields onto each item
     * in place, with str as the product id and str2 as the position id. A repeat call simply
     * overwrites the earlier values. A null list returns without doing anything, which covers
     * beans lacking either ad or bid configs.
     */
    private void copyBeanToItems(String str, String str2, PositionConfigBean positionConfigBean, ArrayList<PositionConfigBean.PositionConfigItem> arrayList) {
        long currentTimeMillis = System.currentTimeMillis();
        if (arrayList == null) {
            long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis2 > 1751269107387L) {
                System.out.println(currentTimeMillis2 + "");
                return;
            }
            return;
        }
        for (PositionConfigBean.PositionConfigItem positionConfigItem : arrayList) {
            positionConfigItem.setVAdPosId(positionConfigBean.getVAdPosId());
            positionConfigItem.setVadPosName(positionConfigBean.getVadPosName());
            positionConfigItem.setAdProductID(str);
            positionConfigItem.setAdPositionID(str2);
            positionConfigItem.setStgId(positionConfigBean.getStgId());
            positionConfigItem.setStgName(positionConfigBean.getStgName());
            positionConfigItem.setCrowdId(positionConfigBean.getCrowdId());
            positionConfigItem.setModuleId(positionConfigBean.getModuleId());
            positionConfigItem.setModuleName(positionConfigBean.getModuleName());
            positionConfigItem.setCpAdPosId(positionConfigBean.getCpAdPosId());
            positionConfigItem.setAdPosName(positionConfigBean.getAdPosName());
            positionConfigItem.setAdPositionType(positionConfigBean.getAdPositionType());
            positionConfigItem.setAdPositionTypeName(positionConfigBean.getAdPositionTypeName());
            // The item's max show count is taken from the bean's show limit, so limits are
            // enforced per item under that name.
            positionConfigItem.setMaxShowCount(positionConfigBean.getShowLimit());
            positionConfigItem.setEcpmLimit(positionConfigBean.getEcpmLimit());
            positionConfigItem.setMuted(positionConfigBean.getMuted());
            positionConfigItem.setIp(positionConfigBean.getIp());
            positionConfigItem.setAutoStrategyId(positionConfigBean.getAutoStrategyId());
            positionConfigItem.setAutoStrategyType(positionConfigBean.getAutoStrategyType());
            positionConfigItem.setBidStrategyType(positionConfigBean.getBidStrategyType());
            // Copying the preset-cache flag down lets each item report whether its config came
            // from the preset path in loadPosition.
            positionConfigItem.setUsePresetCache(positionConfigBean.isUsePresetCache());
            positionConfigItem.setUseLocalStgReason(positionConfigBean.getUseLocalStgReason());
        }
        long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis3 > 1751269107387L) {
            System.out.println(currentTimeMillis3 + "");
        }
    }

    /**
     * Lazily creates the singleton with double-checked locking. Only the first caller's context is
     * used; later calls ignore their argument.
     */
    public static AdPositionLoader getInstance(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        if (instance == null) {
            synchronized (AdPositionLoader.class) {
                if (instance == null) {
                    instance = new AdPositionLoader(context);
                }
            }
        }
        AdPositionLoader adPositionLoader = instance;
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107387L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return adPositionLoader;
    }

    /**
     * Moves parsing of the high-eCPM response off the thread that delivered it, because fastjson
     * parsing of several pool lists may be heavy.
     */
    private void parseAndDeliver(Callback3 callback3, JSONObject jSONObject) {
        long currentTimeMillis = System.currentTimeMillis();
        BackgroundExecutor.execute(() -> parseHighEcpmConfig(jSONObject, callback3));
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107387L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Chooses between a fallback config and an error. A NoConnectionError or a local-only request
     * yields no fallback. Otherwise PositionConfigCache is tried first, then StrategyManager. A
     * fallback is flagged as a local cache config, tagged with the error as its reason and
     * dispatched straight to the request's callback, so it skips the save step of
     * requestPositionConfig's wrapper.
     */
    private void handleRequestError(AdRequestBuilder adRequestBuilder, VolleyError volleyError) {
        PositionConfigBean positionConfig;
        long currentTimeMillis = System.currentTimeMillis();
        Pair<Integer, String> buildErrorPair = buildErrorPair(volleyError);
        if (volleyError instanceof NoConnectionError) {
            positionConfig = null;
        } else if (!adRequestBuilder.isLocalOnly()) {
            PositionConfigBean positionConfig2 = PositionConfigCache.getPositionConfig(adRequestBuilder.getPositionId());
            if (positionConfig2 == null) {
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + volleyError.getClass().getSimpleName());
                // Second fallback when nothing is cached for the position: the strategy manager's
                // result for it.
                PositionConfigHolder result = StrategyManager.getInstance().getResult(adRequestBuilder.getPositionId(), 0);
                positionConfig2 = result.getConfig();
                if (positionConfig2 == null) {
                    LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + adRequestBuilder.getPositionId() + StringDecoder.decode(""));
                }
            } else {
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            positionConfig = positionConfig2;
        } else {
            LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode("") + volleyError);
            positionConfig = null;
        }
        if (positionConfig != null) {
            positionConfig.setLocalCacheConfig(true);
            // The reason combines the error code and message from buildErrorPair; for a
            // TimeoutError the code part is 500.
            positionConfig.setUseLocalStgReason(buildErrorPair.first + StringDecoder.decode("") + buildErrorPair.second);
            dispatchBean(adRequestBuilder, adRequestBuilder.getCallback(), positionConfig);
            // Stored after dispatch and only in memory, so a config recovered after an error never
            // replaces the persisted copy.
            PositionConfigCache.putPositionConfigInMemory(adRequestBuilder.getPositionId(), positionConfig);
            long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis2 > 1751269107387L) {
                System.out.println(currentTimeMillis2 + "");
                return;
            }
            return;
        }
        // No config is available at all: the mapped code and message go to the caller, for example
        // -500 for a NoConnectionError. With no callback the error is dropped.
        if (adRequestBuilder.getCallback() != null) {
            adRequestBuilder.getCallback().onError(buildErrorPair.first.intValue(), buildErrorPair.second);
        }
        long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis3 > 1751269107387L) {
            System.out.println(currentTimeMillis3 + "");
        }
    }

    /**
     * Maps a Volley error to an error code and message. The default is -1 with the class name and
     * message. YGServerError keeps the server's own error code with a prefixed message. ParseError
     * gives -500 and appends every stack frame. TimeoutError gives 500 and NoConnectionError gives
     * -500, and for those two a fixed text replaces the message.
     */
    private Pair<Integer, String> buildErrorPair(VolleyError volleyError) {
        long currentTimeMillis = System.currentTimeMillis();
        int i = -1;
        String simpleName = volleyError.getClass().getSimpleName();
        String str = simpleName + StringDecoder.decode("") + volleyError.getMessage();
        if (volleyError instanceof YGServerError) {
            str = StringDecoder.decode("") + str;
            i = ((YGServerError) volleyError).getErrorCode();
        } else if (volleyError instanceof ParseError) {
            i = -500;
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            for (StackTraceElement stackTraceElement : volleyError.getStackTrace()) {
                sb.append(StringDecoder.decode(""));
                sb.append(stackTraceElement.toString());
            }
            str = str + sb.toString();
        } else if (volleyError instanceof TimeoutError) {
            i = 500;
            str = StringDecoder.decode("");
        } else if (volleyError instanceof NoConnectionError) {
            i = -500;
            str = StringDecoder.decode("");
        }
        Pair<Integer, String> pair = new Pair<>(Integer.valueOf(i), str);
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107387L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return pair;
    }

    /**
     * Returns true, allowing persistent storage, only if the config uses no preset strategy, is
     * not a bid strategy left with an empty bid list, and was not served from the preset cache.
     * For example, a bid-strategy config with a request bid list of size 0 returns false and stays
     * in memory only. The preset-cache case is rejected without a log line.
     */
    private boolean isCacheAllowed(AdRequestBuilder adRequestBuilder, PositionConfigBean positionConfigBean) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean z = false;
        // A null bid list counts the same as an empty one; both mean the bid strategy has nothing
        // to bid with.
        boolean z2 = positionConfigBean.isBidStrategy() && (adRequestBuilder.getBidList() == null || adRequestBuilder.getBidList().size() == 0);
        boolean isUsePreStg = positionConfigBean.isUsePreStg();
        boolean isUsePresetCache = positionConfigBean.isUsePresetCache();
        if (!isUsePreStg && !z2 && !isUsePresetCache) {
            z = true;
        }
        if (LogUtil.isLoggingEnabled() && !z) {
            if (isUsePreStg) {
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + adRequestBuilder.getPositionId() + StringDecoder.decode(""));
            } else if (z2) {
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + adRequestBuilder.getPositionId() + StringDecoder.decode(""));
            }
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107387L) {
            System.out.println(currentTimeMillis2 + "");
        }
        return z;
    }

    /**
     * Delivers a config to a callback. An algorithm-strategy config refreshes AppConfig5 even when
     * the callback is null, since that step runs before the null check. A null or empty bean
     * becomes onError with code -1. Otherwise the items are stamped with the request's product and
     * position ids before request is called, so the callback always sees fully populated items.
     */
    private void dispatchBean(AdRequestBuilder adRequestBuilder, AdCallback adCallback, PositionConfigBean positionConfigBean) {
        long currentTimeMillis = System.currentTimeMillis();
        if (positionConfigBean != null && positionConfigBean.isAlgStrategy()) {
            AppConfig5.getInstance().refresh();
        }
        if (adCallback == null) {
            long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis2 > 1751269107387L) {
                System.out.println(currentTimeMillis2 + "");
                return;
            }
            return;
        }
        if (positionConfigBean != null && !positionConfigBean.isEmpty()) {
            // A server-supplied IP is kept; only an empty one is replaced with the config version
            // from AdPosConfigManager.
            if (TextUtils.isEmpty(positionConfigBean.getIp())) {
                positionConfigBean.setIp(AdPosConfigManager.getInstance().getConfigVersion());
            }
            copyBeanToItems(adRequestBuilder.getProductId(), adRequestBuilder.getPositionId(), positionConfigBean, positionConfigBean.getAdConfig());
            copyBeanToItems(adRequestBuilder.getProductId(), adRequestBuilder.getPositionId(), positionConfigBean, positionConfigBean.getBidConfigs());
            adCallback.request(positionConfigBean);
            long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
            if (currentTimeMillis3 > 1751269107387L) {
                System.out.println(currentTimeMillis3 + "");
                return;
            }
            return;
        }
        adCallback.onError(-1, StringDecoder.decode(""));
        long currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis4 > 1751269107387L) {
            System.out.println(currentTimeMillis4 + "");
        }
    }

    /**
     * Parses the raw JSON into HighEcpmPositionConfigBean and fills ids in all four pool lists. If
     * parsing yields null, the lists are skipped and onSuccess is still called with null, not
     * onFail, so callers must handle a null bean.
     */
    private void parseHighEcpmConfig(JSONObject jSONObject, Callback3 callback3) {
        long currentTimeMillis = System.currentTimeMillis();
        HighEcpmPositionConfigBean highEcpmPositionConfigBean = JSON.parseObject(jSONObject.toString(), HighEcpmPositionConfigBean.class);
        if (highEcpmPositionConfigBean != null) {
            fillPositionIds(highEcpmPositionConfigBean.poolConfigs);
            fillPositionIds(highEcpmPositionConfigBean.errorPoolConfigs);
            fillPositionIds(highEcpmPositionConfigBean.bottomAdPoolConfigs);
            fillPositionIds(highEcpmPositionConfigBean.errorBottomAdPoolConfigs);
        }
        // Delivery runs as a separate background task after parsing has finished, so the callback
        // never runs on the thread that received the response.
        BackgroundExecutor.execute(() -> {
            long currentTimeMillis2 = System.currentTimeMillis();
            callback3.onSuccess(highEcpmPositionConfigBean);
            long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis2;
            if (currentTimeMillis3 > 1751269107387L) {
                System.out.println(currentTimeMillis3 + "");
            }
        });
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107387L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Handles a config received from the server or the preset path. It registers the position id,
     * records a positive position type in SyncSets and clears the bean's local-cache flag. For a
     * preset strategy it swaps in any config already cached for the position. The result is
     * dispatched through a wrapping AdCallback that stores the config before forwarding it.
     */
    private void requestPositionConfig(final AdRequestBuilder adRequestBuilder, PositionConfigBean positionConfigBean) {
        long currentTimeMillis = System.currentTimeMillis();
        PositionConfigCache.addPositionId(adRequestBuilder.getPositionId());
        if (positionConfigBean.getAdPositionType() > 0) {
            SyncSets.addInteger(positionConfigBean.getAdPositionType());
        }
        PositionConfigBean positionConfigBean2 = null;
        // Only the incoming bean is reset here; a cached bean that replaces it below keeps its own
        // flag and gets a fixed reason string instead.
        positionConfigBean.setLocalCacheConfig(false);
        if (positionConfigBean.isUsePreStg()) {
            LogUtil.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + adRequestBuilder.getPositionId(), 2);
            PositionConfigBean positionConfig = PositionConfigCache.getPositionConfig(adRequestBuilder.getPositionId());
            if (positionConfig != null) {
                if (SdkCore.isDebugEnabled()) {
                    LogUtil.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + JSON.toJSONString(positionConfig), 2);
                }
                positionConfig.setUseLocalStgReason(StringDecoder.decode(""));
            }
            positionConfigBean2 = positionConfig;
        }
        AdCallback adCallback = new AdCallback() {
            @Override
            public void request(PositionConfigBean positionConfigBean3) {
                long currentTimeMillis2 = System.currentTimeMillis();
                if (positionConfigBean3 != null) {
                    // Configs that pass isCacheAllowed are persisted under the position id; all
                    // others, such as preset-cache or bid-without-bids configs, are only placed in
                    // memory.
                    if (AdPositionLoader.canUseBean(AdPositionLoader.this, adRequestBuilder, positionConfigBean3)) {
                        LogUtil.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + adRequestBuilder.getPositionId() + StringDecoder.decode(""), 2);
                        PositionConfigCache.savePositionConfig(adRequestBuilder.getPositionId(), positionConfigBean3);
                    } else {
                        PositionConfigCache.putPositionConfigInMemory(adRequestBuilder.getPositionId(), positionConfigBean3);
                    }
                }
                // Forwarded after storage, so a caller reading PositionConfigCache from inside its
                // callback already finds this config.
                if (adRequestBuilder.getCallback() != null) {
                    adRequestBuilder.getCallback().request(positionConfigBean3);
                }
                long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis2;
                if (currentTimeMillis3 > 1751269107386L) {
                    System.out.println(currentTimeMillis3 + "");
                }
            }

            @Override
            public void onError(int i, String str) {
                long currentTimeMillis2 = System.currentTimeMillis();
                if (adRequestBuilder.getCallback() != null) {
                    adRequestBuilder.getCallback().onError(i, str);
                }
                long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis2;
                if (currentTimeMillis3 > 1751269107386L) {
                    System.out.println(currentTimeMillis3 + "");
                }
            }
        };
        // For a preset strategy, a previously cached config takes priority over the one just
        // received.
        if (positionConfigBean2 != null) {
            positionConfigBean = positionConfigBean2;
        }
        dispatchBean(adRequestBuilder, adCallback, positionConfigBean);
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107387L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Requests the mapping from ad product IDs to position ad IDs. The array field is read and
     * parsed on the response thread. A missing array and a network error both call onFail with
     * null, so the caller cannot tell the two apart and gets no Volley message, unlike the other
     * fetch methods.
     */
    public void fetchAdProdIdMappings(final Callback3<List<AdProdID2PosAdIDBean>> callback3) {
        long currentTimeMillis = System.currentTimeMillis();
        this.configStore.sendEmptyReport(jSONObject -> {
            long currentTimeMillis2 = System.currentTimeMillis();
            JSONArray optJSONArray = jSONObject.optJSONArray(StringDecoder.decode(""));
            if (optJSONArray == null) {
                callback3.onFail(null);
            } else {
                callback3.onSuccess(JSON.parseArray(optJSONArray.toString(), AdProdID2PosAdIDBean.class));
            }
            long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis2;
            if (currentTimeMillis3 > 1751269107387L) {
                System.out.println(currentTimeMillis3 + "");
            }
        }, volleyError -> {
            long currentTimeMillis2 = System.currentTimeMillis();
            callback3.onFail(null);
            long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis2;
            if (currentTimeMillis3 > 1751269107387L) {
                System.out.println(currentTimeMillis3 + "");
            }
        });
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107387L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Fetches high-eCPM pool configs. Success goes to parseAndDeliver for background parsing, and
     * failure passes the Volley error's message to onFail.
     */
    public void fetchHighEcpmConfig(final Callback3<HighEcpmPositionConfigBean> callback3) {
        long currentTimeMillis = System.currentTimeMillis();
        this.configStore.reportJson(jSONObject -> parseAndDeliver(callback3, jSONObject), volleyError -> {
            long currentTimeMillis2 = System.currentTimeMillis();
            callback3.onFail(volleyError.getMessage());
            long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis2;
            if (currentTimeMillis3 > 1751269107387L) {
                System.out.println(currentTimeMillis3 + "");
            }
        });
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107387L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Fetches preload settings. The response is parsed on one background task and the result is
     * delivered on another, so neither step runs on the response thread. A null parse result
     * becomes onFail, while a transport error reports the Volley message.
     */
    public void fetchPreLoadConfig(final Callback3<PreLoadBean> callback3) {
        long currentTimeMillis = System.currentTimeMillis();
        this.configStore.sendLogRequest(jSONObject -> {
            long currentTimeMillis2 = System.currentTimeMillis();
            BackgroundExecutor.execute(() -> {
                long currentTimeMillis3 = System.currentTimeMillis();
                PreLoadBean preLoadBean = JSON.parseObject(jSONObject.toString(), PreLoadBean.class);
                BackgroundExecutor.execute(() -> {
                    long currentTimeMillis4 = System.currentTimeMillis();
                    if (preLoadBean != null) {
                        callback3.onSuccess(preLoadBean);
                        long currentTimeMillis5 = System.currentTimeMillis() - currentTimeMillis4;
                        if (currentTimeMillis5 > 1751269107387L) {
                            System.out.println(currentTimeMillis5 + "");
                            return;
                        }
                        return;
                    }
                    callback3.onFail(StringDecoder.decode(""));
                    long currentTimeMillis6 = System.currentTimeMillis() - currentTimeMillis4;
                    if (currentTimeMillis6 > 1751269107387L) {
                        System.out.println(currentTimeMillis6 + "");
                    }
                });
                long currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis3;
                if (currentTimeMillis4 > 1751269107387L) {
                    System.out.println(currentTimeMillis4 + "");
                }
            });
            long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis2;
            if (currentTimeMillis3 > 1751269107387L) {
                System.out.println(currentTimeMillis3 + "");
            }
        }, volleyError -> {
            long currentTimeMillis2 = System.currentTimeMillis();
            callback3.onFail(volleyError.getMessage());
            long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis2;
            if (currentTimeMillis3 > 1751269107387L) {
                System.out.println(currentTimeMillis3 + "");
            }
        });
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107387L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Entry point for resolving a position. StrategyManager supplies a holder for the position and
     * scene, and both branches feed the same listener, so preset and fetched configs alike pass
     * through requestPositionConfig. Request errors go to handleRequestError.
     */
    public void loadPosition(final AdRequestBuilder adRequestBuilder) {
        long currentTimeMillis = System.currentTimeMillis();
        Callbacks.ResponseListener<PositionConfigBean> responseListener = (Callbacks.ResponseListener<PositionConfigBean>) positionConfigBean -> requestPositionConfig(adRequestBuilder,
                positionConfigBean);
        Callbacks.ErrorCallback errorCallback = volleyError -> handleRequestError(adRequestBuilder,
                volleyError);
        PositionConfigHolder positionHolder = StrategyManager.getInstance().getPositionHolder(adRequestBuilder.getPositionId(), adRequestBuilder.getScene());
        PositionConfigBean config;
        // a usable preset config is delivered directly, otherwise the config is requested
        if (positionHolder.usePresetCache && (config = positionHolder.getConfig()) != null) {
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + adRequestBuilder.getPositionId() + StringDecoder.decode(""));
            config.setUseLocalStgReason(StringDecoder.decode(""));
            // Marking the config as preset-cache makes isCacheAllowed return false later, so this
            // config is kept only in memory and never persisted as a server config.
            config.setUsePresetCache(true);
            // Called synchronously on the caller's thread, unlike the fetched path, which
            // completes when the fetcher's listener fires.
            responseListener.onResponse(config);
        } else {
            this.configStore.fetchPositionConfig(adRequestBuilder, responseListener, errorCallback);
        }
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 1751269107387L) {
            System.out.println(currentTimeMillis2 + "");
        }
    }

    /**
     * Private so instances are created only through getInstance; both the fetcher and the stored
     * context use the application context.
     */
    private AdPositionLoader(Context context) {
        this.appContext = context.getApplicationContext();
        this.configStore = new AdConfigFetcher(this.appContext);
        this.localRecorder = new BottomAdPoolConfigLoader();
    }
}
