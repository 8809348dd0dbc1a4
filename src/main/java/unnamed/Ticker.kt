/*
 * Calls the listener on the main thread once per interval, from start until stop.
 */
package unnamed

class Ticker(private val listener: TickListener) {

    private var task: Runnable? = null
    private var running = false
    private var interval = 1000L

    fun stop() {
        if (running) {
            running = false
            // Only the pending run is removed; start builds a new Runnable each time.
            MainThreadHandler.removeCallbacks(task)
        }
    }

    fun start() {
        if (!running) {
            running = true
            task = object : Runnable {
                override fun run() {
                    listener.onTick()
                    // The task reposts itself after each tick and reads interval again each time,
                    // so setInterval applies from the next tick; the first tick comes one interval
                    // after start.
                    MainThreadHandler.postDelayed(this, interval)
                }
            }
            MainThreadHandler.postDelayed(task, interval)
        }
    }

    fun setInterval(interval: Long) {
        this.interval = interval
    }

    interface TickListener {
        fun onTick()
    }
}
