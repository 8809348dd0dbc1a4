/*
 * Keeps one bid record per ad position, saves the records as JSON in MMKV, and turns a stored
 * record into request parameters. The single instance comes from SingletonHolder. Its constructor
 * loads the saved map synchronously, so the first getInstance call pays for the MMKV read and the
 * JSON parse. record and markShown change the shared records map and then call saveAsync, which
 * queues persist on BackgroundExecutor to rewrite the whole map. getBidParams reads the map and
 * drops an entry once it is more than a day old.
 */
package unnamed;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tencent.mmkv.MMKV;
import com.yao.guang.pack.bean.BidRecordBean;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class BidRecordCache {
    private static final String TAG = StringDecoder.decode("");
    private static final String RESERVED_KEY = StringDecoder.decode("");

    private static final String RECORDS_KEY = StringDecoder.decode("");
    /**
     * Keyed by ad position, with at most one record per position. This map is both the live state
     * and what persist writes out. As a ConcurrentSkipListMap it lets threads read and write
     * entries while a snapshot is serialized.
     */
    private final Map<Integer, BidRecordBean> records = new ConcurrentSkipListMap();

    /**
     * Opened once per cache instance; load and persist both use it under RECORDS_KEY.
     */
    private final MMKV mmkv = KeyValueStore.getMmkv(StringDecoder.decode(""));

    private BidRecordCache() {
        LogLevelChecker.checkLevel(StringDecoder.decode(""), 2);
        // Loading in the constructor means saved records are present before any record, markShown
        // or getBidParams call on the instance.
        load();
    }

    private boolean hasCacheEntry() {
        long startTime = System.currentTimeMillis();
        // True when AppCache returns a non-null value for the decoded key; the value itself is not
        // inspected.
        boolean present = AppCache.get(StringDecoder.decode("")) != null;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107632L) {
            System.out.println(elapsed + "");
        }
        return present;
    }

    // Records older than one day count as expired.
    private boolean isExpired(BidRecordBean bidRecordBean) {
        long startTime = System.currentTimeMillis();
        // The comparison is strict: a record requested exactly 86,400,000 ms ago is still valid,
        // and one requested 86,400,001 ms ago is expired. A requestTime in the future gives a
        // negative age and never expires.
        boolean expired = System.currentTimeMillis() - bidRecordBean.requestTime > 86400000;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107632L) {
            System.out.println(elapsed + "");
        }
        return expired;
    }

    private void saveAsync() {
        long startTime = System.currentTimeMillis();
        // persist runs on BackgroundExecutor, so callers do not block on JSON encoding and the
        // disk write. Each call queues a full rewrite of the map, not just the changed entry.
        BackgroundExecutor.execute(() -> {
            persist();
        });
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107632L) {
            System.out.println(elapsed + "");
        }
    }

    private void load() {
        long startTime = System.currentTimeMillis();
        // A missing key falls back to an empty string, which the isEmpty check below treats as no
        // saved data.
        String json = this.mmkv.decodeString(RECORDS_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            LogUtil.debug(TAG, StringDecoder.decode("") + json);
            Map map = JSON.parseObject(json, new TypeReference<Map<Integer, BidRecordBean>>() {
            });
            if (map != null && !map.isEmpty()) {
                // putAll merges into what is already in the map rather than replacing it; a null
                // or empty parse result leaves the map unchanged.
                this.records.putAll(map);
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107632L) {
            System.out.println(elapsed + "");
        }
    }

    public static BidRecordCache getInstance() {
        long startTime = System.currentTimeMillis();
        // Delegates to the holder, whose class initialisation creates the instance on first use;
        // the JVM runs that initialisation once, even with concurrent callers.
        BidRecordCache instance = SingletonHolder.getInstance();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107632L) {
            System.out.println(elapsed + "");
        }
        return instance;
    }

    private void persist() {
        long startTime = System.currentTimeMillis();
        // Serializes the whole current map, so the stored JSON is a snapshot of every position,
        // including entries unchanged since the last save.
        String json = JSON.toJSONString(this.records);
        LogUtil.debug(TAG, StringDecoder.decode("") + json);
        // Overwrites the previous JSON under RECORDS_KEY; load reads the same key back when the
        // next instance is built.
        this.mmkv.encode(RECORDS_KEY, json);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107632L) {
            System.out.println(elapsed + "");
        }
    }

    public ArrayMap<String, String> getBidParams(int position, boolean win) {
        ArrayMap<String, String> result;
        long startTime = System.currentTimeMillis();
        BidRecordBean bidRecordBean = this.records.get(Integer.valueOf(position));
        if (bidRecordBean != null) {
            // Expired entries are removed lazily here on read, and the removal is saved; the
            // caller gets null for them, as for an unknown position.
            if (isExpired(bidRecordBean)) {
                this.records.remove(Integer.valueOf(position));
                saveAsync();
                result = null;
            } else {
                ArrayMap<String, String> params = new ArrayMap<>();
                // Each recognised sourceType maps to one fixed parameter pair. Any other value,
                // including null, falls through to the final else.
                if (StringDecoder.decode("").equals(bidRecordBean.sourceType)) {
                    params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                } else if (StringDecoder.decode("").equals(bidRecordBean.sourceType)) {
                    params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                } else if (StringDecoder.decode("").equals(bidRecordBean.sourceType)) {
                    params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                } else if (StringDecoder.decode("").equals(bidRecordBean.sourceType)) {
                    params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                } else {
                    params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                // The price is ecpm times the configured rate times 100, truncated toward zero by
                // the int cast. For example, ecpm 12.345 and rate 0.8 give 9.876 * 100 = 987.6,
                // which is sent as "987".
                params.put(StringDecoder.decode(""), "" + ((int) ((bidRecordBean.ecpm * AdPosConfigManager.getInstance().getRate().doubleValue()) * 100.0d)));
                // The win flag comes from the caller, not from the stored record.
                params.put(StringDecoder.decode(""), win ? StringDecoder.decode("") : StringDecoder.decode(""));
                // Reflects markShown, or the shown value passed to record when this entry was
                // stored.
                params.put(StringDecoder.decode(""), bidRecordBean.isShowed ? StringDecoder.decode("") : StringDecoder.decode(""));
                result = params;
            }
        } else {
            result = null;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107632L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public void record(boolean isBidding, String sessionId, String sourceSessionId, String sourceId, String sourceName, int position, double ecpm, String extra, boolean shown, long requestTime) {
        long startTime = System.currentTimeMillis();
        LogUtil.log(TAG, StringDecoder.decode("") + sourceSessionId + StringDecoder.decode("") + ecpm + StringDecoder.decode("") + position + StringDecoder.decode("") + sourceId + StringDecoder.decode("") + sourceName + StringDecoder.decode("") + extra + StringDecoder.decode("") + isBidding + StringDecoder.decode("") + sessionId + StringDecoder.decode("") + shown + StringDecoder.decode("") + requestTime, 2);
        // Calls with a null sourceSessionId or sourceName are logged above but never stored.
        if (sourceSessionId != null && sourceName != null) {
            BidRecordBean bidRecordBean = this.records.get(Integer.valueOf(position));
            if (bidRecordBean != null && LogUtil.isDebug()) {
                LogUtil.debug(TAG, StringDecoder.decode("") + JSON.toJSONString(bidRecordBean));
            }
            // Keep the newer session or the higher ecpm for this position.
            if (bidRecordBean == null || isExpired(bidRecordBean) || !sessionId.equals(bidRecordBean.sessionId) || bidRecordBean.ecpm < ecpm) {
                // A different sessionId replaces the entry whatever its ecpm. Within the same
                // session an equal ecpm keeps the old entry: with 5.0 stored, a new 5.0 is ignored
                // and a new 6.0 replaces it. The new bean takes shown and requestTime from the
                // arguments, so an earlier markShown on the old entry does not carry over.
                this.records.put(Integer.valueOf(position), new BidRecordBean(sessionId, sourceSessionId, sourceId, sourceName, position, ecpm, extra, shown, requestTime));
                saveAsync();
            }
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107632L) {
                System.out.println(elapsed + "");
                return;
            }
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107632L) {
            System.out.println(elapsed + "");
        }
    }

    public void markShown(String sessionId, String sourceSessionId, int position) {
        long startTime = System.currentTimeMillis();
        LogUtil.debug(TAG, StringDecoder.decode("") + sourceSessionId + StringDecoder.decode("") + position + StringDecoder.decode("") + sessionId);
        BidRecordBean bidRecordBean = this.records.get(Integer.valueOf(position));
        // Matching is by sourceSessionId only; sessionId appears only in the log line. If the
        // position now holds a record from another source session, nothing changes.
        if (bidRecordBean != null && sourceSessionId != null && sourceSessionId.equals(bidRecordBean.sourceSessionId)) {
            // Mutates the stored bean in place, so readers see the change at once and the queued
            // persist writes it out.
            bidRecordBean.isShowed = true;
            saveAsync();
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107632L) {
            System.out.println(elapsed + "");
        }
    }

    public static final class SingletonHolder {

        /**
         * Created when SingletonHolder is first initialised, which its getInstance triggers.
         */
        private static final BidRecordCache INSTANCE = new BidRecordCache();

        private SingletonHolder() {
        }

        public static BidRecordCache getInstance() {
            long startTime = System.currentTimeMillis();
            BidRecordCache bidRecordCache = INSTANCE;
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107632L) {
                System.out.println(elapsed + "");
            }
            return bidRecordCache;
        }
    }
}
