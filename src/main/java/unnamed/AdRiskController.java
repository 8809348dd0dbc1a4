/*
 * Re-requests ads whose loaders match a server-supplied list of risk platforms. refreshLoaders
 * goes on only when no refresh is running and the given count reaches a threshold.
 * fetchRiskPlatforms then sends a signed request and hands the parsed platform list to a callback.
 * That callback indexes the list by lowercase platform and runs selectLoaders over the groups of
 * four LoaderPool pools, collecting matches into one map. loadEligible then starts a new request
 * for each collected loader that isLoadable accepts. The static running flag is the only state
 * shared across calls: it is set at entry and cleared on the below-threshold exit or when the
 * fetch callback finishes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.yao.guang.adcore.ad.data.AbnormalParamResp;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 根据服务端下发的风控平台列表，从加载池中挑出命中的广告实例并重新发起请求。
 */
public class AdRiskController
{

    /**
     * Guards against overlapping refreshes. refreshLoaders sets it before any other check, so
     * every exit path that follows must reset it, or later refreshes stay blocked.
     */
    private static final AtomicBoolean running;
    /**
     * Log tag passed to every LogUtil call in this class.
     */
    public static final String TAG = StringDecoder.decode("");

    /**
     * Runs once when the class is loaded. The flag starts false, so the first refreshLoaders call
     * proceeds, and a decoded name is registered with LogLevelChecker at level 2.
     */
    static
    {
        running = new AtomicBoolean(false);
        LogLevelChecker.register(StringDecoder.decode(""), 2);
    }

