/*
 * Implements Clock with the real system clocks: wall time, elapsed realtime including deep sleep,
 * and uptime excluding it. Handlers are wrapped around a real Handler on the given Looper, and
 * onThreadBlocked does nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

public class SystemTimeClock implements Clock
{
    @Override
    public long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    @Override
    public long elapsedRealtime()
    {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public HandlerWrapper createHandler(Looper looper, @Nullable Handler.Callback callback) {
        return new SystemHandlerWrapper(new Handler(looper, callback));
    }

    @Override
    public long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    @Override
    public void onThreadBlocked() {
    }
}
