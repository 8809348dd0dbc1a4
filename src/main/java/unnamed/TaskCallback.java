package unnamed;

/** 任务成功或失败时的回调。 */
public interface TaskCallback {
}
