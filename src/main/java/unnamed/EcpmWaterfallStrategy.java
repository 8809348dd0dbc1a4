/*
 * Builds an eCPM-priced ad waterfall. createItemsFromConfig turns each configured ad slot into an
 * AdItem by looking up its platform's price segment in the shared AdWaterfall's resultsByKey map,
 * then finding the point in that segment whose range holds the slot's eCPM. Slots with no segment,
 * no matching point, or a price under the segment floor are skipped and logged. The other
 * overrides delegate to AdWaterfallLoader, with two additions: bindLoader passes the item's
 * segment to its loader, and logLoadEnd reports the item count to the request statistics. Every
 * method except the constructor times itself with the same pattern.
 */
package unnamed;

import androidx.annotation.MainThread;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EcpmWaterfallStrategy extends AdWaterfallLoader {

    /**
     * Shared waterfall whose resultsByKey map is the only source of segments read by findPlatform.
     */
    public AdWaterfall manager;

    public EcpmWaterfallStrategy(AdWaterfall manager, PositionConfigBean gapad,
                                 AdContext2 adContext, boolean isPreload) {
        // The manager goes to the base class as well; this class keeps its own reference for
        // segment lookups.
        super(manager, gapad, adContext, isPreload);
        this.manager = manager;
    }

    @Override
    public List filterLoadableAds(List list) {
        long T_Start = System.currentTimeMillis();
        // Filtering is left entirely to the base class; only the timing wraps it.
        List<AdItem> result = super.filterLoadableAds(list);
        long T_End = System.currentTimeMillis();
        long timex = (T_End - T_Start);
        // Elapsed milliseconds are printed only when they exceed this fixed limit; each method
        // below repeats the same check.
        if (timex > 1751269107534L) {
            System.out.println(timex + "");
        }
        return result;
    }

    @Override
    public void setPositionConfig(PositionConfigBean config) {
        long T_Start = System.currentTimeMillis();
        super.setPositionConfig(config);
        long T_End = System.currentTimeMillis();
        long timex = (T_End - T_Start);
        if (timex > 1751269107534L) {
            System.out.println(timex + "");
        }
    }

    @Override
    public void setLogInfo(String logTag, String logPrefix) {
        long T_Start = System.currentTimeMillis();
        super.setLogInfo(logTag, logPrefix);
        long T_End = System.currentTimeMillis();
        long timex = (T_End - T_Start);
        if (timex > 1751269107534L) {
            System.out.println(timex + "");
        }
    }

    @Override
    public void bindLoader(AdItem wrapper, AdLoader loader) {
        long T_Start = System.currentTimeMillis();
        // The base binding runs first, and then the loader gets the segment chosen for this item
        // in createItemsFromConfig, with null as the second argument.
        super.bindLoader(wrapper, loader);
        loader.applyPriceSegment(wrapper.segment, null);
        long T_End = System.currentTimeMillis();
        long timex = (T_End - T_Start);
        if (timex > 1751269107534L) {
            System.out.println(timex + "");
        }
    }

    @Override
    public void loadAds(@MainThread ResultCallback2 callback) {
        long T_Start = System.currentTimeMillis();
        // Loading is fully delegated, so the callback is invoked however the base class invokes
        // it.
        super.loadAds(callback);
        long T_End = System.currentTimeMillis();
        long timex = (T_End - T_Start);
        if (timex > 1751269107534L) {
            System.out.println(timex + "");
        }
    }

    @Override
    public List sortAds(List list, Comparator comparator) {
        long T_Start = System.currentTimeMillis();
        List<AdItem> chk = super.sortAds(list, comparator);
        long T_End = System.currentTimeMillis();
        long timex = (T_End - T_Start);
        if (timex > 1751269107534L) {
            System.out.println(timex + "");
        }
        return chk;
    }

    @Override
    public List<AdItem> createItemsFromConfig() {
        long T_Start = System.currentTimeMillis();
        List<AdItem> resultList = new ArrayList<>();
        // positionConfig is inherited state. A null or empty list yields an empty result, with no
        // items and no warnings.
        ArrayList<PositionConfigBean.PositionConfigItem> gapits = positionConfig.getAdConfig();
        if (gapits != null && gapits.size() > 0) {
            for (PositionConfigBean.PositionConfigItem itcfg : gapits) {
                double ecpm = itcfg.getEcpmPrice();
                PlaybackSegments.Segment strategy = findPlatform(itcfg.getAdPlatform());
                // With no segment there is nothing to search, so matchStrategy stays null and the
                // else branch logs it.
                AdStrategy.Point2 matchStrategy = strategy != null ? PlaybackSegments.findInRange(ecpm, strategy) : null;
                if (matchStrategy != null) {
                    double L = strategy.minValue;
                    // The floor applies only after a point has matched. With minValue 5.0 and an
                    // eCPM of 3.2 the slot is dropped. A minValue of 0 or less turns the floor
                    // check off.
                    if (L > 0 && ecpm < L) {
                        // 低于平台最低价的配置不加入列表
                        LogUtil.logWarnDefault(this.logTag, logPrefix + StringDecoder.decode("") + itcfg.getAdId() + StringDecoder.decode("") + strategy.offset + StringDecoder.decode("") + ecpm + StringDecoder.decode("") + L + StringDecoder.decode(""));
                        continue;
                    }
                    // Each kept item carries its config, its segment and the matched point;
                    // bindLoader later reads the segment.
                    AdItem wrapper = new AdItem();
                    wrapper.segment = strategy;
                    wrapper.configItem = itcfg;
                    wrapper.point = matchStrategy;
                    resultList.add(wrapper);
                    // The info log is built only when logging is enabled, which avoids string
                    // building per slot.
                    if (LogUtil.isLoggingEnabled()) {
                        LogUtil.logInfoDefault(this.logTag, logPrefix + StringDecoder.decode("") + itcfg.getAdId() + StringDecoder.decode("") + itcfg.getAdPlatform() + StringDecoder.decode("") + ecpm + StringDecoder.decode("") + strategy.offset + StringDecoder.decode("") + matchStrategy.getX() + StringDecoder.decode("") + matchStrategy.getY() + StringDecoder.decode(""));
                    }
                } else {
                    // Both failure cases skip the slot. They differ only in their warning: no
                    // segment for the platform, or a segment with no point covering this eCPM.
                    if (strategy == null) {
                        if (LogUtil.isLoggingEnabled()) {
                            LogUtil.logWarnDefault(this.logTag, logPrefix + StringDecoder.decode("") + itcfg.getAdId() + StringDecoder.decode("") + itcfg.getAdPlatform() + StringDecoder.decode("") + ecpm + StringDecoder.decode("") + itcfg.getAdPlatform() + StringDecoder.decode(""));
                        }
                    } else {
                        if (LogUtil.isLoggingEnabled()) {
                            LogUtil.logWarnDefault(this.logTag, logPrefix + StringDecoder.decode("") + itcfg.getAdId() + StringDecoder.decode("") + itcfg.getAdPlatform() + StringDecoder.decode("") + ecpm + StringDecoder.decode("") + strategy.offset + StringDecoder.decode(""));
                        }
                    }
                }
            }
        }
        long T_End = System.currentTimeMillis();
        long timex = (T_End - T_Start);
        if (timex > 1751269107534L) {
            System.out.println(timex + "");
        }
        return resultList;
    }

    // 未配置的平台回退到默认键
    public PlaybackSegments.Segment findPlatform(String platform) {
        long T_Start = System.currentTimeMillis();

        // A platform that is not a key is swapped for a decoded fallback key. If that key is
        // missing too, the lookup gives no segment, which createItemsFromConfig handles as a null
        // segment.
        String contains = !this.manager.resultsByKey.containsKey(platform) ? StringDecoder.decode("") : platform;
        PlaybackSegments.Segment segment = this.manager.resultsByKey.get(contains);

        long T_End = System.currentTimeMillis();
        long timex = (T_End - T_Start);
        if (timex > 1751269107534L) {
            System.out.println(timex + "");
        }
        return segment;
    }

    @Override
    public void logLoadEnd(List<AdItem> references) {
        long T_Start = System.currentTimeMillis();

        super.logLoadEnd(references);
        // The count is recorded against the current requestId after the base logging. An empty
        // list records 0.
        this.adRequestContext.getStatistics().applyToAd(this.adRequestContext.requestId, references.size());

        long T_End = System.currentTimeMillis();
        long timex = (T_End - T_Start);
        if (timex > 1751269107534L) {
            System.out.println(timex + "");
        }
    }

    @Override
    public List assignRanks(List sortedList) {
        long T_Start = System.currentTimeMillis();

        // Ranks are assigned by the base class, and the list is returned as is.
        List<AdItem> chk = super.assignRanks(sortedList);

        long T_End = System.currentTimeMillis();
        long timex = (T_End - T_Start);
        if (timex > 1751269107534L) {
            System.out.println(timex + "");
        }

        return chk;
    }
}
