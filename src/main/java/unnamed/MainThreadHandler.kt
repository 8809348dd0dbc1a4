package unnamed

import android.os.Handler
import android.os.Looper

/** 主线程上的 Handler。 */
object MainThreadHandler {
    private val handler = Handler(Looper.getMainLooper())

    fun runOnMainThread(task: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) task() else handler.post(task)
    }

    fun postDelayed(task: Runnable?, delayMillis: Long) {
        task ?: return
        handler.postDelayed(task, delayMillis)
    }

    fun removeCallbacks(task: Runnable?) {
        task ?: return
        handler.removeCallbacks(task)
    }
}
