/*
 * Wraps a Runnable as a scheduled task that carries a time and a task context.
 */
package unnamed

import kotlin.jvm.JvmField

internal class RunnableTask(
    @JvmField val runnable: Runnable,
    time: Long,
    taskContext: TaskContext
) : ScheduledTask(time, taskContext) {
    override fun run() {
        try {
            runnable.run()
        } finally {
            // Runs even when the runnable throws, so afterTask is always reached.
            taskContext.afterTask()
        }
    }

    override fun toString(): String =
        "Task[${DebugStrings.classSimpleName(runnable)}@${DebugStrings.hexAddress(runnable)}, $time, $taskContext]"
}
