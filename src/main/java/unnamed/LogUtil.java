/*
 * Static logging front end over android.util.Log. Output calls first pass isTagAllowed (the global
 * switch plus TagFilterRegistry). They then prefix the tag, drop null messages and, for debug,
 * info, verbose and warn, ask LogLevelChecker whether the level passes. Debug, info and verbose
 * split long messages into chunks. Info and error can also append a line to the log file through
 * writeToFile. The many short aliases near the end only route to these methods with default levels
 * or file flags.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class LogUtil {
    /**
     * Decoded once at class load; addPrefix compares tags against it so an already-prefixed tag is
     * not prefixed again.
     */
    private static final String logPrefix = StringDecoder.decode("");
    /**
     * Off by default, so no output is produced until setLoggingEnabled(true); it is a plain static
     * field read on every call.
     */
    private static boolean loggingEnabled = false;
    /**
     * Level passed by the overloads that take none; how LogLevelChecker treats it is decided
     * there.
     */
    private static final int noLevel = -1;
    /**
     * Chunk size for debug, info and verbose output; for example, a 9,500-character message is
     * written as 4,000, 4,000 and then 1,500 characters.
     */
    public static final int maxChunkLength = 4 * 1000;
    /**
     * The chunk loops run while i <= maxSegments, so at most five chunks are split off: a
     * 25,000-character message logs five 4,000-character chunks, then the remaining 5,000 in one
     * final call.
     */
    public static final int maxSegments = 4;

    /**
     * Wraps the tag, which may be null, in a TagLogger.
     */
    public static TagLogger createLogger( @Nullable String tag) {
        return new TagLogger(tag);
    }

    /**
     * Null or empty input yields a decoded string rather than null; tags already starting with
     * logPrefix return unchanged, others get a decoded string prepended.
     */
    private static String addPrefix(String toLog) {
        if (TextUtils.isEmpty(toLog)) {
            return StringDecoder.decode("");
        }

        if (toLog.startsWith(LogUtil.logPrefix)) {
            return toLog;
        }

        return StringDecoder.decode("") + toLog;
    }


    /**
     * The switch and filter run before prefixing, and the null check before the level check, so
     * filtered tags and null messages cost no LogLevelChecker call.
     */
    public static void logDebugAtLevel(String tag, String toLog, int logInterest  ) {
        if (!LogUtil.isTagAllowed(tag)) {
            return;
        }

        String logTag = addPrefix(tag);
        if (toLog == null) {
            return;
        }
        if (LogLevelChecker.isLoggable(logTag, logInterest)) {
            String localToLog = toLog;
            if (localToLog.length() > LogUtil.maxChunkLength) {
                int i = 0;
                // The loop shortens toLog itself, so the call after it writes only the remaining
                // tail, or the whole message when no split happened.
                while (toLog.length() > LogUtil.maxChunkLength && i <= LogUtil.maxSegments ) {
                    localToLog = toLog.substring(0, LogUtil.maxChunkLength);
                 android.util.Log.d(logTag, localToLog);
                    i++;
                    toLog = toLog.substring(LogUtil.maxChunkLength);
                }
            }
    android.util.Log.d(logTag, toLog);

        }
    }

    /**
     * Same flow as logDebugAtLevel at info level; with toFile set, the full unsplit message is
     * written to the file before logcat chunking.
     */
    public static void logInfoAtLevelWithFile(String tag, String toLog, int logInterest, boolean toFile) {
        if (!LogUtil.isTagAllowed(tag)) {
            return;
        }

        String logTag = addPrefix(tag);
        if (toLog == null) {
            return;
        }
        if (LogLevelChecker.isLoggable(logTag, logInterest)) {
            if (toFile) {
                writeToFile(logTag, toLog);
            }
            String localToLog = toLog;
            if (localToLog.length() > LogUtil.maxChunkLength) {
                int i = 0;
                while (toLog.length() > LogUtil.maxChunkLength && i <= LogUtil.maxSegments) {
                    localToLog = toLog.substring(0, LogUtil.maxChunkLength);
                    android.util.Log.i(logTag, localToLog);
                    i++;
                    toLog = toLog.substring(LogUtil.maxChunkLength);
                }
            }
      android.util.Log.i(logTag, toLog);

        }
    }

    // Logging must be enabled and the tag must not be filtered out
    private static boolean isTagAllowed(String tag) {
        if (!LogUtil.loggingEnabled) {
            return false;
        }

        return !TagFilterRegistry.getInstance().isTagFiltered(tag);
    }

    /**
     * Errors skip LogLevelChecker and are never chunked; the file copy is written after the logcat
     * line.
     */
    public static void logError(String tag, String toLog, boolean toFile) {
        if (!LogUtil.isTagAllowed(tag)) {
            return;
        }

        // Reassigning tag makes both logcat and the file line use the prefixed tag.
        tag = addPrefix(tag);

        if (toLog == null) {
            return;
        }
        android.util.Log.e(tag, toLog);

        if (toFile) {
            writeToFile(tag, toLog);
        }
    }

    /**
     * Queues one asynchronous append to LogConstants.LogFile.path: decoded text, tag, decoded
     * text, message, then CRLF.
     */
    private static void writeToFile(String tag, String toLog) {
        FileUtils2.writeTextAsync(LogConstants.LogFile.path,
        StringDecoder.decode("") + tag + StringDecoder.decode("") + toLog + "\r\n");
    }

    /**
     * Verbose counterpart of the debug path, with early returns and the same chunk limits.
     */
    public static void logVerbose(String tag, String toLog, int logInterest) {
        if (!LogUtil.isTagAllowed(tag)) {
            return;
        }

        tag = addPrefix(tag);

        if (toLog == null) {
            return;
        }
        if (!LogLevelChecker.isLoggable(tag, logInterest)) {
            return;
        }
        if (toLog.length() > LogUtil.maxChunkLength) {
            int i = 0;
            while (toLog.length() > LogUtil.maxChunkLength && i <= LogUtil.maxSegments ) {
                String localToLog = toLog.substring(0, LogUtil.maxChunkLength);
                android.util.Log.v(tag, localToLog);
                toLog = toLog.substring(LogUtil.maxChunkLength);
                i++;
            }
        }
        android.util.Log.v(tag, toLog);
    }

    // Global setter for logging
    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    // Global getter for logging
    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * A throwable with a message goes through logErrorDefault; one without a message prints its
     * stack trace through printStackTrace instead, which bypasses tag prefixing.
     */
    public static void logThrowable(String tag, Throwable e) {
        if (LogUtil.isTagAllowed(tag)) {
        String throwableLog = e.getMessage();
        if (throwableLog == null) {
            e.printStackTrace();
        } else {
            LogUtil.logErrorDefault(tag, throwableLog);
        }
        }
    }

    public static void logDebug(String tag, String toLog) {
        logDebugAtLevel(tag, toLog, LogUtil.noLevel);
    }

    /**
     * Hands the throwable to Log.d so its stack trace is appended; there is no level check and no
     * chunking.
     */
    public static void logDebugWithThrowable(String tag, String toLog, Throwable throwable) {
        if (!LogUtil.isTagAllowed(tag)) {
            return;
        }

        String logTag = addPrefix(tag);

        if (toLog == null) {
            return;
        }
        android.util.Log.d(logTag, toLog, throwable);
    }

    public static void logErrorDefault(String tag, String toLog) {
        logError(tag, toLog, false);
    }

    public static void logInfo(String tag, String toLog, boolean toFile) {
        logInfoAtLevelWithFile(tag, toLog, LogUtil.noLevel, toFile);
    }

    public static void logInfoDefault(String tag, String toLog) {
        LogUtil.logInfo(tag, toLog, false);
    }

    /**
     * Warnings are level-checked but never chunked.
     */
    public static void logWarn(String tag, String toLog, int logInterest) {
        if (!LogUtil.isTagAllowed(tag)) {
            return;
        }

        tag = addPrefix(tag);
        if (toLog == null) {
            return;
        }
        if (!LogLevelChecker.isLoggable(tag, logInterest)) {
            return;
        }
        android.util.Log.w(tag, toLog);
    }

    public static void logInfoAtLevel(String tag, String toLog, int logInterest) {
        LogUtil.logInfoAtLevelWithFile(tag, toLog, logInterest, false);
    }

    public static void logVerboseDefault(String tag, String toLog) {
        LogUtil.logVerbose(tag, toLog, LogUtil.noLevel);
    }

    public static void logWarnDefault(String tag, String toLog) {
        LogUtil.logWarn(tag, toLog, LogUtil.noLevel);
    }

    /**
     * Emits five separate warn lines, the middle one being a decoded string followed by message;
     * each line repeats the tag and level checks.
     */
    public static void logWarnSeparator(String tag, String message) {
        LogUtil.logWarnDefault(tag, StringDecoder.decode(""));
        LogUtil.logWarnDefault(tag, StringDecoder.decode(""));
        LogUtil.logWarnDefault(tag, StringDecoder.decode("") + message);
        LogUtil.logWarnDefault(tag, StringDecoder.decode(""));
        LogUtil.logWarnDefault(tag, StringDecoder.decode(""));
    }

    /**
     * Info version of logWarnSeparator with the same five-line layout.
     */
    public static void logInfoSeparator(String tag, String message) {
        LogUtil.logInfoDefault(tag, StringDecoder.decode(""));
        LogUtil.logInfoDefault(tag, StringDecoder.decode(""));
        LogUtil.logInfoDefault(tag, StringDecoder.decode("") + message);
        LogUtil.logInfoDefault(tag, StringDecoder.decode(""));
        LogUtil.logInfoDefault(tag, StringDecoder.decode(""));
    }

    // Shorter names and overloads under which the SDK's classes call the methods above

    public static boolean isDebug() {
        // Reports the global logging switch, not any level.
        return isLoggingEnabled();
    }

    public static void logError(String tag, String toLog) {
        logError(tag, toLog, false);
    }

    public static void logInfo(String tag, String toLog) {
        logInfoDefault(tag, toLog);
    }

    public static void logInfo(String tag, String toLog, int logInterest) {
        logInfoAtLevel(tag, toLog, logInterest);
    }

    public static void logWarn(String tag, String toLog) {
        logWarnDefault(tag, toLog);
    }

    /**
     * A level-taking log call ends in debug output.
     */
    public static void logAtLevel(String tag, String toLog, int logInterest) {
        logDebugAtLevel(tag, toLog, logInterest);
    }

    public static void log(String tag, String toLog, int logInterest) {
        logAtLevel(tag, toLog, logInterest);
    }

    /**
     * The level check runs on the prefixed tag before the switch and filter, which logError(tag,
     * toLog, false) then applies.
     */
    public static void logError(String tag, String toLog, int logInterest) {
        if (LogLevelChecker.isLoggable(addPrefix(tag), logInterest)) {
            logError(tag, toLog, false);
        }
    }

    /**
     * Writes at info level through logcat, not to standard output.
     */
    public static void print(String tag, String toLog, int logInterest) {
        logInfoAtLevel(tag, toLog, logInterest);
    }

    public static void logDebugDefault(String tag, String toLog) {
        logDebug(tag, toLog);
    }

    public static void log(String tag, String toLog) {
        logDebug(tag, toLog);
    }

    public static void d(String tag, String toLog) {
        logDebug(tag, toLog);
    }

    public static void logd(String tag, String toLog) {
        logDebug(tag, toLog);
    }

    public static void debug(String tag, String toLog) {
        logDebug(tag, toLog);
    }

    public static void i(String tag, String toLog) {
        logInfoDefault(tag, toLog);
    }

    public static void logi(String tag, String toLog) {
        logInfoDefault(tag, toLog);
    }

    public static void w(String tag, String toLog) {
        logWarnDefault(tag, toLog);
    }

    public static void e(String tag, String toLog) {
        logErrorDefault(tag, toLog);
    }
}
