package unnamed

/** Receives a log line with its level. */
interface LogCallback {
    fun onLog(level: Int, message: String?)
}
