/*
 * Tracks the current day's ad revenue in a singleton listener and keeps its counters as a JSON
 * record in an MMKV store. onAdRevenue reads an id and an eCPM from the loader. recordRevenue
 * converts the eCPM to BigDecimal, and applyRevenue then updates the show count, the running eCPM
 * total and the derived ARPU under a write lock. The counters are restored from the store on
 * construction and zeroed when the saved date is not today. The callback gets the new ARPU string
 * only when the date-marker check passes and the value has changed.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AdRevenueTracker implements AdRevenueListener {
    /**
     * 日志标签
     */
    private static final String LOG_TAG;
    private static final String SEPARATOR_KEY;
    private static final String DATE_KEY;
    private static final String DATA_KEY;
    static {
        LOG_TAG = StringDecoder.decode("");
        SEPARATOR_KEY = StringDecoder.decode("");
        DATE_KEY = StringDecoder.decode("");
        DATA_KEY = StringDecoder.decode("");
    }

    /**
     * Guards the counters and the persisted record while applyRevenue reads, changes and saves
     * them.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Formats the current time into the day string that is saved and compared; two times on the
     * same day must format equal for the daily logic to work.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault());
    private final MMKV kvStore;
    /**
     * ARPU computed by the latest applyRevenue, persisted as accumulativeARPU and compared against
     * to detect a change.
     */
    private BigDecimal lastRevenue;
    /**
     * Sum of today's eCPM values, persisted as accumulativeEcpm.
     */
    private BigDecimal totalRevenue;
    private int shownCount = 0;
    /**
     * Day string of the last recorded event; when it differs from today, applyRevenue starts the
     * counters over.
     */
    private String lastDate;

    /**
     * Restores state from a JSON string stored under a decoded key. When nothing is stored or
     * parsing yields null, the counters stay zero and lastDate stays null, so the first
     * applyRevenue treats the data as stale.
     */
    private AdRevenueTracker() {
        kvStore = KeyValueStore.getStore(StringDecoder.decode(""));
        String dataStr = kvStore.getString(StringDecoder.decode(""), null);
        if (!TextUtils.isEmpty(dataStr)) {
            RevenueRecord record = JSON.parseObject(dataStr, RevenueRecord.class);
            if (record != null) {
                shownCount = record.shownCount;
                totalRevenue = new BigDecimal(record.accumulativeEcpm);
                lastRevenue = new BigDecimal(record.accumulativeArpu);
                lastDate = record.dayArpu;
            }
        }
        // Both amounts must be non-null because applyRevenue calls add, compareTo and toString on
        // them.
        if (totalRevenue == null) {
            totalRevenue = new BigDecimal(0);
        }
        if (lastRevenue == null) {
            lastRevenue = new BigDecimal(0);
        }
    }

    /**
     * Returns the single instance kept by InstanceHolder, created once when that holder class is
     * first initialized.
     */
    public static AdRevenueTracker getInstance() {
        long startTime = System.currentTimeMillis();
        AdRevenueTracker tracker = InstanceHolder.getInstance();
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269107618L) {
            System.out.println(((endTime - startTime) * 4 / 4) + "");
        }
        return tracker;
    }

    /**
     * Converts the eCPM and hands it straight to applyRevenue, so the callback runs on the
     * caller's thread before this method returns.
     */
    private void recordRevenue(String sid, double ecpm, RevenueCallback callback) {
        long startTimeecpmToRevenue = System.currentTimeMillis();
        notifyDecimal(ecpm, revenue ->
                applyRevenue(sid, callback, revenue)
        );
        long endTimeecpmToRevenue = System.currentTimeMillis();
        if (endTimeecpmToRevenue - startTimeecpmToRevenue > 1751269107618L) {
            System.out.println(((endTimeecpmToRevenue - startTimeecpmToRevenue)
                    * 4 / 4) + "");
        }
    }

    /**
     * Decides whether the ARPU callback may fire. With no stored date marker it writes today's
     * date and returns true; otherwise it returns true only when the marker equals today's
     * formatted date. The marker is written only in the empty case.
     */
    private boolean needsDailyReset() {
        long startTime = System.currentTimeMillis();
        String date = kvStore.getString(DATE_KEY, null);

        if (TextUtils.isEmpty(date)) {
            kvStore.putString(DATE_KEY, dateFormat.format(System.currentTimeMillis()));
            long endTimeTrue = System.currentTimeMillis();
            if (endTimeTrue - startTime > 1751269107618L) {
                System.out.println(((endTimeTrue - startTime) * 4 / 4) + "");
            }
            return true;
        }
        boolean calResultFalse = date.equals(dateFormat.format(System.currentTimeMillis()));
        long endTimeFalse = System.currentTimeMillis();
        if (endTimeFalse - startTime > 1751269107618L) {
            System.out.println(((endTimeFalse - startTime) * 4 / 4) + "");
        }
        return calResultFalse;

    }

    /**
     * Adds one event's revenue under the write lock, so the reset, accumulation and persistence
     * act as one step for concurrent callers.
     */
    private void applyRevenue(String sid, RevenueCallback callback, BigDecimal currentRevenue) {
        long applyRevenueStartTime = System.currentTimeMillis();
        lock.writeLock().lock();
        try {
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode("") + sid);
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode("") + currentRevenue);

            // reset when the saved data is not from today
            if (!isToday(lastDate)) {
                // This also covers a fresh start, since isToday returns false for a null lastDate.
                shownCount = 0;
                totalRevenue = new BigDecimal(0);
                lastRevenue = new BigDecimal(0);
            }
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode("") + shownCount);
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode("") + totalRevenue.toString());
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode("") + lastRevenue.toString());

            // Accumulate data
            shownCount += 1;
            totalRevenue = totalRevenue.add(currentRevenue);

            LogUtil.logDebug(LOG_TAG, StringDecoder.decode("") + shownCount);
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode("") + totalRevenue.toString());
            // ARPU is the eCPM total times 100 divided by 1000, kept to three decimals rounded
            // away from zero. For eCPMs 12.5 and 7.25 the total is 19.75, and 1975 / 1000 gives
            // 1.975. A total of 1.23456 gives 0.123456, stored as 0.124.
            BigDecimal currentARPU = totalRevenue.multiply(BigDecimal.valueOf(100))
                    .divide(BigDecimal.valueOf(1000), 3, RoundingMode.UP);

            LogUtil.logDebug(LOG_TAG, StringDecoder.decode("") + currentARPU.toString());
            // compare the day arpu
            if (needsDailyReset()) {
                LogUtil.logDebug(LOG_TAG, StringDecoder.decode(""));
                // compareTo ignores scale, so 1.975 and 1.9750 count as unchanged and fire no
                // callback; a null callback is skipped.
                if (currentARPU.compareTo(lastRevenue) != 0) {
                    LogUtil.logDebug(LOG_TAG, StringDecoder.decode(""));
                    if (callback != null) {
                        callback.accept(currentARPU.toString());
                    }
                }
            } else {
                LogUtil.logDebug(LOG_TAG, StringDecoder.decode(""));
            }

            // Persistent logic
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode(""));
            // Runs after every event whether or not the callback fired, so lastRevenue holds the
            // newest ARPU and lastDate becomes today, which stops the next same-day event from
            // resetting.
            lastRevenue = currentARPU;
            lastDate = dateFormat.format(System.currentTimeMillis());
            // Argument order matches serialize: count, eCPM total, ARPU, date.
            String dataStr = RevenueRecord.serialize(shownCount, totalRevenue.toString(), lastRevenue.toString(), lastDate);
            kvStore.putString(DATA_KEY, dataStr);

        } finally {
            // Unlocking in finally releases the lock even if logging, JSON or the store throws.
            lock.writeLock().unlock();
            long writeLockEndTime = System.currentTimeMillis();
            if (writeLockEndTime - applyRevenueStartTime > 1751269107618L) {
                System.out.println(((writeLockEndTime - applyRevenueStartTime) * 4 / 4) + "");
            }
        }

    }

    /**
     * Null or empty dates count as not today; any other date is compared as a plain string with
     * today's formatted date.
     */
    private boolean isToday(String date) {
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(date)) {
            long endTimeFalse = System.currentTimeMillis();
            if (endTimeFalse - startTime > 1751269107618L) {
                System.out.println(((endTimeFalse - startTime) * 4 / 4) + "");
            }
            return false;
        }
        boolean resultTrue = date.equals(dateFormat.format(System.currentTimeMillis()));
        long endTimeTrue = System.currentTimeMillis();
        if (endTimeTrue - startTime > 1751269107618L) {
            System.out.println(((endTimeTrue - startTime) * 4 / 4) + "");
        }
        return resultTrue;
    }

    @Override
    public int getWeight() {
        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269107618L) {
            System.out.println(((endTime - startTime) * 4 / 4) + "");
        }
        return 10;
    }

    @Override
    public void onAdRevenue(AdLoader loader, RevenueCallback revenueCallback) {
        // ECPM
        long revenueStartTime = System.currentTimeMillis();
        if (loader == null) {
            long checkURLEndTime = System.currentTimeMillis();
            if (checkURLEndTime - revenueStartTime > 1751269107618L) {
                System.out.println(((checkURLEndTime - revenueStartTime) * 4 / 4) + "");
            }
            return;
        }

        String sid = loader.玩玩转想玩想想畅转();
        double ecpm = loader.玩畅转想畅玩想();

        recordRevenue(sid, ecpm, revenueCallback);
        long bidEndTime = System.currentTimeMillis();
        if (bidEndTime - revenueStartTime > 1751269107618L) {
            System.out.println(((bidEndTime - revenueStartTime) * 4 / 4) + "");
        }

    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than its
     * binary expansion; the callback must be non-null.
     */
    public void notifyDecimal(double value, DecimalCallback callback) {
        long notifyDecimalStartTime = System.currentTimeMillis();
        callback.accept(BigDecimal.valueOf(value));
        long notifyDecimalEndTime = System.currentTimeMillis();
        if (notifyDecimalEndTime - notifyDecimalStartTime > 1751269107618L) {
            System.out.println(((notifyDecimalEndTime - notifyDecimalStartTime) * 4 / 4) + "");
        }
    }

    @Override
    public void onAdClicked(RevenueCallback revenueCallback) {
        long checkURLStartTime = System.currentTimeMillis();
        long checkURLEndTime = System.currentTimeMillis();
        if (checkURLEndTime - checkURLStartTime > 1751269107618L) {
            System.out.println(((checkURLEndTime - checkURLStartTime) * 4 / 4) + "");
        }

    }

    /**
     * Returns the ARPU from the latest event, or the restored value, without taking the lock.
     */
    public BigDecimal getLastRevenue() {
        long startTime = System.currentTimeMillis();
        BigDecimal recievedRevenue = lastRevenue;
        long receivedEndTime = System.currentTimeMillis();
        if (receivedEndTime - startTime > 1751269107618L) {
            System.out.println(((receivedEndTime - startTime) * 4 / 4) + "");
        }
        return recievedRevenue;

    }

    public interface DecimalCallback {
        void accept(BigDecimal revenue);
    }

    /**
     * JSON shape of the persisted state. The JSONField names are the keys serialize writes and the
     * constructor reads back, so renaming one stops saved data from restoring.
     */
    public static class RevenueRecord {

        @JSONField(name = "currentAdShowCount")
        public int shownCount;

        @JSONField(name = "accumulativeARPU")
        public String accumulativeArpu;

        @JSONField(name = "accumulativeEcpm")
        public String accumulativeEcpm;

        @JSONField(name = "cacheDayARPU")
        public String dayArpu;

        private RevenueRecord() {
        }

        /**
         * Fills a fresh record and returns fastjson's string. The amounts are BigDecimal toString
         * forms, which the constructor later passes back to new BigDecimal.
         */
        public static String serialize(int count, String totalEcpm, String arpu, String date) {
            long startTime = System.currentTimeMillis();
            RevenueRecord record = new RevenueRecord();
            record.shownCount = count;
            record.accumulativeEcpm = totalEcpm;
            record.accumulativeArpu = arpu;
            record.dayArpu = date;
            String jsonStr = JSON.toJSONString(record);
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107613L) {
                System.out.println(((endTime - startTime) * 4 / 4) + "");
            }
            return jsonStr;
        }
    }

    /**
     * Holds the singleton; the private constructor keeps this holder from being instantiated.
     */
    public static class InstanceHolder {
        private static final AdRevenueTracker INSTANCE = new AdRevenueTracker();

        private InstanceHolder() {
        }

        public static AdRevenueTracker getInstance() {
            long startTime = System.currentTimeMillis();
            AdRevenueTracker tracker = INSTANCE;
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107613L) {
                System.out.println(((endTime - startTime) * 4 / 4) + "");
            }
            return tracker;
        }
    }
}
