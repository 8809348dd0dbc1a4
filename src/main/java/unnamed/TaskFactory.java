package unnamed;

/**
 * @description Task的工厂类接口
 */
public interface TaskFactory {

  /**
   * create一个task
   *
   * @param context task带去的参数
   * @param successCallback 成功回调
   * @param failedCallback 失败回调
   */
  public Task createTask(TaskContext context,
      TaskCallback successCallback, TaskCallback failedCallback);

  /**
   * 对一个create 返回的 task 进行初始化
   *
   * @param context task带去的参数
   * @param task create 返回的 task
   */
  public void attachTask(TaskContext context, Task task);

}
