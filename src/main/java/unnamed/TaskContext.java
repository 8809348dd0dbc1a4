package unnamed;

/** 创建任务时带给它的参数。 */
public interface TaskContext {
}
