package unnamed;

/**
 * 竞价管理器（AdWaterfallManager）一轮加载的策略：能否开始、超时后做什么、全部加载完或都失败时怎样继续。
 */
public interface AdLifecycleListener {

    /** 能否开始这一轮；不能时策略自己结束这一轮 */
    boolean checkAvailable();

    /** 开始后等待超时要执行的任务 */
    Runnable getBeginTask();

    /** 本层所有加载器都加载完了 */
    void onLoadFinished();

    /** 本层加载器都失败了：准备下一步（如发起服务端竞价） */
    void onPrepare();

    /** 发起服务端竞价请求 */
    void startRequest();

    /** 交给下一层继续，或结束这一轮 */
    void tryShow();
}
