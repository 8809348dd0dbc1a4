/*
 * Keeps a small set of counters, timestamps and a boolean flag in PrefStore preferences, with
 * static getters and setters over them plus a few derived checks. isExpired reads the day count
 * that decrementDayCount lowers, getElapsedHours turns a stored epoch time into whole hours, and
 * refreshDaily clears the flag once a stored time formats differently from now. storeFlag restamps
 * the update time on every write. Each method also times itself with System.currentTimeMillis()
 * and prints the elapsed milliseconds only when they exceed a fixed constant.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;

public class SessionTimer {
    /**
     * Within this class only checkAndFlag sets this, when it finds no positive stored time;
     * nothing here clears it.
     */
    public static boolean resetPending = false;

    /**
     * Read-modify-write with no lower bound: a count of 1 becomes 0, then -1 on the next call, and
     * isExpired reports true for both.
     */
    public static void decrementDayCount(Context context) {
        long yourMillis = System.currentTimeMillis();
        setDayCount(context, getDayCount(context) - 1);
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
    }

    /**
     * Converts the stored time to whole hours since then by truncating division: a time 7,200,000
     * ms before now gives 2, and 7,199,999 ms gives 1. A missing, zero or negative stored value
     * returns 0 rather than an hour count from the epoch.
     */
    public static int getElapsedHours(Context context) {
        long yourMillis = System.currentTimeMillis();
        long ts = getNonNegativeElapsed(context);
        if (ts <= 0) {
            long finalMillis = System.currentTimeMillis() - yourMillis;
            if (finalMillis > 1751269107645L) {
                System.out.println(finalMillis + "");
            }
            return 0;
        }
        int result = (int)((System.currentTimeMillis() - ts) / 1000 / 3600);
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
        return result;
    }

    /**
     * Returns the stored long unchanged, passing through whatever PrefStore.getLong yields for the
     * key.
     */
    public static long getLastUpdateTime(Context context) {
        long yourMillis = System.currentTimeMillis();
        long val = (new PrefStore(context, StringDecoder.decode(""))).getLong(StringDecoder.decode(""));
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
        return val;
    }

    public static int getIntervalSeconds(Context context) {
        long yourMillis = System.currentTimeMillis();
        int secs = (new PrefStore(context, StringDecoder.decode(""))).getInt(StringDecoder.decode(""));
        // A missing, zero or negative setting falls back to 86400 seconds, one day.
        if (secs <= 0) {
            secs = 86400;
        }
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
        return secs;
    }

    /**
     * Stamps the current epoch milliseconds; storeFlag calls this after each flag write.
     */
    public static void markUpdated(Context context) {
        long yourMillis = System.currentTimeMillis();
        (new PrefStore(context, StringDecoder.decode(""))).putLong(StringDecoder.decode(""), System.currentTimeMillis());
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
    }

    public static void checkAndFlag(Context context) {
        long yourMillis = System.currentTimeMillis();
        PrefStore store = new PrefStore(context, StringDecoder.decode(""));
        // A stored time of zero or less counts as a first run: the pending flag is raised and the
        // current time saved, so later calls take the else branch.
        if (store.getLong(StringDecoder.decode("")) <= 0) {
            resetPending = true;
            LogUtil.log(StringDecoder.decode(""), StringDecoder.decode(""));
            store.putLong(StringDecoder.decode(""), System.currentTimeMillis());
        } else {
            LogUtil.log(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
    }

    /**
     * Expired once the stored day count is zero or below, so a negative count from repeated
     * decrements still reads as expired.
     */
    public static boolean isExpired(Context context) {
        long yourMillis = System.currentTimeMillis();
        boolean flag = getDayCount(context) <= 0;
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
        return flag;
    }

    /**
     * Writes the flag and then calls markUpdated, so every flag change, including the resets from
     * refreshDaily, also refreshes that time.
     */
    public static void storeFlag(Context context, boolean value) {
        long yourMillis = System.currentTimeMillis();
        (new PrefStore(context, StringDecoder.decode(""))).putBoolean(StringDecoder.decode(""), value);
        markUpdated(context);
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
    }

    public static long getRecordedTime(Context ctx) {
        long yourMillis = System.currentTimeMillis();
        long val = (new PrefStore(ctx, StringDecoder.decode(""))).getLong(StringDecoder.decode(""));
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
        return val;
    }

    public static void setCounter(Context ctx, int val) {
        long yourMillis = System.currentTimeMillis();
        (new PrefStore(ctx, StringDecoder.decode(""))).putInt(StringDecoder.decode(""), val);
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
    }

    /**
     * Passes false as the default value for the read.
     */
    public static boolean getFlag(Context ctx) {
        long yourMillis = System.currentTimeMillis();
        boolean flag = (new PrefStore(ctx, StringDecoder.decode(""))).getBoolean(StringDecoder.decode(""), false);
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
        return flag;
    }

    /**
     * Raw day count as stored; decrementDayCount and isExpired both build on this read.
     */
    public static int getDayCount(Context context) {
        long yourMillis = System.currentTimeMillis();
        int days = (new PrefStore(context, StringDecoder.decode(""))).getInt(StringDecoder.decode(""));
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
        return days;
    }

    public static long getRecordedTimestamp(Context context) {
        long yourMillis = System.currentTimeMillis();
        long ts = (new PrefStore(context, StringDecoder.decode(""))).getLong(StringDecoder.decode(""));
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
        return ts;
    }

    /**
     * Overwrites the count with no range check; isExpired treats any value at or below zero as
     * expired.
     */
    public static void setDayCount(Context context, int count) {
        long yourMillis = System.currentTimeMillis();
        (new PrefStore(context, StringDecoder.decode(""))).putInt(StringDecoder.decode(""), count);
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
    }

    /**
     * Saves the current epoch milliseconds under the key chosen here.
     */
    public static void touchTimestamp(Context context) {
        long yourMillis = System.currentTimeMillis();
        (new PrefStore(context, StringDecoder.decode(""))).putLong(StringDecoder.decode(""), System.currentTimeMillis());
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
    }

    public static void resetTimestamp(Context context) {
        long yourMillis = System.currentTimeMillis();
        (new PrefStore(context, StringDecoder.decode(""))).putLong(StringDecoder.decode(""), System.currentTimeMillis());
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
    }

    /**
     * Clamps the stored long at zero, so a negative value reads as 0 and getElapsedHours returns 0
     * for it.
     */
    public static long getNonNegativeElapsed(Context context) {
        long yourMillis = System.currentTimeMillis();
        long val = Math.max((new PrefStore(context, StringDecoder.decode(""))).getLong(StringDecoder.decode("")), 0);
        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }
        return val;
    }

    // Clears the stored flag when the recorded time is missing or falls on another day.
    public static void refreshDaily(Context context) {
        long yourMillis = System.currentTimeMillis();
        long ts = getRecordedTimestamp(context);
        // A missing recorded time is treated like a stale one and clears the flag.
        if (ts <= 0) {
            storeFlag(context, false);
        } else {
            try {
                // Both times are formatted with the same pattern in the default time zone; they
                // count as one period only when the two strings match.
                SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""));
                String day1 = sdf.format(Long.valueOf(ts));
                String day2 = sdf.format(Long.valueOf(System.currentTimeMillis()));
                // Clearing goes through storeFlag, which also restamps the update time.
                if (!day1.equals(day2)) {
                    storeFlag(context, false);
                }
            } catch (Exception e) {
                // an unusable pattern leaves the flag as it is
            }
        }

        long finalMillis = System.currentTimeMillis() - yourMillis;
        if (finalMillis > 1751269107645L) {
            System.out.println(finalMillis + "");
        }

    }
}
