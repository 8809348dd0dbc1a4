/*
 * Finds the ad strategy table for a business and player, picks the entry whose value range holds a
 * playback time, and then the point inside that entry. findSegment and getOrCreateSegment resolve
 * a table through findItem and request a download when the table exists but is empty. They wrap
 * the matching entry in a Segment whose offset is the lookup time, which findInRange uses to shift
 * point bounds. All ranges are half-open and accept reversed bounds.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;

/**
 * 根据配置表查找播放时间所在的时间段
 */
public class PlaybackSegments {
    /**
     * Key that marks an entry in its name list as the fallback for any vid, also substituted for a
     * vid equal to another decoded constant.
     */
    private final static String DEFAULT_VID = StringDecoder.decode("");
    private static final int INVALID_TYPE = -1;

    private static AdStrategyCenter cache;

    /**
     * Only a table that exists but holds no entries logs a warning and downloads that table by
     * name and key; a null table or one with entries does nothing.
     */
    private static void recordMissing(AdStrategy.AdTable table) {
        if (table != null) {
            if (table.getEntries() == null || table.getEntries().size() == 0) {
                LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode("") + table.getName() + StringDecoder.decode(""));
                //先拉取一次
                getCache().downloadStrategyFile(table.getName(), table.getKey());
            }
        }
    }

    /**
     * Bounds may come in either order and the range is half-open: isInRange(5, 10, 0) checks [0,
     * 10) and returns true, while a value of 10 returns false.
     */
    private static boolean isInRange(double value, double min, double max) {
        double realMin = Math.min(min, max);
        double realMax = Math.max(min, max);
        return value >= realMin && value < realMax;
    }

    /**
     * True only when the matched table has at least one entry; an empty table still returns false
     * after its download is requested.
     */
    public static boolean hasItems(int businessType, String name, int playerType) {
        AdStrategy.AdTable table = findItem(businessType, PositionConfigCache.getAdStrategy(), name, playerType);
        if (table != null) {
            recordMissing(table);
        }
        return hasSegments(table);
    }

    /**
     * Business type 5 matches tables by normalized player type, and any other type by table name;
     * the first match in iteration order wins, and null means no match, including for a null or
     * empty name.
     */
    @Nullable
    private static AdStrategy.AdTable findItem(int businessType, AdStrategy config, @Nullable String name, int playerType) {
        // Unsupported player types become -1, so type 7 can only match a table whose type is -1.
        playerType = validateType(playerType);
        AdStrategy.AdTable ret = null;
        if (businessType == 5) {
            //按播放器类型匹配表
            if (config != null && config.getTables() != null && config.getTables().size() > 0) {
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode(""));
                Iterator<AdStrategy.AdTable> it = config.getTables().iterator();
                while (it.hasNext()) {
                    AdStrategy.AdTable temp = it.next();
                    if (playerType == temp.getType()) {
                        ret = temp;
                        break;
                    }
                }
            }
        } else {
            //按表名匹配
            if (!TextUtils.isEmpty(name) && config != null && config.getTables() != null) {
                Iterator<AdStrategy.AdTable> it = config.getTables().iterator();
                while (it.hasNext()) {
                    AdStrategy.AdTable temp = it.next();
                    if (name.equals(temp.getName())) {
                        ret = temp;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    private static Segment createSegment(String tableName, String name, AdStrategy.AdEntry segment, double time) {
        Segment ret = new Segment();
        ret.names = tableName;
        ret.key = StringDecoder.decode("").equals(name) ? StringDecoder.decode("") : name;
        ret.owner = segment;
        ret.offset = time;
        return ret;
    }

    /**
     * 不在支持范围内的播放器类型返回INVALID_TYPE
     */
    private static int validateType(int playerType) {
        if (playerType != 1 &&
                playerType != 2 &&
                playerType != 3 &&
                playerType != 4 &&
                playerType != 5 &&
                playerType != 6 &&
                playerType != 8
        ) {
            playerType = INVALID_TYPE;
        }
        return playerType;
    }

    /**
     * Returns the first point whose shifted range holds the time, or null for a negative time, a
     * null segment, or a segment without an owner.
     */
    @Nullable
    public static AdStrategy.Point2 findInRange(double time, Segment segment) {
        AdStrategy.Point2 ret = null;
        if (segment != null && segment.owner != null && segment.owner.getPoints() != null && time >= 0) {
            double offset = segment.offset;
            Iterator<AdStrategy.Point2> it = segment.owner.getPoints().iterator();
            while (it.hasNext()) {
                AdStrategy.Point2 child = it.next();
                // Point bounds are relative to the segment offset: with offset 30, a point from 5
                // to 10 covers 35 up to but not including 40.
                if (isInRange(time, child.getStart() + offset, child.getEnd() + offset)) {
                    ret = child;
                    break;
                }
            }
        }
        return ret;
    }


    /**
     * Returns null when no table is found, the table has no entries, or no entry's range holds the
     * time.
     */
    public static Segment findSegment(int businessType, @Nullable String name, int playerType, double time, String vid) {
        AdStrategy.AdTable table = findItem(businessType, PositionConfigCache.getAdStrategy(), name, playerType);
        if (table != null) {
            recordMissing(table);
        }
        String nowVid = StringDecoder.decode("").equals(vid) ? DEFAULT_VID : vid;
        Segment ret = null;
        if (hasSegments(table)) {

            //优先去找vid维度对应的时间段
            boolean match = false;
            for (AdStrategy.AdEntry segment : table.getEntries()) {
                if (segment.getNames() == null || segment.getNames().size() <= 0) continue;
                if (segment.getNames().contains(nowVid)) {
                    // Once any entry lists the vid, the default pass below is skipped even if none
                    // of those ranges holds the time, leaving the result null.
                    match = true;
                    if (isInRange(time, segment.getMin(), segment.getMax())) {
                        // The segment keeps the caller's vid rather than the substituted one, and
                        // the lookup time becomes its offset.
                        ret = createSegment(table.getName(), vid, segment, time);
                        break;
                    }
                }
            }
            if (!match) {
                //未找到时候寻找默认的时间段配置
                Iterator<AdStrategy.AdEntry> it = table.getEntries().iterator();
                while (it.hasNext()) {
                    AdStrategy.AdEntry item = it.next();
                    if (item.getNames() == null || item.getNames().size() <= 0) continue;
                    if (item.getNames().contains(DEFAULT_VID)) {
                        if (isInRange(time, item.getMin(), item.getMax())) {
                            ret = createSegment(table.getName(), vid, item, time);
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }


    /**
     * Synchronized so that concurrent first calls fetch the instance only once.
     */
    private static synchronized AdStrategyCenter getCache() {
        if (cache == null) {
            cache = AdStrategyCenter.getInstance();
        }
        return cache;
    }

    private static boolean hasSegments(AdStrategy.AdTable table) {
        return table != null && table.getEntries() != null && table.getEntries().size() > 0;
    }

    /**
     * Holds a matched entry as owner plus the offset for its points; minValue, maxValue, source
     * and title are set only by create.
     */
    public static final class Segment {
        public String names;
        public String key;
        public double minValue;
        public double maxValue;
        public double offset;
        public String source;

        public String title;
        public AdStrategy.AdEntry owner;

        /**
         * Builds a segment with no owner, using minValue as its offset and the same key for
         * source, title and key.
         */
        public static Segment create(String names, double minValue, double maxValue, String key) {
            Segment segment = new Segment();
            segment.names = names;
            segment.minValue = minValue;
            segment.maxValue = maxValue;
            segment.source = key;
            segment.title = key;
            segment.key = key;
            segment.offset = minValue;
            return segment;
        }

        public String describe() {
            return StringDecoder.decode("") + offset + StringDecoder.decode("") + owner.getMin() + StringDecoder.decode("") + owner.getMax() + StringDecoder.decode("") + owner;
        }
    }

    /**
     * Never returns null: without a match it returns a segment with the requested name and vid, no
     * owner, and the lookup time as offset.
     */
    @NonNull
    public static Segment getOrCreateSegment(int businessType, @Nullable String name, int playerType, double time, String vid) {

        Segment ret = findSegment(businessType, name, playerType, time, vid);
        if (ret == null) {
            ret = createSegment(name, vid, null, time);
        }
        return ret;
    }
}
