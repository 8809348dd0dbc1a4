/*
 * Declares how events are logged by key and sub-tab label, optionally with an error code or
 * message. KEY_PRIMARY is computed once via StringDecoder.
 */
package unnamed;

/**
 * 事件日志记录接口
 *
 */
public interface EventLogger {

    String KEY_PRIMARY = StringDecoder.decode("");

    /**
     * 记录一个事件
     */
    int log(String key, String abTestType, String subTabLabel, boolean logStartTime, boolean isNewTask);

    /**
     * 记录一个短时间事件
     */
    void logShort(String key, String subTabLabel, String errMsg);

    /**
     * 记录带错误码的日志
     */
    void logWithCode(String fromType, String key,
                                    String subTabLabel, int errCode, String errMsg);

}
