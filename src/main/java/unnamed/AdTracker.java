package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the shows and the finished plays of the full-screen and rewarded videos, kept in the app's preferences:
 * the number of shows, the tag of the last show and when it was, and the number of plays watched to the end.
 */
public final class AdTracker {

    private static final String PREFS = "ad_tracker";
    private static final String KEY_SHOW_COUNT = "show_count";
    private static final String KEY_LAST_TAG = "last_show_tag";
    private static final String KEY_LAST_TIME = "last_show_time";
    private static final String KEY_COMPLETE_COUNT = "complete_count";

    private static volatile AdTracker instance;

    private final SharedPreferences prefs;

    private AdTracker(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AdTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AdTracker.class) {
                if (instance == null) {
                    instance = new AdTracker(context);
                }
            }
        }
        return instance;
    }

    public static AdTracker forKey(Context context) {
        return getInstance(context);
    }

    /** A video was shown for the given position/tag. */
    public synchronized void recordShow(String tag) {
        prefs.edit()
                .putInt(KEY_SHOW_COUNT, prefs.getInt(KEY_SHOW_COUNT, 0) + 1)
                .putString(KEY_LAST_TAG, tag)
                .putLong(KEY_LAST_TIME, System.currentTimeMillis())
                .apply();
    }

    public void recordAdShow(String tag) {
        recordShow(tag);
    }

    public void trackShow(String tag) {
        recordShow(tag);
    }

    /** A video was played to the end. */
    public synchronized void recordVideoComplete() {
        prefs.edit().putInt(KEY_COMPLETE_COUNT, prefs.getInt(KEY_COMPLETE_COUNT, 0) + 1).apply();
    }

    public void track(String tag) { recordShow(tag); }

    public void recordVideoFinish() {
        recordVideoComplete();
    }

    public void trackComplete() {
        recordVideoComplete();
    }
}
