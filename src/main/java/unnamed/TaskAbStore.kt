package unnamed

/**
 * Keeps the task A/B group the VIP information request reports.
 */
object TaskAbStore {

    var taskAB: Int = 0
        private set

    fun updateTaskAB(value: Int?) {
        taskAB = value ?: 0
    }
}
