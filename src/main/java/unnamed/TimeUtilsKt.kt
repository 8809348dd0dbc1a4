/*
 * Declares task marker symbols and converts time between milliseconds and nanoseconds, clamping
 * instead of overflowing.
 */
package unnamed

// 标记已移除任务的符号
internal val REMOVED_TASK = TaskSymbol("REMOVED_TASK")

// 标记已关闭且为空的符号
internal val CLOSED_EMPTY = TaskSymbol("CLOSED_EMPTY")

// 换算为纳秒时不会溢出的最大毫秒数
private const val MAX_MILLIS = 9_223_372_036_854L

// Long.MAX_VALUE 的一半
private const val MAX_NANOS = 4_611_686_018_427_387_903L

private const val NANOS_PER_MILLI = 1_000_000L

private const val RESULT_SUCCESS = 0
private const val RESULT_COMPLETED = 1
private const val RESULT_DISPOSED = 2

// 毫秒换算为纳秒，非正数得 0，溢出时取 Long.MAX_VALUE
internal fun millisToNanos(timeMillis: Long): Long =
    when {
        timeMillis <= 0 -> 0L
        // `MAX_MILLIS` × 1,000,000 = 9,223,372,036,854,000,000, which just fits in a `Long`. At or
        // above it the result clamps to `Long.MAX_VALUE`, and 1500 ms gives 1,500,000,000 ns.
        timeMillis >= MAX_MILLIS -> Long.MAX_VALUE
        else -> NANOS_PER_MILLI * timeMillis
    }

/**
 * Integer division truncates toward zero, so 1,999,999 ns gives 1 ms and -1,500,000 ns gives -1
 * ms.
 */
internal fun nanosToMillis(timeNanos: Long): Long = timeNanos / NANOS_PER_MILLI