    /**
     * 根据风控平台挑选出需要进行广告请求的实例
     *
     * @param groups   待筛选的广告实例集合
     * @param riskMap  风控平台map
     * @param loadMap  即将被请求的广告实例map
     * @param position log tag
     */
    private static void selectLoaders(Collection<? extends SortedSet<AdLoaderEntry>> groups,
                                      ArrayMap<String, AbnormalParamResp.AbnormalParam> riskMap,
                                      ArrayMap<String, AdLoader> loadMap,
                                      String position)
    {
        long startMillis = System.currentTimeMillis();
        // A null or empty group collection only logs and returns, leaving loadMap as it was.
        if (groups == null || groups.isEmpty())
        {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + position + StringDecoder.decode(""));
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107545L) {
                System.out.println(costMillis + "");
            }
            return;
        }
        // 遍历
        for (SortedSet<AdLoaderEntry> entries : groups)
        {
            // Null groups, null entries and entries without a loader are skipped one by one, so a
            // single bad slot does not stop the scan of the rest.
            if (entries == null)
            {
                continue;
            }
            for (AdLoaderEntry entry : entries)
            {
                if (entry == null)
                {
                    continue;
                }
                AdLoader loader = entry.loader;
                if (loader == null)
                {
                    continue;
                }
                if (LogUtil.isLoggingEnabled())
                {
                    LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + position + StringDecoder.decode("") + entry.toString());
                }
                // 校验其平台是否被风控
                String platformStr;
                // When platform info is missing, a decoded default string is used instead; it is
                // lowercased and looked up like any real platform name.
                if (loader.getPlatformInfo() != null)
                {
                    platformStr = loader.getPlatformInfo().getPlatform();
                }
                else
                {
                    platformStr = StringDecoder.decode("");
                }
                // The lookup is lowercased because indexByPlatform stores lowercase keys, so a
                // mixed-case platform from the loader still matches. Platforms not in the risk
                // list are logged with the known keys and left alone.
                if (!riskMap.containsKey(platformStr.toLowerCase()))
                {
                    if (LogUtil.isLoggingEnabled())
                    {
                        LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + riskMap.keySet().toString());
                    }
                    continue;
                }
                AbnormalParamResp.AbnormalParam abnormalParam = riskMap.get(platformStr.toLowerCase());
                // A platform key mapped to a null entry is treated as not risk-controlled.
                if (abnormalParam == null)
                {
                    continue;
                }
                // 风控实例，
                // a.是否包含此广告位
                if (!(abnormalParam.getAdIds().contains(StringDecoder.decode("")) || abnormalParam.getAdIds().contains(loader.getAdUnitId())))
                {
                    LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + position + StringDecoder.decode("") + loader.getAdUnitId());
                    continue;
                }
                // b.顺位类型
                if (!(abnormalParam.getAdPosTypes().contains(-99) || abnormalParam.getAdPosTypes().contains(loader.getAdPosType())))
                {
                    LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + position + StringDecoder.decode("") + loader.getAdPosType());
                    continue;
                }
                // c.ecpm阈值，要小于，即只有风控实例的ecpm更大，才能拦截
                if (abnormalParam.getEcpm() >= loader.getMinEcpm())
                {
                    LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + position + StringDecoder.decode("") + loader.getMinEcpm() + StringDecoder.decode("") + abnormalParam.getEcpm());
                    continue;
                }
                // d.是否算上竞价广告
                if (!abnormalParam.isIncludeBid() && (loader.isBidding() || loader.isLegacyBid()))
                {
                    LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + position + StringDecoder.decode(""));
                    continue;
                }
                // 以上都不满足，说明被风控拦截了
                String key;
                // The map key prefers the custom id and falls back to the loader id when the
                // custom id is null or empty. Two loaders with the same key keep only the one
                // scanned last.
                if (TextUtils.isEmpty(loader.getCustomId()))
                {
                    key = loader.getLoaderId();
                }
                else
                {
                    key = loader.getCustomId();
                }
                LogUtil.logInfoAtLevel(TAG, StringDecoder.decode("") + position + StringDecoder.decode("") + key, 1);
                // The loaded flag and status 2 are set here, at selection time. They stay set even
                // if isLoadable later rejects the loader in loadEligible.
                loader.setLoaded(true);
                loader.setStatus(2);
                loadMap.put(key, loader);
            }
        }
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107545L) {
            System.out.println(costMillis + "");
        }
    }

    /**
     * 将风控返回的平台从集合中转换为map
     *
     * @param abnormalParams 风控平台列表
     * @return 风控平台map
     */
    private static ArrayMap<String, AbnormalParamResp.AbnormalParam> indexByPlatform(List<AbnormalParamResp.AbnormalParam> abnormalParams)
    {
        long startMillis = System.currentTimeMillis();
        // Builds a lowercase-platform index so selectLoaders can find a loader's platform with one
        // map lookup instead of scanning the list.
        ArrayMap<String, AbnormalParamResp.AbnormalParam> paramArrayMap = new ArrayMap<>();
        for (AbnormalParamResp.AbnormalParam param : abnormalParams)
        {
            // Keys are lowercased to match the lookup in selectLoaders. If two entries share a
            // platform ignoring case, the later one overwrites the earlier. The list must be
            // non-null; refreshLoaders only calls this with a non-empty list.
            paramArrayMap.put(param.getPlatform().toLowerCase(), param);
        }
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107545L) {
            System.out.println(costMillis + "");
        }
        return paramArrayMap;
    }


    /**
     * 对命中的广告位进行可加载判断，满足条件的执行加载
     *
     * @param context 页面上下文
     * @param loadMap map
     */
    private static void loadEligible(final Context context,
                                     final ArrayMap<String, AdLoader> loadMap)
    {
        long startMillis = System.currentTimeMillis();
        // Nothing was selected, so no request is started.
        if (loadMap == null || loadMap.isEmpty())
        {
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107545L) {
                System.out.println(costMillis + "");
            }
            return;
        }
        for (String key : loadMap.keySet())
        {
            AdLoader loader = loadMap.get(key);
            // Each selected loader is checked against its current request manager by isLoadable.
            // Only loaders that pass get a new request, so a rejected loader keeps the flags set
            // during selection but is not reloaded.
            if (loader == null || !isLoadable(loader))
            {
                continue;
            }
            startLoad(context, loader);
        }
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107545L) {
            System.out.println(costMillis + "");
        }
    }

    /**
     * 请求风控的平台列表
     *
     * @param observer 风控平台返回结果，没有则为null
     */
    private static void fetchRiskPlatforms(Observer<List<AbnormalParamResp.AbnormalParam>> observer)
    {
        long startMillis = System.currentTimeMillis();
        // One of two decoded endpoints is chosen depending on whether the AppConfig3 mode is 0.
        // The signature is built from the endpoint and two fixed decoded values.
        String uri = StringDecoder.decode(ServiceLocator.get(AppConfig3.class).getMode() == 0 ? "" : "");
        String orderType = StringDecoder.decode("");
        String abnormal = StringDecoder.decode("");
        String signature = ParamEncoder.buildSignature(uri, orderType, abnormal);

        ((JsonRequest) BidChainBuilder.create(SdkCore.getApplication())
                                .setSignature(signature)
                                .onSuccess(response ->
                                {
                                    long startMillis2 = System.currentTimeMillis();
                                    // Stays null unless there is a response and fastjson parses it
                                    // into a non-null AbnormalParamResp. Even then,
                                    // getRiskPlatforms may supply null, so the observer must
                                    // accept null.
                                    List<AbnormalParamResp.AbnormalParam> abnormalParams = null;
                                    if (response != null)
                                    {
                                        if (SdkCore.isDebugEnabled())
                                        {
                                            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + response.toString());
                                        }
                                        // The response is turned back into a string and parsed
                                        // with fastjson into AbnormalParamResp.
                                        AbnormalParamResp abnormalParamResp = JSON.parseObject(response.toString(), AbnormalParamResp.class);
                                        if (abnormalParamResp != null)
                                        {
                                            abnormalParams = abnormalParamResp.getRiskPlatforms();
                                        }
                                    }
                                    if (observer != null)
                                    {
                                        observer.onChanged(abnormalParams);
                                    }
                                    long endMillis = System.currentTimeMillis();
                                    long costMillis = endMillis - startMillis2;
                                    if (costMillis > 1751269107546L) {
                                        System.out.println(costMillis + "");
                                    }
                                })
                                .onError(error ->
                                {
                                    long startMillis2 = System.currentTimeMillis();
                                    // 请求失败，直接回调null
                                    if (observer != null)
                                    {
                                        // Reporting null on failure lets the caller's callback
                                        // take its empty-list branch and reset the running flag.
                                        observer.onChanged(null);
                                    }
                                    long endMillis = System.currentTimeMillis();
                                    long costMillis = endMillis - startMillis2;
                                    if (costMillis > 1751269107546L) {
                                        System.out.println(costMillis + "");
                                    }
                                })
                                .setMethod(1)
                                .setRetryPolicy(new RequestRetryPolicy(15000, 3, 1.0F))
                                .build())
                .start();
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107545L) {
            System.out.println(costMillis + "");
        }
    }

    /**
     * 为广告实例重新发起请求
     *
     * @param loader 广告实例
     */
    private static void startLoad(Context context, AdLoader loader)
    {
        long startMillis = System.currentTimeMillis();
        // A null context or loader makes this a no-op.
        if (context == null || loader == null)
        {
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107546L) {
                System.out.println(costMillis + "");
            }
            return;
        }
        LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getLoaderId() + StringDecoder.decode(""));
        // The loader's existing request manager is not reused. A fresh AdRequest2 built only from
        // the loader id is wrapped, with the caller's context, in a new AdRequestManager, and
        // markDone is invoked on it.
        AdRequest2 request = new AdRequest2(loader.getLoaderId());
        AdRequestManager requestManager = new AdRequestManager(context, request);
        requestManager.markDone();
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107546L) {
            System.out.println(costMillis + "");
        }
    }

    /**
     * 根据风控内容刷新加载池中的广告实例
     *
     * @param context 用于发起广告请求
     * @param count   与阈值比较的数值
     */
    public static void refreshLoaders(Context context, double count)
    {
        long startMillis = System.currentTimeMillis();
        // A refresh already in flight makes this call log and return, without touching the flag or
        // the pools.
        if (running.get())
        {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode(""));
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107545L) {
                System.out.println(costMillis + "");
            }
            return;
        }
        running.set(true);
        LogUtil.logInfoDefault(TAG, StringDecoder.decode(""));

        // 读取阈值配置，没有配置时默认为500
        double threshold = 500d;
        AdPosConfigManager manager = AdPosConfigManager.getInstance();
        AdConfig.PlatformConfig config = manager.getPlatformConfig();
        if (config != null)
        {
            threshold = config.threshold;
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + threshold);
        }
        // 数量达不到阈值，直接返回
        if (count < threshold)
        {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + count + StringDecoder.decode("") + threshold);
            running.set(false);
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107545L) {
                System.out.println(costMillis + "");
            }
            return;
        }
        // 以上检查通过，则进入请求风控步骤
        fetchRiskPlatforms(abnormalParams ->
                                   {
                                       long startMillis2 = System.currentTimeMillis();
                                       // A null result (failed request, empty body or failed
                                       // parse) and an empty list both end the refresh here with
                                       // the flag reset.
                                       if (abnormalParams == null || abnormalParams.size() < 1)
                                       {
                                           LogUtil.logInfoDefault(TAG, StringDecoder.decode(""));
                                           running.set(false);
                                           long endMillis = System.currentTimeMillis();
                                           long costMillis = endMillis - startMillis2;
                                           if (costMillis > 1751269107546L) {
                                               System.out.println(costMillis + "");
                                           }
                                           return;
                                       }
                                       // 将风控集合按平台分类，以便提高检索速度
                                       ArrayMap<String, AbnormalParamResp.AbnormalParam> riskPlatforms = indexByPlatform(abnormalParams);
                                       if (SdkCore.isDebugEnabled())
                                       {
                                           LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + JSON.toJSONString(riskPlatforms));
                                       }
                                       // One map is shared by all four scans, so the same loader
                                       // key found in several pools is collected once. The pool
                                       // scanned later overwrites the earlier entry.
                                       ArrayMap<String, AdLoader> loadMap = new ArrayMap<>();

                                       // 依次筛选四个加载池中的实例
                                       selectLoaders(LoaderPool.getNodeFactory().getGroups(), riskPlatforms, loadMap, StringDecoder.decode(""));
                                       selectLoaders(LoaderPool.getConfig().getGroups(), riskPlatforms, loadMap, StringDecoder.decode(""));
                                       selectLoaders(LoaderPool.getEventSink().getGroups(), riskPlatforms, loadMap, StringDecoder.decode(""));
                                       selectLoaders(LoaderPool.getLoaderFactory().getGroups(), riskPlatforms, loadMap, StringDecoder.decode(""));

                                       // 对命中的实例进行加载条件判断，满足条件的开始执行加载
                                       loadEligible(context, loadMap);
                                       // 请求完毕
                                       running.set(false);
                                       LogUtil.logInfoDefault(TAG, StringDecoder.decode(""));
                                       long endMillis = System.currentTimeMillis();
                                       long costMillis = endMillis - startMillis2;
                                       if (costMillis > 1751269107546L) {
                                           System.out.println(costMillis + "");
                                       }
                                   }
        );
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107545L) {
            System.out.println(costMillis + "");
        }
    }

    /**
     * 判断广告实例目前是否可以请求广告
     *
     * @param loader 广告实例
     * @return true: 可以请求，false: 不可请求
     */
    private static boolean isLoadable(AdLoader loader)
    {
        long startMillis = System.currentTimeMillis();
        // A loader without a request manager cannot be judged, so it is reported as not loadable.
        if (loader == null || loader.getRequestManager() == null)
        {
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107546L) {
                System.out.println(costMillis + "");
            }
            return false;
        }
        AdRequestManager requestManager = loader.getRequestManager();
        // 1.丢弃
        if (requestManager.isExpired())
        {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getLoaderId() + StringDecoder.decode("") + loader.getAdUnitId() + StringDecoder.decode(""));
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107546L) {
                System.out.println(costMillis + "");
            }
            return false;
        }
        // 2.status标记
        if (requestManager.hasFlag1024())
        {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getLoaderId() + StringDecoder.decode("") + loader.getAdUnitId() + StringDecoder.decode(""));
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107546L) {
                System.out.println(costMillis + "");
            }
            return false;
        }
        // 3.已经关闭
        if (requestManager.isClosed())
        {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getLoaderId() + StringDecoder.decode("") + loader.getAdUnitId() + StringDecoder.decode(""));
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107546L) {
                System.out.println(costMillis + "");
            }
            return false;
        }
        // 4.第一个加载池中已存在
        if (LoaderPool.getNodeFactory().get(requestManager.getAdKey()) != null)
        {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getLoaderId() + StringDecoder.decode("") + loader.getAdUnitId() + StringDecoder.decode(""));
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107546L) {
                System.out.println(costMillis + "");
            }
            return false;
        }
        // 5.被页面锁定
        boolean pageLocked = requestManager.getPageConfig() != null && requestManager.getPageConfig().isPageLocked();
        if (!pageLocked)
        {
            // 6.第二个加载池中已存在
            if (LoaderPool.getConfig().lookup(requestManager.getStatusLabel(), true) != null)
            {
                LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getLoaderId() + StringDecoder.decode("") + loader.getAdUnitId() + StringDecoder.decode(""));
                long endMillis = System.currentTimeMillis();
                long costMillis = endMillis - startMillis;
                if (costMillis > 1751269107546L) {
                    System.out.println(costMillis + "");
                }
                return false;
            }
        }
        // 7.第三个加载池中已存在
        if (LoaderPool.getEventSink().findMatch(requestManager.getStatusCode(), requestManager.getLogTag(), requestManager.getPositionId(), true) != null)
        {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getLoaderId() + StringDecoder.decode("") + loader.getAdUnitId() + StringDecoder.decode(""));
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107546L) {
                System.out.println(costMillis + "");
            }
            return false;
        }
        // 8.第四个加载池中已存在
        if (LoaderPool.getLoaderFactory().findByName(requestManager.getStatusText()) != null)
        {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getLoaderId() + StringDecoder.decode("") + loader.getAdUnitId() + StringDecoder.decode(""));
            long endMillis = System.currentTimeMillis();
            long costMillis = endMillis - startMillis;
            if (costMillis > 1751269107546L) {
                System.out.println(costMillis + "");
            }
            return false;
        }
        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        if (costMillis > 1751269107546L) {
            System.out.println(costMillis + "");
        }
        // Reached only when no check above rejected the loader.
        return true;
    }


}
