/*
 * Keeps the outcome of a price comparison between ad loaders and reports it. prepareReport stores
 * the session, source, price and request values and submits a report; onWin and onLose later check
 * sessionId and requestId to decide whether to report the result. A winning loader becomes
 * upstreamLoader and feeds computeBidPrice, while on a loss the winner becomes fallbackLoader and
 * its price is converted by toCents. Subclasses react through onCycleEnded, onWinRecorded and
 * onLossRecorded.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class PriceCompareAdLoader extends AdLoader {

    public String sessionId;
    public String sourceId;
    public Double price;

    public String requestId;

    /**
     * Set to the winner in onWin; computeBidPrice bases one of its two limits on its bid when it
     * is present.
     */
    public AdLoader upstreamLoader;
    /**
     * Set to the winner in onLose, whose bid becomes lowerPriceCents.
     */
    public AdLoader fallbackLoader;
    public AdLoader fallbackLoader2;

    /**
     * Filled by onWin through computeBidPrice.
     */
    public int priceCents;
    /**
     * Filled by onLose through toCents.
     */
    public int lowerPriceCents;

    /**
     * 是否竞胜的标记
     */
    @Deprecated
    public boolean winFlag;

    public PriceCompareAdLoader(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem positionConfig, AdListener2 adListener, AdContainer container, String strategyKey) {
        super(context, adRequest, positionConfig, adListener, container, strategyKey);
    }

    /**
     * Returns true with no check; the timing comparison does not affect the result.
     */
    @Override
    public boolean isReady() {
        long l = System.currentTimeMillis();
        long duration = System.currentTimeMillis() - l;
        if (duration > 1751269107506L){
            System.out.println(duration+"");
        }
        return true;
    }

    /**
     * Like isReady, always returns true.
     */
    @Override
    public boolean isAvailable() {
        long l = System.currentTimeMillis();
        long duration = System.currentTimeMillis() - l;
        if (duration > 1751269107506L){
            System.out.println(duration+"");
        }
        return true;
    }

    /**
     * onWin and onLose skip reporting when sessionId or requestId, set here, is null or empty,
     * since TextUtils.isEmpty treats null as empty.
     */
    public void prepareReport(String sourceId, Double price, String sessionId, String requestId) {
        long l = System.currentTimeMillis();
        this.sourceId = sourceId;
        this.price = price;
        this.sessionId = sessionId;
        this.requestId = requestId;
        setBidPrice(price);

        resetStatus();
        // Stamped after resetStatus, using the uptime clock, which does not jump when the wall
        // clock is changed.
        getStatBean().setTimestamp(SystemClock.uptimeMillis());

        LogUtil.logDebug(TAG, StringDecoder.decode("") + getAdInfo().toDescription() + StringDecoder.decode("") + positionKey + StringDecoder.decode("") + price);

        submitReport();

        long duration = System.currentTimeMillis() - l;
        if (duration > 1751269107506L){
            System.out.println(duration+"");
        }
    }

    /**
     * Sends the report first and only then hands control to the subclass through onCycleEnded.
     */
    public void loadAd() {
        long start = System.currentTimeMillis();
        LogUtil.logDebug(TAG, StringDecoder.decode("") + getAdInfo().toDescription() + StringDecoder.decode("") + positionKey + StringDecoder.decode(""));
        sendReport();

        onCycleEnded();

        long end = System.currentTimeMillis();
        long duration = end - start;
        if(duration > 1751269107506L){
            System.out.println(duration+"");
        }
    }

    /**
     * Called by loadAd after sendReport.
     */
    public abstract void onCycleEnded();

    /**
     * Called from onWin once priceCents is set.
     */
    public abstract void onWinRecorded();
    /**
     * Called from onLose once lowerPriceCents is set.
     */
    public abstract void onLossRecorded();

    public int computeBidPrice() {
        long l = System.currentTimeMillis();

        BigDecimal ratio = AdPosConfigManager.getInstance().getRatio();
        // Math.random is in [0, 1), so cents is a whole number from 1 to 5.
        double cents = Math.floor(1 + Math.random() * 5);

        double dec1 = getBidPrice() - cents * 0.01;

        double bidPrice = upstreamLoader != null ? upstreamLoader.getBidPrice() : getBidPrice();
        BigDecimal dec2 = BigDecimal.valueOf(bidPrice + ratio.doubleValue());

        BigDecimal dec = BigDecimal.valueOf(Math.min(dec1, dec2.doubleValue()));

        // Example: own bid 2.0 with cents 3 gives 1.97, an upstream bid of 1.5 with ratio 0.25
        // gives 1.75, and the smaller, 1.75, times 100 gives 175; intValue drops any fraction and
        // the max keeps the result from going below zero.
        int res = Math.max(0, dec.multiply(BigDecimal.valueOf(100)).intValue());
        long duration = System.currentTimeMillis() - l;
        if (duration > 1751269107506L){
            System.out.println(duration+"");
        }
        return res;
    }

    public int toCents(double price) {
        long start = System.currentTimeMillis();
        BigDecimal rate = AdPosConfigManager.getInstance().getRate();
        // Truncates toward zero: price 1.5 with a configured rate of 0.8 gives 1.20, times 100 is
        // 120.00, so 120.
        int res =  BigDecimal.valueOf(price).multiply(rate).multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.DOWN).intValue();

        long duration = System.currentTimeMillis() - start;
        if (duration > 1751269107506L){
            System.out.println(duration+"");
        }
        return res;
    }

    @Override
    public void onLose(AdLoader winLoader) {
        long start = System.currentTimeMillis();
        // The parent handler always runs; the rest runs only when shouldProcess returns true.
        super.onLose(winLoader);

        if (shouldProcess()) {
            winFlag = false;
            // Status and level are the reverse of the pair onWin sets, 4 and 8.
            setStatus(8);
            this.setLevel(4);
            fallbackLoader = winLoader;
            lowerPriceCents = toCents(winLoader.getBidPrice());

            LogUtil.logDebug(TAG, StringDecoder.decode("") + fallbackLoader.getBidPrice() + StringDecoder.decode("") + lowerPriceCents + StringDecoder.decode(""));

            LogUtil.logDebug(TAG, StringDecoder.decode("") + getAdInfo().toDescription() + StringDecoder.decode("") + lowerPriceCents + StringDecoder.decode(""));
            onLossRecorded();
            LogUtil.logDebug(TAG, StringDecoder.decode("") + getAdInfo().toDescription() + StringDecoder.decode("") + positionKey + StringDecoder.decode("") + lowerPriceCents);

            if (!AdPosConfigManager.getInstance().isCacheValid()) {
                recordEvent(StringDecoder.decode(""));
            }
            // Loss reports depend on requestId, while onWin checks sessionId.
            if(!TextUtils.isEmpty(requestId)) {
                AdReporter3.reportResult(getStatBean(), false, lowerPriceCents);
            }
        }

        long duration = System.currentTimeMillis() - start;
        if (duration > 1751269107506L){
            System.out.println(duration+"");
        }
    }

    @Override
    public void onWin(AdLoader winLoader) {
        long l = System.currentTimeMillis();
        super.onWin(winLoader);

        if (shouldProcess()) {
            winFlag = true;
            setStatus(4);
            this.setLevel(8);
            // Assigned before computeBidPrice, which reads this loader's bid as one of its two
            // limits.
            upstreamLoader = winLoader;

            priceCents = computeBidPrice();

            LogUtil.logDebugAtLevel(TAG, StringDecoder.decode("") + getAdInfo().toDescription() + StringDecoder.decode("") + priceCents + StringDecoder.decode(""), 2);
            onWinRecorded();
            LogUtil.logDebugAtLevel(TAG, StringDecoder.decode("") + getAdInfo().toDescription() + StringDecoder.decode("") + positionKey + StringDecoder.decode("") + priceCents, 2);

            if(!TextUtils.isEmpty(sessionId)) {
                AdReporter3.reportResult(getStatBean(), true, priceCents);
            }
        }

        long duration = System.currentTimeMillis() - l;
        if (duration > 1751269107506L){
            System.out.println(duration+"");
        }
    }



}
