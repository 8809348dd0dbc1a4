package unnamed;

/**
 * 登记在 TaskRegistry 里的任务：按 id 查找，可改状态、结束、释放。
 */
public interface Task2 {

    int getId();

    void setState(int state);

    void finish(int value1, int value2);

    void release();

    void notifyStateChanged(boolean force);
}
