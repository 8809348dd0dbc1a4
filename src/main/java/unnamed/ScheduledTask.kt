/*
 * A Runnable carrying a mutable time and TaskContext; index() returns the context's taskMode().
 */
package unnamed

import kotlin.jvm.JvmField

abstract class ScheduledTask(
    @JvmField
    var time: Long,
    @JvmField
    var context: TaskContext
) : Runnable {

    fun index(): Int {
        return context.taskMode()
    }

    constructor() : this(0L, defaultTaskContext)
}
