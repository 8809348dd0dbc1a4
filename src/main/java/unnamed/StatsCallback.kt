package unnamed

/** Told when a statistics request to the app's server has finished, whatever its outcome. */
interface StatsCallback {
    fun onCallback()
}
