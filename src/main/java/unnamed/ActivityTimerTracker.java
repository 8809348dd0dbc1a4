/*
 * Measures how long the app stays in use between activity resumes and stops, and counts sessions
 * per calendar day. Tracking starts only when an activity whose canonical class name equals the
 * constructor argument resumes; that creates the IdleTimer and hands it an IdleTask. After that,
 * resumes start the clock when it is stopped, and stops with a zero count mark the app as
 * backgrounded. When the IdleTask runs, it saves the daily counters and posts a TimeEvent with the
 * elapsed time and count. It then logs and resets the clock on the background executor through
 * flushRunnable.
 */
package unnamed;

import android.app.Activity;

import java.util.Calendar;

public class ActivityTimerTracker {

    private final String targetActivityName;

    /**
     * Three minutes and one minute in milliseconds; both are handed to IdleTimer.start when
     * tracking begins.
     */
    private static final int MAX_IDLE_MS = 180000;
    private static final int CHECK_INTERVAL_MS = 60000;

    // Activity simple names that never start the session clock
    public static final String[] excludedNames = new String[]{};

    /**
     * Points at reportSession; IdleTask queues it only after endSession, so the TimeEvent is
     * posted before the clock is reset.
     */
    private final Runnable flushRunnable;

    /**
     * Wall-clock start of the current measurement, or 0 when the clock is stopped;
     * onActivityResumed uses 0 to decide whether to start it.
     */
    private long startTime;
    private long accumulatedTime;

    /**
     * Set when an activity stops with a zero count; the next toggleSessionClock clears it and
     * stops the clock instead of restarting it.
     */
    private boolean sessionStarted;
    private int dailyCount;
    /**
     * Day of year (1 to 366) that dailyCount belongs to; only the day of year is compared, not the
     * year.
     */
    private int lastDay;
    private IdleTimer idleTimer;
    private PrefStore store;

    public static final String SESSION_KEY = StringDecoder.decode("");
    public static final String DAY_KEY = StringDecoder.decode("");
    public static final String COUNT_KEY = StringDecoder.decode("");

    public ActivityTimerTracker(String packageName) {
        this.targetActivityName = packageName;
        this.flushRunnable = this::reportSession;
        this.startTime = 0L;
        this.accumulatedTime = 0L;
        this.sessionStarted = false;
        loadDailyState();
    }

