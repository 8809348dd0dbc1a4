/*
 * Watches an application's activity lifecycle and sends an event when an activity starts after a
 * long enough gap since the last pause. Each pause stores its time in the timer. Each start
 * compares that time with the timer's report interval. When the interval has passed, it saves an
 * install time if the local store has no session id, clears the session store's active-session
 * flag, and logs an event through EventReporter2. The event carries whether an earlier event was
 * already sent and the started activity's class name. The remaining callbacks do no tracking work.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final String sourceKey = StringDecoder.decode("");
    /**
     * False until the first event leaves onActivityStarted, so the first event sent by this
     * instance carries false and every later one carries true.
     */
    private boolean activityReported = false;
    private SessionProvider localStore = new SessionProvider();
    private SessionStore sessionStore = new SessionStore();
    /**
     * Holds the last pause time and the report interval. onActivityPaused writes the pause time
     * and checkReportInterval reads both values.
     */
    private ActivityTimer timer = new ActivityTimer();

    /**
     * Saves a formatted current time as the install time only while the session id is null or
     * empty, which is what TextUtils.isEmpty tests. Once a session id exists, nothing is written.
     */
    private void recordInstallTimeIfAbsent() {
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(this.localStore.getSessionId())) {
            String formattedTime = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            this.localStore.saveInstallTime(formattedTime);
        }

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107731L) {
            System.out.println(elapsed + "");
        }
    }

    private boolean checkReportInterval() {
        long startTime = System.currentTimeMillis();
        // the device clock is never taken as earlier than 946656000000L
        long now = Math.max(System.currentTimeMillis(), 946656000000L);
        // Math.abs lets a stored pause time that lies after now count the same as one before it.
        // The comparison is strict: with a 30000 ms interval, a gap of exactly 30000 gives false
        // and 30001 gives true.
        boolean intervalElapsed = Math.abs(now - this.timer.getLastPauseTime()) > this.timer.getReportInterval();
        // The check result is appended to the log message under this class's sourceKey.
        LogUtil.logDebug(sourceKey, StringDecoder.decode("") + intervalElapsed);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107731L) {
            System.out.println(elapsed + "");
        }

        return intervalElapsed;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        long startTime = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107731L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        long startTime = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107731L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        long startTime = System.currentTimeMillis();
        // This is the only place in this class that updates the pause time, so the interval check
        // measures from the most recent pause of any activity.
        this.timer.recordPause(System.currentTimeMillis());
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107731L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        long startTime = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107731L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        long startTime = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107731L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        long startTime = System.currentTimeMillis();
        try {
            // When the interval has not passed, no install time is saved, no flag changes and no
            // event is sent.
            if (this.checkReportInterval()) {
                this.recordInstallTimeIfAbsent();
                // The active-session flag is turned off before the event is built, and only when
                // it is set.
                if (this.sessionStore.hasActiveSession()) {
                    this.sessionStore.setActiveSession(false);
                }

                JSONObject params = new JSONObject();
                params.put(StringDecoder.decode(""), this.activityReported);
                // A failure while adding the class name is swallowed, so the event is still sent
                // without that field.
                try {
                    params.put(StringDecoder.decode(""), activity.getClass().getName());
                } catch (Exception ignored) {
                }
                EventReporter2.getInstance().logEvent(StringDecoder.decode(""), params);
                // Set only after logEvent returns. If the first put throws, the catch below skips
                // both the event and this flag.
                this.activityReported = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107731L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        long startTime = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107731L) {
            System.out.println(elapsed + "");
        }
    }
}
