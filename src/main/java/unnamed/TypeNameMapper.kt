package unnamed

/** Holds the log callback that the launch installs for the app's type-name logging. */
object TypeNameMapper {

    private var logCallback: LogCallback? = null

    fun setLogCallback(callback: LogCallback?) {
        logCallback = callback
    }
}