    private void loadDailyState() {
        store = new PrefStore(SdkCore.getApplication(), StringDecoder.decode(""));
        dailyCount = store.getInt(StringDecoder.decode(""));
        lastDay = store.getInt(StringDecoder.decode(""));

        // A count stored on an earlier day is dropped only in memory here; the reset reaches the
        // store when saveCounters next runs.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (lastDay != today) {
            dailyCount = 0;
            lastDay = today;
        }
    }

    private long elapsedSinceStart() {
        return System.currentTimeMillis() - startTime;
    }

    private boolean isTargetActivity(Activity activity) {
        return activity.getClass().getCanonicalName().equals(targetActivityName);
    }

    /**
     * After a backgrounding stop this clears the flag and stops the clock with startTime 0;
     * otherwise it restarts the clock at now. Either way the accumulated time starts again from 0.
     */
    private void toggleSessionClock() {
        if (sessionStarted) {
            sessionStarted = false;
            startTime = 0L;
        } else {
            startTime = System.currentTimeMillis();
        }
        accumulatedTime = 0L;
    }

    private void reportSession() {
        LogUtil.logInfoDefault(SESSION_KEY, StringDecoder.decode(""));
        toggleSessionClock();
    }

    /**
     * On the stored day the count grows by one only when the flag is true; on a new day it becomes
     * 1 either way. For example, lastDay 40 and today 41 give dailyCount 1 and lastDay 41, while a
     * same-day pause moves 3 to 4.
     */
    private void updateDailyCount(boolean resetOnNewDay) {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (lastDay == today) {
            if (resetOnNewDay) {
                dailyCount += 1;
            }
        } else {
            dailyCount = 1;
            lastDay = today;
        }
    }

    private boolean hasIdleTimer() {
        return idleTimer != null;
    }

    public void onActivityResumed(Activity activity, int count) {
        // The timer is created once, on the first resume of the target activity; resumes of other
        // activities before that are ignored.
        if (idleTimer == null && isTargetActivity(activity)) {
            idleTimer = new IdleTimer();
            idleTimer.start(new IdleTask(), CHECK_INTERVAL_MS, MAX_IDLE_MS);
            LogUtil.logInfoDefault(SESSION_KEY, StringDecoder.decode(""));
        }

        if (hasIdleTimer()) {
            LogUtil.logInfoDefault(SESSION_KEY, StringDecoder.decode(""));
            // A running clock is only sampled here, not restarted.
            if (startTime != 0L) {
                accumulatedTime = elapsedSinceStart();
                LogUtil.logInfoDefault(SESSION_KEY, StringDecoder.decode("") + elapsedSeconds() + StringDecoder.decode(""));
            } else {
                String name = activity.getClass().getSimpleName();
                if (isExcludedName(name)) {
                    LogUtil.logWarnDefault(SESSION_KEY, StringDecoder.decode("") + name);
                } else {
                    startTime = System.currentTimeMillis();
                    if (idleTimer != null) {
                        idleTimer.onSessionStart();
                    }

                    LogUtil.logInfoDefault(SESSION_KEY, StringDecoder.decode(""));
                }
            }
        }
    }

    /**
     * Truncates, so 61999 ms gives 61.
     */
    private int elapsedSeconds() {
        return (int) (accumulatedTime / 1000L);
    }

    /**
     * Substring match, so an entry matches any simple name that contains it; as declared the array
     * has no entries and this returns false.
     */
    private boolean isExcludedName(String name) {
        for (String excluded : excludedNames) {
            if (name.contains(excluded)) {
                return true;
            }
        }
        return false;
    }

    public void onActivityPaused(Activity activity) {
        if (!isTargetActivity(activity)) {
            return;
        }

        // Each pause of the target activity counts one session for the day and writes both
        // counters.
        updateDailyCount(true);
        saveCounters();
    }

    public void onActivityStopped(Activity activity, int count) {
        if (!hasIdleTimer()) {
            return;
        }

        // Sampled before the count check, so the value is current even when the method returns
        // early.
        accumulatedTime = elapsedSinceStart();

        // A zero count from the caller is treated as the app going to the background:
        // sessionStarted makes the next reset stop the clock, and the timer is told through
        // onBackground.
        if (count == 0) {
            if (isExcludedName(activity.getClass().getSimpleName())) {
                LogUtil.logWarnDefault(SESSION_KEY, StringDecoder.decode("") + activity.getClass().getSimpleName());
                return;
            }
            LogUtil.logInfoDefault(SESSION_KEY, StringDecoder.decode(""));
            sessionStarted = true;
            idleTimer.onBackground();
        }
        LogUtil.logInfoDefault(SESSION_KEY, StringDecoder.decode("") + elapsedSeconds() + StringDecoder.decode(""));
    }

    private void saveCounters() {
        store.putInt(StringDecoder.decode(""), dailyCount);
        store.putInt(StringDecoder.decode(""), lastDay);
    }

    /**
     * Passes false so a same-day run adds nothing to the count; only a day change sets it to 1
     * before saving.
     */
    private void endSession() {
        accumulatedTime = elapsedSinceStart();
        updateDailyCount(false);
        saveCounters();
        AsyncExecutor.post(new TimeEvent(accumulatedTime, dailyCount));
    }

    /**
     * Passed to IdleTimer.start; run ends the session on the calling thread, then queues the
     * log-and-reset step on BackgroundExecutor.
     */
    public class IdleTask implements Runnable {
        private IdleTask() {
        }

        @Override
        public void run() {
            flushSession(ActivityTimerTracker.this);
            BackgroundExecutor.execute(getFlushRunnable(ActivityTimerTracker.this));
        }
    }

    public static Runnable getFlushRunnable(ActivityTimerTracker obj) {
        return obj.flushRunnable;
    }

    public static void flushSession(ActivityTimerTracker analyticsManager) {
        analyticsManager.endSession();
    }


}
